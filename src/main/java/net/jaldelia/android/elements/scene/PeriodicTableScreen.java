/*
 * Shows the periodic table layout and maps each cell's view id to its element, so a tapped cell
 * records that element's number in the score record and opens the detail screen; Back returns to
 * the title.
 */
package net.jaldelia.android.elements.scene;

import android.view.KeyEvent;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.jaldelia.android.elements.ElementsActivity;
import net.jaldelia.android.elements.ElementsActivity.EventType;
import net.jaldelia.android.elements.ElementsActivity.SceneId;
import net.jaldelia.android.elements.R;
import net.jaldelia.android.elements.model.ElementList;
import net.jaldelia.android.elements.model.ElementList.ElementEntry;

public class PeriodicTableScreen implements ScreenHandler {
	private final ElementsActivity activity;
	/**
	 * Built once per screen and read-only; if two entries share a view id, the later one wins.
	 */
	private final Map<Integer, ElementEntry> elementsById;
	
	public PeriodicTableScreen(ElementsActivity activity, ElementList elements) {
		this.activity = activity;
		// "周期表"の表のために、ボタンIDとElementの対応付けをしておく.
		Map<Integer, ElementEntry> map = new HashMap<Integer, ElementEntry>();
		for (ElementEntry e : elements.elements) {
			map.put(e.getViewId(), e);
		}
		this.elementsById = Collections.unmodifiableMap(map);
	}

	public void exit() {
		
	}
	/**
	 * Only inflates the layout; the table cells come from the layout, not from code.
	 */
	public void enter() {
		activity.inflateLayout(R.layout.periodic_table);
	}
	public boolean handleEvent(EventType eventType, Object eventData) {
		boolean handled = false;
		if (eventType == EventType.CLICK_VIEW) {
			int id = ((View)eventData).getId();
			// Clicks on views that are not element cells find no entry and return false.
			ElementEntry e = elementsById.get(id);
			if (e != null) {
				// 選択されたElementを記憶し、エレメント詳細画面へ進める.
				activity.getScoreRecord().elementNumber = e.number;
				activity.switchScene(SceneId.ELEMENT_DETAIL);
				handled = true;
			}
		}
		if (eventType == EventType.KEY_PRESS) {
			KeyEvent keyEvent = (KeyEvent)eventData;
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
				activity.switchScene(SceneId.TITLE);
				handled = true;
			}
		}
		return handled;
	}
}
