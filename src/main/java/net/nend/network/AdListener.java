/*
 * Callbacks for a finished ad load, or for a failure with its error code.
 */
package net.nend.network;

/**
 * Viewでロードが完了したなどのイベントを通知するリスナー
 */
interface AdListener {
    void onLoad();

    void onError(AdError.Code code);
}
