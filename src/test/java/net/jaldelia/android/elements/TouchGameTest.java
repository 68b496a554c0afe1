/*
 * Plays the touch game end to end. It opens a level in names or numbers mode, waits out the
 * real-time countdown, and finds the correct tile by matching the current label to an ElementList
 * entry and that entry's symbol to a tile. It then checks feedback images, sounds, run times, the
 * result screen, stored best times, pause, hint and sound release. Tap gaps use the paused main
 * looper's idleFor, so device time moves exactly. The countdown and the hint also need real
 * sleeps. Private activity fields are reached by reflection.
 */
package net.jaldelia.android.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedList;
import java.util.Map;

import net.jaldelia.android.elements.model.ElementList;
import net.jaldelia.android.elements.model.ElementList.ElementEntry;
import net.jaldelia.android.elements.model.SoundPlayer;
import net.jaldelia.android.elements.scene.TouchGameScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Touch menu, level screen, game, result, best times and sounds. */
@RunWith(RobolectricTestRunner.class)
public class TouchGameTest {
    /**
     * Kept so a test can pause, stop and destroy the activity.
     */
    private ActivityController<ElementsActivity> controller;
    private ElementsActivity activity;
    private ElementList elements;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(ElementsActivity.class).setup();
        activity = controller.get();
        // A separate ElementList, built on the activity's context, maps labels to numbers, names
        // and symbols.
        elements = new ElementList(activity);
    }

    private void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        // Idling after each click runs the work the click posted before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Parses "m:ss" after trimming the leading pad; " 1:52" gives 60 + 52 = 112. "--:--" would
     * throw NumberFormatException.
     */
    private int seconds(int id) {
        String[] minutesSeconds = text(id).trim().split(":");
        return Integer.parseInt(minutesSeconds[0]) * 60 + Integer.parseInt(minutesSeconds[1]);
    }

    /** The drawable resource the tap result image shows. */
    private int feedback() {
        // getCreatedFromResId is the resource id the drawable was loaded from, so it can be
        // compared to R.drawable constants.
        return shadowOf(((ImageView) activity.findViewById(R.id.tg_click_result)).getDrawable()).getCreatedFromResId();
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Searches only the runtime class's own declared fields, not inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Opens the level screen from the title: names (true) or numbers mode. */
    private void openLevels(boolean names) {
        click(R.id.title_button_touch);
        click(names ? R.id.touch_button_element : R.id.touch_button_periodic);
    }

    /** The level layouts differ by the mode named at their top. */
    private String levelScreenTitle() {
        // The scene is vgApp's first child, and the mode title is the scene's first child.
        ViewGroup scene = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.vgApp)).getChildAt(0);
        return ((TextView) scene.getChildAt(0)).getText().toString();
    }

    /** The 3-2-1 countdown runs on a real timer: about three seconds. */
    private void waitCountdown() throws InterruptedException {
        // Polls for at most 200 × 50 ms, about 10 s of real time, then fails if the ready view is
        // still visible.
        View ready = activity.findViewById(R.id.vwReady);
        for (int i = 0; i < 200 && ready.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.INVISIBLE, ready.getVisibility());
    }

    /** The tile that shows the symbol of the element the current label names. */
    private int rightTile() {
        // In names mode the label is the element name; in numbers mode it is touch_game_no plus
        // the number, such as "No.55". The first tile showing that element's symbol is returned,
        // and an element on no tile fails the test.
        String current = text(R.id.tg_curr_name);
        String no = activity.getString(R.string.touch_game_no);
        for (ElementEntry e : elements.elements) {
            if (current.equals(e.elementName) || current.equals(no + e.number)) {
                for (int id : TouchGameScreen.tileIds) {
                    if (text(id).equals(e.symbol)) {
                        return id;
                    }
                }
            }
        }
        throw new AssertionError("no tile for " + current);
    }

    private int wrongTile() {
        int right = rightTile();
        // Takes the first tile, or the second when the first is the right one.
        return TouchGameScreen.tileIds.get(right == TouchGameScreen.tileIds.get(0) ? 1 : 0);
    }

    /** Taps every remaining element in order, waiting gapMillis of device time before each tap. */
    private void playToEnd(long gapMillis) {
        // The loop ends when tg_curr_name leaves the view tree, once the result scene replaces the
        // game.
        while (activity.findViewById(R.id.tg_curr_name) != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(gapMillis));
            click(rightTile());
        }
    }

    @Test
    public void menuPicksModeAndLevelScreenShowsNoBestTime() {
        openLevels(false);
        assertEquals(activity.getString(R.string.touch_button_periodic), levelScreenTitle());
        // Both level buttons show "--:--" because no best time is stored yet.
        assertEquals("--:--", text(R.id.tl_score_front));
        assertEquals("--:--", text(R.id.tl_score_random));
        back();
        assertNotNull(activity.findViewById(R.id.touch_button_element));
        click(R.id.touch_button_element);
        assertEquals(activity.getString(R.string.touch_button_element), levelScreenTitle());
        // From the level screen the data button opens the element detail.
        click(R.id.touchButtonData);
        assertNotNull(activity.findViewById(R.id.edName));
    }

    @Test
    public void numbersModeLabelsTheSequenceByAtomicNumber() throws Exception {
        openLevels(false);
        // This numbers-mode level begins at No.55, with a blank previous label and No.56 next.
        click(R.id.touch_periodic_button_back);
        assertEquals("Numbers", text(R.id.tg_game_type));
        waitCountdown();
        assertEquals("1", text(R.id.tg_ready_indicator_num));
        assertNotNull(activity.findViewById(R.id.tg_ready_indicator).getBackground());
        assertEquals("", text(R.id.tg_prev_name));
        assertEquals("No.55", text(R.id.tg_curr_name));
        assertEquals("No.56", text(R.id.tg_next_name));
        // A right tap moves every label along by one.
        click(rightTile());
        assertEquals("No.55", text(R.id.tg_prev_name));
        assertEquals("No.56", text(R.id.tg_curr_name));
    }

    @Test
    public void gameScoresRunsAndKeepsOnlyStrictlyBetterBestTimes() throws Exception {
        // The pool is read through soundPlayer so Robolectric's shadow can say which raw resources
        // were played.
        SoundPool pool = (SoundPool) field(field(activity, "soundPlayer"), "soundPool");
        openLevels(true);
        click(R.id.touch_periodic_button_front);
        waitCountdown();

        // a wrong tile is a miss
        click(wrongTile());
        // A wrong tile shows the miss image, plays the miss sound and leaves the label at
        // Hydrogen.
        assertEquals(R.drawable.touch_game_miss, feedback());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.miss));
        // 2 s after the last tap is ok, not excellent
        assertEquals("Hydrogen", text(R.id.tg_curr_name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        click(rightTile());
        assertEquals(R.drawable.touch_game_ok, feedback());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.ok));
        assertEquals("Hydrogen", text(R.id.tg_prev_name));
        assertEquals("Helium", text(R.id.tg_curr_name));
        assertEquals("Lithium", text(R.id.tg_next_name));
        playToEnd(2000);
        // 54 taps 2 s apart (the device clock also moves a little as views redraw), no excellent, one miss
        int time = seconds(R.id.tr_time);
        // A range is used because redraws add some device time on top of the 108 s.
        assertTrue(time >= 108 && time < 118);
        assertEquals("0 x -2sec = +0sec", text(R.id.tr_excellent));
        assertEquals("1 x +10sec = +10sec", text(R.id.tr_miss));
        // Score is time plus 1 × 10 s for the miss; for example, a 110 s run scores 120.
        assertEquals(time + 10, seconds(R.id.tr_score));
        // The first finished run always beats an empty record.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tr_highscore).getVisibility());

        // quick taps are excellent: 53 x -2 s, clamped at zero, a better score
        click(R.id.resultRetry);
        waitCountdown();
        // A tap made at once gets the excellent image and sound.
        click(rightTile());
        assertEquals(R.drawable.touch_game_excellent, feedback());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.excellent));
        playToEnd(0);
        assertEquals("53 x -2sec = -106sec", text(R.id.tr_excellent));
        // The run time minus 106 s is negative here, so the shown score is 0:00.
        assertEquals(" 0:00", text(R.id.tr_score));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tr_highscore).getVisibility());

        // a worse score is not kept
        click(R.id.resultRetry);
        waitCountdown();
        playToEnd(2000);
        assertTrue(seconds(R.id.tr_score) >= 108);
        // A score no better than the stored 0 is not saved, and the highscore mark stays hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tr_highscore).getVisibility());

        back();
        openLevels(true);
        assertEquals(" 0:00", text(R.id.tl_score_front));
        assertEquals("--:--", text(R.id.tl_score_back));
        // The level's best is kept in the "Record" preferences under hs_1_0 and holds 0, the
        // clamped score; -1 would mean absent.
        assertEquals(0, activity.getSharedPreferences("Record", Context.MODE_PRIVATE).getInt("hs_1_0", -1));

        // best times survive a restart
        controller.pause().stop().destroy();
        // A fresh activity reads the best time back from the preferences.
        activity = Robolectric.setupActivity(ElementsActivity.class);
        openLevels(true);
        assertEquals(" 0:00", text(R.id.tl_score_front));
    }

    @Test
    public void theNextChunksFirstElementOnTheTileJustTappedStaysTappable() throws Exception {
        openLevels(false);
        click(R.id.touch_periodic_button_front);
        // Fetches the game scene from the private scenes map so its tile queues can be edited
        // before the countdown ends.
        TouchGameScreen game = (TouchGameScreen) ((Map<?, ?>) field(activity, "scenes")).get(ElementsActivity.SceneId.TOUCH_GAME);
        // queue 26 behind 25, the last of the first chunk, on 25's tile
        LinkedList<Integer> last = null;
        LinkedList<Integer> next = null;
        // Each TileQueue lists, in order, the numbers one tile will show. This finds the queue led
        // by 25 and the queue whose second entry is 26.
        for (TouchGameScreen.TileQueue queue : game.queues.values()) {
            last = queue.numbers.get(0) == 25 ? queue.numbers : last;
            next = queue.numbers.get(1) == 26 ? queue.numbers : next;
        }
        // Swaps the second entries. For example, last [25, x] and next [y, 26] become [25, 26] and
        // [y, x], so 26 follows 25 on the same tile.
        next.set(1, last.set(1, 26));
        waitCountdown();
        for (int i = 1; i <= 26; i++) {
            // Each right tile must be visible before it is tapped. After 25 is tapped its tile
            // must come back for 26 rather than stay hidden.
            assertEquals(View.VISIBLE, activity.findViewById(rightTile()).getVisibility());
            click(rightTile());
        }
        assertEquals("No.27", text(R.id.tg_curr_name));
    }

    @Test
    public void backPausesAndTheOverlayResumesOrLeaves() throws Exception {
        openLevels(true);
        click(R.id.touch_periodic_button_all);
        // Back is ignored during the countdown, so the ready view is still there.
        back(); // swallowed while counting down
        assertNotNull(activity.findViewById(R.id.vwReady));
        waitCountdown();
        View pause = activity.findViewById(R.id.vwPause);
        // Back opens the pause overlay, and a second back closes it again. The last back opens it
        // once more so the menu button can leave for the touch menu.
        back();
        assertEquals(View.VISIBLE, pause.getVisibility());
        click(R.id.tgPause2Resume);
        assertEquals(View.INVISIBLE, pause.getVisibility());
        back();
        back();
        assertEquals(View.INVISIBLE, pause.getVisibility());
        back();
        click(R.id.tgPause2Menu);
        assertNotNull(activity.findViewById(R.id.touch_button_element));
    }

    @Test
    public void hintAfterTenIdleSecondsLightsTheRightTile() throws Exception {
        openLevels(true);
        click(R.id.touch_periodic_button_random);
        waitCountdown();
        View hint = activity.findViewById(R.id.tg_click_hint);
        assertEquals(View.INVISIBLE, hint.getVisibility());
        // Ten seconds of device time pass with no tap. The hint is then awaited for up to 40 × 50
        // ms of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = 0; i < 40 && hint.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, hint.getVisibility());
        click(R.id.tg_click_hint);
        assertEquals(View.INVISIBLE, hint.getVisibility());
        View tile = activity.findViewById(rightTile());
        // Tapping the hint lights the right tile with the hint background; tapping that tile
        // returns it to the normal one.
        assertEquals(R.drawable.periodic_hint_button_stateful, background(tile));
        click(tile.getId());
        assertEquals(R.drawable.periodic_lightblue_button_stateful, background(tile));
    }

    @Test
    public void soundsPlayOnlyInNormalRingerModeAndAreReleasedOnDestroy() throws Exception {
        Object player = field(activity, "soundPlayer");
        SoundPool pool = (SoundPool) field(player, "soundPool");
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // In silent mode playSound plays nothing; it plays only in normal ringer mode.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        activity.playSound(SoundPlayer.SoundEffect.OK);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.ok));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        activity.playSound(SoundPlayer.SoundEffect.OK);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.ok));
        // released and loaded again, the sounds still play
        ((SoundPlayer) player).releaseSounds();
        ((SoundPlayer) player).loadSounds();
        activity.playSound(SoundPlayer.SoundEffect.EXCELLENT);
        // Reloading creates a new pool, so the field is read again instead of reusing pool.
        assertTrue(shadowOf((SoundPool) field(player, "soundPool")).wasResourcePlayed(R.raw.excellent));
        controller.pause().stop().destroy();
        assertNull(field(activity, "soundPlayer"));
        Field ids = SoundPlayer.class.getDeclaredField("soundStreamIds");
        ids.setAccessible(true);
        // Destroy sets soundPlayer to null, and the static soundStreamIds array is reset, its
        // first entry back to 0.
        assertEquals(0, ((int[]) ids.get(null))[0]);
    }
}
