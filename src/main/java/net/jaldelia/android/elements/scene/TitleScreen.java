/*
 * Title menu: each of four buttons either switches to a scene or opens the configured web URL, and
 * any other click or event returns false.
 */
package net.jaldelia.android.elements.scene;

import android.view.View;

import net.jaldelia.android.elements.ElementsActivity;
import net.jaldelia.android.elements.ElementsActivity.EventType;
import net.jaldelia.android.elements.ElementsActivity.SceneId;
import net.jaldelia.android.elements.R;

public class TitleScreen implements ScreenHandler {
	private final ElementsActivity activity;
	
	public TitleScreen(ElementsActivity activity) {
		this.activity = activity;
	}

	public void exit() {
		
	}
	/**
	 * Only inflates the layout; exit has nothing to undo.
	 */
	public void enter() {
		activity.inflateLayout(R.layout.title);
	}
	public boolean handleEvent(EventType eventType, Object eventValue) {
		boolean handled = false;
		if (eventType == EventType.CLICK_VIEW) {
			if (((View) eventValue).getId() == R.id.title_button_data) {
				// elementNumber is not set here, so the detail screen shows whatever number the
				// score record already holds.
				activity.switchScene(SceneId.ELEMENT_DETAIL);
				handled = true;
			}
			else if (((View) eventValue).getId() == R.id.title_button_table) {
				activity.switchScene(SceneId.PERIODIC_TABLE);
				handled = true;
			}
			else if (((View) eventValue).getId() == R.id.title_button_touch) {
				activity.switchScene(SceneId.TOUCH);
				handled = true;
			}
			else if (((View) eventValue).getId() == R.id.dd_link) {
				activity.openUrlResource(R.string.app_target_weburl);
				handled = true;
			}
		}
		return handled;
	}
}
