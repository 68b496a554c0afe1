package net.jaldelia.android.elements.scene;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import net.jaldelia.android.elements.ElementsActivity;
import net.jaldelia.android.elements.R;
import net.jaldelia.android.elements.model.ScoreRecord;

/**
 * Touch Periodic Difficulty screen.
 */
public class TouchPeriodicScreen implements ScreenHandler {
    /**
     * Constructor.
     *
     * @param activity main activity
     */
    public TouchPeriodicScreen(ElementsActivity activity) {
        // Just preserve the activity to let it handle later events.
        this.activity = activity;
    }

    @Override
    public void exit() {
    }

    @Override
    public void enter() {
        // Choose the layout by the game type.
        ScoreRecord scoreRec = activity.getScoreRecord();
        // Only 0 and 1 have a layout, and any other value throws.
        switch (scoreRec.gameType) {
        case 0:
            activity.inflateLayout(R.layout.touch_periodic_no);
            break;
        case 1:
            activity.inflateLayout(R.layout.touch_periodic_name);
            break;
        default:
            throw new IllegalStateException("gameType=" + activity.getScoreRecord().gameType);
        }

        // Set each high score.
        String timeText;
        // Levels 0 to 3 follow the front, back, all and random buttons. These are the same indices
        // handleEvent stores in gameLevel.
        timeText = formatTime(scoreRec, 0);
        ((TextView)activity.findViewById(R.id.tl_score_front)).setText(timeText);
        timeText = formatTime(scoreRec, 1);
        ((TextView)activity.findViewById(R.id.tl_score_back)).setText(timeText);
        timeText = formatTime(scoreRec, 2);
        ((TextView)activity.findViewById(R.id.tl_score_all)).setText(timeText);
        timeText = formatTime(scoreRec, 3);
        ((TextView)activity.findViewById(R.id.tl_score_random)).setText(timeText);
    }

    /**
     * Format a time in seconds to a string like "10:05".
     * @param scoreRec game score record
     * @param level game level 0 -- 3
     * @return formatted time, or "--:--" if no score is recorded
     */
    private String formatTime(ScoreRecord scoreRec, int level) {
        // Rows are indexed by gameType and columns by level. Integer.MAX_VALUE marks a slot with
        // no time yet. %2d pads minutes, so 65 seconds gives " 1:05".
        int time = scoreRec.highScores.times[scoreRec.gameType][level];
        return time != Integer.MAX_VALUE ?
                String.format("%2d:%02d", time / 60, time % 60) : "--:--";
    }

    /**
     * Returns true only for events handled here, so anything else is left to the caller.
     */
    @Override
    public boolean handleEvent(ElementsActivity.EventType eventType, Object object) {
        if (eventType == ElementsActivity.EventType.CLICK_VIEW) {
            int id = ((View) object).getId();
            if (id == R.id.touchButtonHome) {
                activity.switchScene(ElementsActivity.SceneId.TITLE);
                return true;
            }
            else if (id == R.id.touchButtonTable) {
                activity.switchScene(ElementsActivity.SceneId.PERIODIC_TABLE);
                return true;
            }
            else if (id == R.id.touchButtonData) {
                activity.switchScene(ElementsActivity.SceneId.ELEMENT_DETAIL);
                return true;
            }
            else if (id == R.id.touch_periodic_button_front) {
                // The level is stored before switching scenes. The result screen reads
                // gameLevel to pick which high score slot to compare and update.
                activity.getScoreRecord().gameLevel = 0;
                activity.switchScene(ElementsActivity.SceneId.TOUCH_GAME);
                return true;
            }
            else if (id == R.id.touch_periodic_button_back) {
                activity.getScoreRecord().gameLevel = 1;
                activity.switchScene(ElementsActivity.SceneId.TOUCH_GAME);
                return true;
            }
            else if (id == R.id.touch_periodic_button_all) {
                activity.getScoreRecord().gameLevel = 2;
                activity.switchScene(ElementsActivity.SceneId.TOUCH_GAME);
                return true;
            }
            else if (id == R.id.touch_periodic_button_random) {
                activity.getScoreRecord().gameLevel = 3;
                activity.switchScene(ElementsActivity.SceneId.TOUCH_GAME);
                return true;
            }
        }
        if (eventType == ElementsActivity.EventType.KEY_PRESS) {
            KeyEvent keyEvent = (KeyEvent)object;
            // Only the key release acts, so one Back tap switches scenes once instead of on both
            // press and release.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                    keyEvent.getAction() == KeyEvent.ACTION_UP) {
                activity.switchScene(ElementsActivity.SceneId.TOUCH);
                return true;
            }
        }
        return false;
    }

    private final ElementsActivity activity;
}
