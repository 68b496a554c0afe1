/*
 * Obtains request cookies whose names carry a fixed prefix, first from the WebView cookie store
 * and, if none match, by loading a page in a hidden WebView that sets them. fetch runs on a
 * caller's background thread and submits a FetchTask to a one-thread executor; the task posts a
 * LoadRunnable to the main looper and blocks on a semaphore. On the main thread, loadPage creates
 * the WebView with a CookieWebViewClient. When the page finishes or fails, the client destroys the
 * WebView via stop, and CookieResultListener stores the map (or null) in the FetchTask and
 * releases the semaphore, which unblocks fetch.
 */
package net.nend.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

class CookieFetcher {
    private final Context context;
    static final String TAG = CookieFetcher.class.getSimpleName();

    /**
     * Only loadPage and stop touch this, both on the main thread; it is kept so that stop can
     * destroy the WebView after the load.
     */
    private WebView webView;
    /**
     * Built once from the builder given to the constructor; buildUrl copies its query parameters
     * into the page request.
     */
    private Uri uri;

    interface CookieCallback {
        void onCookies(Map<String, String> cookies);
    }

    /**
     * リクエスト用cookies取得のためのmanager
     *
     * @param context コンテキスト
     * @param builder クエリパラメータの取得元となるuri
     */
    CookieFetcher(Context context, Uri.Builder builder) {
        this.context = context;
        this.uri = builder.build();
    }

    Map<String, String> fetch() {
        Map<String, String> cookieMap = readCookies(context);
        // A null result means no cookies are stored at all, and an empty map means cookies exist
        // but none match the prefix; both cases go on to load the page.
        if (cookieMap != null && !cookieMap.isEmpty()) {
            SdkLog.debug(TAG, "cache hit");
            return cookieMap;
        }

        // The wait below needs the main looper to run the page load, so blocking the main thread
        // on future.get would leave the posted LoadRunnable unable to run.
        ensureBackground();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = executor.submit(new FetchTask());
        try {
            // Returns whatever the listener stored: a cookie map, possibly empty, or null when the
            // page failed. An executor error or an interruption is logged and gives null.
            return future.get();
        } catch (Exception e) {
            SdkLog.info(ErrorCode.ERR_UNEXPECTED, e);
        } finally {
            executor.shutdown();
        }
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(final CookieCallback callback) {
        CookieManager.getInstance().setAcceptCookie(true);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CookieWebViewClient(this, callback));
        webView.loadUrl(buildUrl());
    }

    final void stop() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    class FetchTask implements Callable<Map<String, String>> {
        /**
         * Starts with zero permits, so acquire blocks until CookieResultListener releases once;
         * the release also makes the result written on the main thread visible here.
         */
        final Semaphore lock = new Semaphore(0);
        Map<String, String> result = null;

        private FetchTask() {
        }

        public Map<String, String> await() {
            new Handler(context.getMainLooper()).post(new LoadRunnable(this));

            try {
                SdkLog.debug(TAG, "lock");
                lock.acquire();
            } catch (InterruptedException e) {
                SdkLog.info(ErrorCode.ERR_UNEXPECTED, e);
            }

            SdkLog.debug(TAG, "call");
            return result;
        }

        @Override
        public Map<String, String> call() {
            return await();
        }
    }

    private void ensureBackground() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Do not call on MainThread!!!");
        }
    }

    private static Map<String, String> readCookies(final Context context) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeExpiredCookie();

        if (CookieManager.getInstance().hasCookies()) {
            return parseCookies();
        }
        return null;
    }

    static Map<String, String> parseCookies() {
        Map<String, String> cookieMap = new HashMap<String, String>();
        String c = CookieManager.getInstance().getCookie("http://di.adsdk.example/di_sdk.php");
        if (!TextUtils.isEmpty(c)) {
            for (String s : c.split(";")) {
                if (!TextUtils.isEmpty(s)) {
                    SdkLog.debug(TAG, s);

                    // Entries whose value contains '=' or is empty are skipped: "k=a=b" splits
                    // into three parts, and "k=" yields one part because split drops trailing
                    // empty strings.
                    String[] cookie = s.trim().split("=");
                    if (2 == cookie.length && cookie[0].startsWith("nendduu_")) {
                        cookieMap.put(cookie[0], cookie[1]);
                    }
                }
            }
        }
        return cookieMap;
    }

    private class LoadRunnable implements Runnable {
        final FetchTask task;

        private LoadRunnable(FetchTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            loadPage(new CookieResultListener(this));
        }
    }

    private class CookieResultListener implements CookieCallback {
        private final LoadRunnable runnable;

        CookieResultListener(LoadRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onCookies(Map<String, String> cookies) {
            runnable.task.result = cookies;
            runnable.task.lock.release();

            SdkLog.debug(TAG, "unlock");
        }
    }

    /**
     * Copies the listed query parameters from uri; spot goes through String.valueOf, so a missing
     * spot is sent as the text "null".
     */
    private String buildUrl() {
        return new Uri.Builder().scheme("http").authority("di.adsdk.example").path("di_sdk.php")
                .appendQueryParameter("apikey", uri.getQueryParameter("apikey"))
                .appendQueryParameter("spot", String.valueOf(uri.getQueryParameter("spot")))
                .appendQueryParameter("uid", uri.getQueryParameter("uid"))
                .appendQueryParameter("os", uri.getQueryParameter("os"))
                .appendQueryParameter("version", uri.getQueryParameter("version"))
                .appendQueryParameter("model", uri.getQueryParameter("model"))
                .appendQueryParameter("device", uri.getQueryParameter("device"))
                .appendQueryParameter("localize", uri.getQueryParameter("localize"))
                .appendQueryParameter("sdkver", uri.getQueryParameter("sdkver"))
                .appendQueryParameter("gaid", uri.getQueryParameter("gaid"))
                .build()
                .toString();
    }
}
