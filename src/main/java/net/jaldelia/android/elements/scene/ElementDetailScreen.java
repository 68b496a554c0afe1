/*
 * Shows one element's data and lets the user step to neighbouring numbers. findNeighbours scans
 * the shared element list for elementNumber - 1, elementNumber and elementNumber + 1. The arrow
 * and name views move elementNumber to a neighbour, and refreshViews redraws every field from the
 * same scan. The wiki view opens the current entry's URL, while the table button, home button and
 * Back switch scenes.
 */
package net.jaldelia.android.elements.scene;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.jaldelia.android.elements.ElementsActivity;
import net.jaldelia.android.elements.ElementsActivity.EventType;
import net.jaldelia.android.elements.ElementsActivity.SceneId;
import net.jaldelia.android.elements.R;
import net.jaldelia.android.elements.model.ElementList;
import net.jaldelia.android.elements.model.ElementList.ElementEntry;
import net.jaldelia.android.elements.model.ScoreRecord;

/**
 * Detail view of one element. The element shown is whichever entry's number equals the score
 * record's elementNumber, so other screens pick an element by setting it before switching here.
 */
public class ElementDetailScreen implements ScreenHandler {
	private final ElementsActivity activity;
	private final ElementList elements;
	
	public ElementDetailScreen(ElementsActivity activity, ElementList elementList) {
		this.activity = activity;
		this.elements = elementList;
	}

	/**
	 * Nothing to release; the chosen elementNumber stays in the score record for the next visit.
	 */
	public void exit() {
		
	}
	/**
	 * The layout must be inflated before refreshViews, because its findViewById calls look up
	 * views in that layout.
	 */
	public void enter() {
		activity.inflateLayout(R.layout.element_detail);
		refreshViews();
	}
	/**
	 * Click events fall through to return false even when acted on; only a Back release returns
	 * true.
	 */
	public boolean handleEvent(EventType eventType, Object eventData) {
		if (eventType == EventType.CLICK_VIEW) {
			View w = (View)eventData;
			switch (w.getId()) {
			case R.id.edNamePrev:
			case R.id.edButtonArrowLeft:
				showPrevious();
				break;
			case R.id.edNameNext:
			case R.id.edButtonArrowRight:
				showNext();
				break;
			case R.id.edWiki:
				ElementEntry[] data = findNeighbours();
				// Index 1 is the current element, whose page is opened.
				ElementEntry entry = data[1];
				activity.openUrl(entry.wikiUrl);
				break;
			case R.id.edButtonTable:
				activity.switchScene(SceneId.PERIODIC_TABLE);
				break;
			case R.id.edButtonHome:
				activity.switchScene(SceneId.TITLE);
				break;
			}
		}
		if (eventType == EventType.KEY_PRESS) {
			KeyEvent keyEvent = (KeyEvent)eventData;
			// Only ACTION_UP is acted on, and the matching key-down returns false.
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
				activity.switchScene(SceneId.TITLE);
				return true;
			}
		}
		return false;
	}
	/**
	 * At the lowest number data[0] is null and nothing changes; otherwise elementNumber moves down
	 * by one entry and the views are redrawn from the new value.
	 */
	private void showPrevious() {
		ElementEntry[] data = findNeighbours();
		ElementEntry left = data[0];
		if (left != null) {
			ScoreRecord score = activity.getScoreRecord();
			score.elementNumber = left.number;
			refreshViews();
		}
	}
	/**
	 * Mirrors showPrevious using data[2]; at the highest number nothing changes.
	 */
	private void showNext() {
		ElementEntry[] data = findNeighbours();
		ElementEntry right = data[2];
		if (right != null) {
			ScoreRecord score = activity.getScoreRecord();
			score.elementNumber = right.number;
			refreshViews();
		}
	}
	/**
	 * Returns {previous, current, next} for the current element. Previous is null at the first
	 * element and next is null at the last. The early break assumes the list is in ascending
	 * number order, since an entry placed after next would never be checked. Throws
	 * IllegalStateException when no entry's number equals elementNumber.
	 */
	private ElementEntry[] findNeighbours () {
		ScoreRecord score = activity.getScoreRecord();
		// Example: elementNumber 5 looks for entries numbered 4, 5 and 6.
		int prev = score.elementNumber - 1;
		int current = score.elementNumber;
		int next = score.elementNumber + 1;
		ElementEntry p = null;
		ElementEntry c = null;
		ElementEntry n = null;
		for (int i = 0; i < elements.elements.size(); i++) {
			ElementEntry e = elements.elements.get(i);
			// Entries below prev are skipped; for elementNumber 5, entries 1 to 3 pass through
			// here.
			if (e.number < prev) {
				continue;
			}
			if (e.number == prev) {
				p = e;
				continue;
			}
			if (e.number == current) {
				c = e;
				continue;
			}
			if (e.number == next) {
				n = e;
				break;
			}
		}
		if (c == null) {
			throw new IllegalStateException("current data not found!");
		}
		return new ElementEntry[] {p, c, n};
	}
	/**
	 * Recomputes from elementNumber, so it shows whatever value a caller stored last; a blank name
	 * marks a missing neighbour.
	 */
	private void refreshViews() {
		ElementEntry[] data = findNeighbours();
		ElementEntry p = data[0];
		ElementEntry c = data[1];
		ElementEntry n = data[2];
		((TextView)activity.findViewById(R.id.edNamePrev)).setText(p != null ? p.elementName : "");
		((TextView)activity.findViewById(R.id.edNameNext)).setText(n != null ? n.elementName : "");
		((ImageView)activity.findViewById(R.id.edIcon)).setImageResource(c.getDrawableId());
        ((TextView)activity.findViewById(R.id.edName)).setText(c.elementName);
        ((TextView)activity.findViewById(R.id.edAtomicWeight)).setText(c.atomicMass);
        ((TextView)activity.findViewById(R.id.edCategory)).setText(c.category);
        ((TextView)activity.findViewById(R.id.edGroup)).setText(c.groupNumber);
        ((TextView)activity.findViewById(R.id.edPeriod)).setText(c.periodNumber);
        ((TextView)activity.findViewById(R.id.edBlock)).setText(c.block);
        ((TextView)activity.findViewById(R.id.edColor)).setText(c.colorCode);
        ((TextView)activity.findViewById(R.id.edMeltingPoint)).setText(c.meltingPoint);
        ((TextView)activity.findViewById(R.id.edBoilingPoint)).setText(c.boilingPoint);
        ((TextView)activity.findViewById(R.id.edDiscoveryYear)).setText(c.discoveredYear);
        ((TextView)activity.findViewById(R.id.edFeature)).setText(c.description);
	}
}
