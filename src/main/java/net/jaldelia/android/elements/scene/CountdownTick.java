/*
 * Advances the pre-game countdown by one frame while the game is READY, cycling the ring
 * background through frames and showing 3, 2 or 1. After 72 frames it hides the ready screen and,
 * if that view exists, calls togglePause.
 */
package net.jaldelia.android.elements.scene;

import android.view.View;

import net.jaldelia.android.elements.R;

class CountdownTick implements Runnable {
    CountdownTick(CountdownTask task) {
        this.task = task;
        lastShown = 0;
    }

    @Override
    public void run() {
        TouchGameScreen game = task.game;
        if (game.state != TouchGameScreen.GameState.READY) {
            return;
        }
        if (task.ringView.isEnabled()) {
            // The modulo wraps the shared countFrame, so the ring animation loops through frames.
            task.ringView.setBackgroundResource(task.frames[game.countFrame % task.frames.length]);
            task.ringView.invalidate();
        }
        game.countFrame++;
        // Shows 3, then 2, then 1 for each full pass through frames. With 24 frames, frames 1-23
        // show 3, 24-47 show 2, and 48 onward show 1.
        int displayedTime = 3 - Math.min(2, game.countFrame / task.frames.length);
        if (displayedTime != lastShown) {
            if (task.countdownText.isEnabled()) {
                task.countdownText.setText("" + displayedTime);
            }
            lastShown = displayedTime;
        }
        // Fixed at 72 frames, which matches three passes only when frames has 24 entries.
        if (3*24 <= game.countFrame) {
            View readyScreen = game.activity.findViewById(R.id.vwReady);
            if (readyScreen != null) {
                readyScreen.setVisibility(View.INVISIBLE);
                game.togglePause();
            }
        }
    }

    final CountdownTask task;
    private int lastShown;
}
