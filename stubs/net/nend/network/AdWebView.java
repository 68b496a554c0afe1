package net.nend.network;

import android.content.Context;
import android.webkit.WebView;

/** Stand-in for the nend SDK's ad web view: only the URL its helpers read. */
class AdWebView extends WebView {
    String url;

    AdWebView(Context context) {
        super(context);
    }
}
