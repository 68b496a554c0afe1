/*
 * Runs one HTTP GET on an AsyncTask and returns the parsed body to a callback. The callback
 * supplies the URL, parses the entity inside HttpResponseHandler on the background thread, and
 * receives the result in onResult on the main thread. Only a weak reference to the callback is
 * kept, so a caller that wants the result must hold its own strong reference. If the callback has
 * been collected, no request is made and nothing is delivered.
 */
package net.nend.network;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 通信を行うためのAsyncTaskのラッパークラスです。 レスポンスの処理はコールバックで実装します。 非同期でHTTP通信を行います。
 *
 * @param <T> レスポンスは解析されたもの
 */
final class DownloadTask<T> extends AsyncTask<Void, Void, T> {

    final WeakReference<DownloadCallback<T>> callbackRef;

    interface DownloadCallback<T> {
        /**
         * UIスレッドで通信結果を通知するために呼ばれるメソッド
         *
         * @param result 通信結果
         */
        void onResult(T result);

        /**
         * エンティティからパースするメソッド
         *
         * @param entity HTTPエンティティ
         * @return パース結果のオブジェクト
         */
        T parseEntity(HttpEntity entity);

        /**
         * 実行するURL
         *
         * @return リクエストを実行するURLです。
         */
        String getRequestUrl();
    }

    DownloadTask(DownloadCallback<T> callback) {
        callbackRef = new WeakReference<DownloadCallback<T>>(callback);
    }

    @Override
    protected T doInBackground(Void... params) {
        return download(params);
    }

    /* 通信処理 */
    protected T download(Void... params) {
        // Raises the priority of the executor's worker thread, and the priority is not reset when
        // the download ends.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        if (isCancelled()) {
            return null;
        }

        DownloadTask.DownloadCallback<T> callback = callbackRef.get();

        if (callback != null) {
            String requestUrl = callback.getRequestUrl();
            SdkLog.debug("Download from " + requestUrl);
            // A null or empty URL returns null without any network activity, and the callback then
            // gets null in onResult.
            if (TextUtils.isEmpty(requestUrl)) {
                SdkLog.debug(ErrorCode.ERR_INVALID_URL);
                return null;
            }
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                HttpParams httpParams = client.getParams();
                // Both the connect and read timeouts are 10000 milliseconds; a timeout surfaces as
                // an IOException and gives null.
                HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
                HttpConnectionParams.setSoTimeout(httpParams, 10000);

                HttpGet request = new HttpGet(requestUrl);
                SdkLog.info("start request!");
                // The handler parses the response before execute returns, so parsing is finished
                // before the finally block shuts down the connection manager.
                return client.execute(request, new HttpResponseHandler<T>(this, requestUrl));
            } catch (ClientProtocolException e) {
                SdkLog.info(ErrorCode.ERR_HTTP_REQUEST, e);
            } catch (IOException e) {
                SdkLog.info(ErrorCode.ERR_HTTP_REQUEST, e);
            } catch (IllegalStateException e) {
                SdkLog.info(ErrorCode.ERR_HTTP_REQUEST, e);
            } catch (IllegalArgumentException e) {
                SdkLog.info(ErrorCode.ERR_HTTP_REQUEST, e);
            } finally {
                client.getConnectionManager().shutdown();
            }
        } else {
            SdkLog.debug(ErrorCode.ERR_UNEXPECTED);
        }
        return null;
    }

    /* 通信処理の終了時にUI Threadで処理 */
    @Override
    protected void onPostExecute(T result) {
        DownloadTask.DownloadCallback<T> callback = callbackRef.get();
        // A cancelled task or a collected callback gets no call at all, not even one with null.
        if (isCancelled() || callback == null) return;
        // When this runs off the main thread, the result is posted to the main looper, so onResult
        // is always called on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new CallbackRunnable<T>(this, callback, result));
        } else {
            callback.onResult(result);
        }
    }

    boolean isFinished() {
        return getStatus() == Status.FINISHED;
    }
}
