/*
 * Read-only description of an ad slot: its display type, spot, key and user IDs, OS and device,
 * size, version code and enabled flag.
 */
package net.nend.network;

interface AdInfo {

    enum AdType {
        NONE,
        ADVIEW,
        WEBVIEW
    }

    AdType getType();

    String getSpotId();

    String getApiKey();

    String getUserId();

    String getOsName();

    int getWidth();

    int getHeight();

    int getVersionCode();

    String getDeviceName();

    boolean isEnabled();
}
