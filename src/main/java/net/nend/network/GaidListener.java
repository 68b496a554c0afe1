/*
 * Once StringTask delivers the advertising ID, passes the parent's url with that ID appended to
 * SdkUtils.openUrl; a null ID is appended as the text "null".
 */
package net.nend.network;

class GaidListener implements StringTask.StringCallback {
    final AdWebView parent;

    GaidListener(AdWebView parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(String gaid) {
        SdkUtils.openUrl(parent.getContext(), parent.url + "&gaid=" + gaid);
    }
}
