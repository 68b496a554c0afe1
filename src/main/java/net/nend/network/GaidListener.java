package net.nend.network;

class GaidListener implements StringTask.StringCallback {
    final AdWebView parent;

    GaidListener(AdWebView parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(String gaid) {
        String str = new StringBuilder(String.valueOf(parent.url)).append("&gaid=").append(gaid).toString();
        SdkUtils.openUrl(parent.getContext(), str);
    }
}
