package net.jaldelia.android.elements.scene;

import net.jaldelia.android.elements.ElementsActivity.EventType;

/**
 * シーンのステータスを保持するための.事実上は各シーンへの処理の委譲.
 */
public interface ScreenHandler {
	/**
	 * イベントを各スクリーンに委譲する.
	 * @param eventType イベント種別
	 * @param eventValue ハンドラーの引数
	 * @return イベントを処理済みの場合 <code>true</code>. さもなくば<code>false</code>.
	 */
	boolean handleEvent(EventType eventType, Object eventValue);
	
	/**
	 * スクリーンを表示状態へ進める.
	 */
	void enter();
	
	/**
	 * スクリーンを表示状態から退出させる.
	 */
	void exit();
}
