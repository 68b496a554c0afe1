/*
 * Runs once per clock tick on game.handler and reads shared TouchGameScreen state: it shows the
 * adjusted elapsed time, hides feedback past its deadline and reveals the hint after ten idle
 * seconds.
 */
package net.jaldelia.android.elements.scene;

import android.os.SystemClock;
import android.view.View;

import net.jaldelia.android.elements.R;

class ClockTick implements Runnable {
    ClockTick(ClockTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        long now = SystemClock.uptimeMillis();
        // Each excellent takes 2 seconds off, each miss adds 10 seconds.
        int elapsed = Math.max(0, (int) ((now - task.game.startTime) / 1000) +
                task.game.excellentCount * -2 +
                task.game.missCount * 10);
        // For example, 95 raw seconds with 3 excellents and 1 miss give 95 - 6 + 10 = 99, shown as
        // " 1:39".
        task.clockText.setText(String.format("%2d:%02d", elapsed / 60, elapsed % 60));
        if (task.game.feedbackStep != 0 && task.game.deadline <= SystemClock.uptimeMillis()) {
            task.game.hideFeedback();
        }
        int hintSec = (int) ((now - task.game.lastTapTime) / 1000);
        if (10 <= hintSec) {
            View hint = task.game.activity.findViewById(R.id.tg_click_hint);
            // The hint is not shown again while hintedIndex equals sequenceIndex.
            if (hint != null && task.game.hintedIndex != task.game.sequenceIndex &&
                    hint.getVisibility() == View.INVISIBLE) {
                hint.setVisibility(View.VISIBLE);
            }
        }
    }

    final ClockTask task;
}
