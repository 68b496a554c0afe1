/*
 * Launches ElementsActivity afresh for each test and drives it only by clicks and back-key events.
 * Scenes take turns as the single child of vgApp, so finding a view id tells which scene is
 * showing. Detail fields are read as text, and link buttons are checked through the next intent
 * the activity started.
 */
package net.jaldelia.android.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import net.jaldelia.android.elements.model.ElementList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Launch, title menu, periodic table and element detail. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {
    private ElementsActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.setupActivity(ElementsActivity.class);
    }

    /**
     * Fails if the view has no click listener, since performClick then returns false. A missing id
     * fails with a NullPointerException.
     */
    private void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    /**
     * Sends a full press, down then up, so back handling tied to either event runs.
     */
    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchShowsTitleFullScreenWithAdContainer() {
        ViewGroup app = activity.findViewById(R.id.vgApp);
        // On launch only the title scene is attached.
        assertEquals(1, app.getChildCount());
        assertNotNull(app.findViewById(R.id.title_button_touch));
        assertTrue(activity.findViewById(R.id.rlAd) instanceof android.widget.RelativeLayout);
        Window window = activity.getWindow();
        // The window must both hide the status bar and carry no title bar.
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
    }

    @Test
    public void titleButtonsSwitchScenesAndLinkOpensPage() {
        click(R.id.title_button_table);
        // pt112 exists only in the table scene. Back from there returns to the title, which the
        // next click needs.
        assertNotNull(activity.findViewById(R.id.pt112));
        back();
        click(R.id.title_button_touch);
        assertNotNull(activity.findViewById(R.id.touch_button_element));
        click(R.id.touchButtonHome);
        click(R.id.title_button_data);
        // The data button opens the detail at the first element.
        assertEquals("Hydrogen", text(R.id.edName));
        click(R.id.edButtonHome);
        click(R.id.dd_link);
        // getNextStartedActivity returns the intent and removes it from Robolectric's queue.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.app_target_weburl), intent.getDataString());
    }

    @Test
    public void tableShowsEverySymbolAndATapOpensThatElement() {
        click(R.id.title_button_table);
        // Each entry's view id must show exactly that entry's symbol, covering the whole list.
        for (ElementList.ElementEntry e : new ElementList(activity).elements) {
            assertEquals(e.symbol, text(e.getViewId()));
        }
        click(R.id.pt26);
        assertEquals("Iron", text(R.id.edName));
        assertEquals("55.845", text(R.id.edAtomicWeight));
        assertEquals("transition metal", text(R.id.edCategory));
        assertEquals("8", text(R.id.edGroup));
        assertEquals("4", text(R.id.edPeriod));
        assertEquals("d", text(R.id.edBlock));
        assertEquals("lustrous gray", text(R.id.edColor));
        assertEquals("1538", text(R.id.edMeltingPoint));
        assertEquals("2861", text(R.id.edBoilingPoint));
        assertEquals("ancient", text(R.id.edDiscoveryYear));
        assertEquals("the main part of steel", text(R.id.edFeature));
        assertEquals("Manganese", text(R.id.edNamePrev));
        assertEquals("Cobalt", text(R.id.edNameNext));
        ImageView icon = activity.findViewById(R.id.edIcon);
        // The icon must come from the drawable named "el" plus the atomic number, here el26.
        assertEquals(activity.getResources().getIdentifier("el26", "drawable", activity.getPackageName()),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Back from a detail opened through the table goes straight to the title scene.
        back();
        assertNotNull(activity.findViewById(R.id.title_button_data));
    }

    @Test
    public void detailStepsThroughNeighboursAndStopsAtBothEnds() {
        click(R.id.title_button_data);
        // At the first element the left arrow stays put and the previous name is blank.
        click(R.id.edButtonArrowLeft);
        assertEquals("Hydrogen", text(R.id.edName));
        assertEquals("", text(R.id.edNamePrev));
        click(R.id.edNameNext);
        assertEquals("Helium", text(R.id.edName));
        click(R.id.edNamePrev);
        assertEquals("Hydrogen", text(R.id.edName));
        click(R.id.edButtonArrowRight);
        assertEquals("Helium", text(R.id.edName));
        // Element 112 is the end of the list, so the right arrow and the next name both leave it
        // in place, with a blank next name.
        click(R.id.edButtonTable);
        click(R.id.pt112);
        click(R.id.edButtonArrowRight);
        click(R.id.edNameNext);
        assertEquals("Copernicium", text(R.id.edName));
        assertEquals("", text(R.id.edNameNext));
        click(R.id.edWiki);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The wiki link is built from the element's English name.
        assertEquals("https://en.wikipedia.org/wiki/Copernicium", intent.getDataString());
        back();
        assertNotNull(activity.findViewById(R.id.title_button_data));
    }
}
