package net.nend.network;

/**
 * 広告更新をコントロールするクラスのインターフェースです。
 */
interface AdController extends AdInfo {

    /**
     * 広告情報の更新をします。
     */
    void start();

    /**
     * 広告の更新を停止します。
     */
    void stop();

    /**
     * 広告の取得ができたかどうか
     *
     * @return 広告の取得ができたかどうか
     */
    boolean isLoaded();

    /**
     * 親ViewからのViewListener
     */
    void setListener(AdListener listener);

    /**
     * WebViewで広告を表示するためのUrl
     *
     * @return 広告のUrl
     */
    String getAdUrl();

    /**
     * 広告のロード処理が実行中か否か
     *
     * @return ロード中の場合true, そうでない場合false
     */
    boolean isRunning();
}
