/*
 * Ends the hidden cookie page load. On finish it reads the matching cookies and on error it
 * reports null; in both cases it destroys the WebView through owner.stop before invoking the
 * callback, so the waiting FetchTask is released only after cleanup.
 */
package net.nend.network;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

class CookieWebViewClient extends WebViewClient {
    final CookieFetcher owner;
    private final CookieFetcher.CookieCallback callback;

    CookieWebViewClient(CookieFetcher owner, CookieFetcher.CookieCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        SdkLog.debug(CookieFetcher.TAG, "onPageFinished: " + url);

        Map<String, String> parseCookies = CookieFetcher.parseCookies();
        owner.stop();
        callback.onCookies(parseCookies);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        SdkLog.info(CookieFetcher.TAG, "onReceivedError: " + failingUrl + ", " + description);

        owner.stop();
        callback.onCookies(null);
    }
}
