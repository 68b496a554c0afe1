/*
 * Menu shown before the touch game: home, table and data switch scenes directly, the two game
 * buttons store gameType in the score record and then go to level selection, and a Back release
 * returns to the title.
 */
package net.jaldelia.android.elements.scene;

import android.view.KeyEvent;
import android.view.View;

import net.jaldelia.android.elements.ElementsActivity;
import net.jaldelia.android.elements.ElementsActivity.EventType;
import net.jaldelia.android.elements.ElementsActivity.SceneId;
import net.jaldelia.android.elements.R;

public class TouchScreen implements ScreenHandler {
	private final ElementsActivity activity;

	public TouchScreen (ElementsActivity activity) {
		this.activity = activity;
	}
	
	public void exit() {
		
	}
	public void enter() {
		activity.inflateLayout(R.layout.touch);
	}
	/**
	 * Each matched branch sets handled; clicks on other views and other events return false.
	 */
	public boolean handleEvent(EventType eventType, Object eventValue) {
		boolean handled = false;
		if (eventType == EventType.CLICK_VIEW) {
			int viewId = ((View) eventValue).getId();
			if (viewId == R.id.touchButtonHome) {
				activity.switchScene(SceneId.TITLE);
				handled = true;
			} else
			if (viewId == R.id.touchButtonTable) {
				activity.switchScene(SceneId.PERIODIC_TABLE);
				handled = true;
			} else
			if (viewId == R.id.touchButtonData) {
				// Opens the detail screen with the element number already stored in the score
				// record.
				activity.switchScene(SceneId.ELEMENT_DETAIL);
				handled = true;
			} else
			if (viewId == R.id.touch_button_element) {
				// gameType picks the label mode: 1 shows element names and 0 shows atomic
				// numbers. The game uses it as an array index and throws for any other value, so
				// only 0 or 1 may be stored.
				activity.getScoreRecord().gameType = 1;
				activity.switchScene(SceneId.TOUCH_LEVEL);
				handled = true;
			} else
			if (viewId == R.id.touch_button_periodic) {
				activity.getScoreRecord().gameType = 0;
				activity.switchScene(SceneId.TOUCH_LEVEL);
				handled = true;
			}
		}
		if (eventType == EventType.KEY_PRESS) {
			KeyEvent keyEvent = (KeyEvent)eventValue;
			// Only ACTION_UP is acted on, and the key-down event returns false.
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
		    	activity.switchScene(SceneId.TITLE);
		    	handled = true;
			}
		}
		return handled;
	}
}
