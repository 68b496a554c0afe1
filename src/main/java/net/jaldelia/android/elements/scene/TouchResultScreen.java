/*
 * Shows the result of the last touch game from the shared ScoreRecord: raw time, the excellent
 * bonus, the miss penalty and the adjusted score. If the score beats the stored time for the
 * current gameType and gameLevel, enter records it, saves and shows the high-score label. Its
 * buttons and the back key lead to other scenes.
 */
package net.jaldelia.android.elements.scene;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import net.jaldelia.android.elements.ElementsActivity;
import net.jaldelia.android.elements.R;
import net.jaldelia.android.elements.model.ScoreRecord;

/**
 * Touch result screen.
 */
public class TouchResultScreen implements ScreenHandler {
    /**
     * Constructor.
     *
     * @param activity main activity
     */
    public TouchResultScreen(ElementsActivity activity) {
        // Just preserve the activity to let it handle later events.
        this.activity = activity;
    }

    /**
     * Empty, as enter holds nothing that needs undoing.
     */
    @Override
    public void exit() {
    }

    /**
     * Shows the last run from the score record. resultTime is in raw seconds.
     */
    @Override
    public void enter() {
        // Inflate the layout.
        activity.inflateLayout(R.layout.touch_result);

        // Get the scoring record.
        ScoreRecord scoreRecord = activity.getScoreRecord();

        // Format elapsed time.
        String scoreTime = String.format("%2d:%02d",
                scoreRecord.resultTime / 60, scoreRecord.resultTime % 60);
        ((TextView)activity.findViewById(R.id.tr_time)).setText(scoreTime);

        // Format excellent reward.
        String rewardText = String.format("%d x %+dsec = %+dsec",
                scoreRecord.excellentCount, -2,
                scoreRecord.excellentCount * -2);
        ((TextView)activity.findViewById(R.id.tr_excellent)).setText(rewardText);

        // Format miss count.
        String penaltyText = String.format("%d x %+dsec = %+dsec",
                scoreRecord.missCount, 10,
                scoreRecord.missCount * 10);
        ((TextView)activity.findViewById(R.id.tr_miss)).setText(penaltyText);

        // Format score time.
        int score = Math.max(0, scoreRecord.resultTime +
                scoreRecord.excellentCount * -2 +
                scoreRecord.missCount * 10);
        // Same adjustment as the running clock, clamped at 0. For example, resultTime 95 with 3
        // excellents and 1 miss gives 95 - 6 + 10 = 99, shown as " 1:39"; resultTime 5 with 4
        // excellents gives -3, shown as " 0:00".
        String clearText = String.format("%2d:%02d",
                score / 60, score % 60);
        ((TextView)activity.findViewById(R.id.tr_score)).setText(clearText);

        // Update high score.
        if (score < scoreRecord.highScores.times[scoreRecord.gameType]
                [scoreRecord.gameLevel]) {
            // Only a strictly lower score replaces the stored one, so a tie leaves it as is; an
            // empty slot holding Integer.MAX_VALUE is beaten by any score.
            scoreRecord.highScores.times[scoreRecord.gameType]
                    [scoreRecord.gameLevel] = score;
            activity.saveRecord();
            // The high-score label is made visible only on a new best.
            activity.findViewById(R.id.tr_highscore).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleEvent(ElementsActivity.EventType eventType, Object object) {
        if (eventType == ElementsActivity.EventType.CLICK_VIEW) {
            // Unknown ids fall through to the key check and then return false.
            switch (((View) object).getId()) {
            case R.id.resultRetry:
                // Retry leaves gameType and gameLevel unchanged, so the next result is
                // compared against the same slot.
                activity.switchScene(ElementsActivity.SceneId.TOUCH_GAME);
                return true;
            case R.id.resultButtonTable:
                activity.switchScene(ElementsActivity.SceneId.PERIODIC_TABLE);
                return true;
            case R.id.resultButtonHome:
                activity.switchScene(ElementsActivity.SceneId.TITLE);
                return true;
            case R.id.resultButtonData:
                activity.switchScene(ElementsActivity.SceneId.ELEMENT_DETAIL);
                return true;
            }
        }
        if (eventType == ElementsActivity.EventType.KEY_PRESS) {
            KeyEvent keyEvent = (KeyEvent)object;
            // Acting only on ACTION_UP makes one press switch scenes once rather than on both down
            // and up.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                    keyEvent.getAction() == KeyEvent.ACTION_UP) {
                activity.switchScene(ElementsActivity.SceneId.TITLE);
                return true;
            }
        }
        // False tells the caller the event was not consumed.
        return false;
    }

    private final ElementsActivity activity;
}
