/*
 * Timer task for the pre-game countdown: each run posts a new CountdownTick to game.handler,
 * carrying the ring view, its background frames and the countdown text that tick updates.
 */
package net.jaldelia.android.elements.scene;

import android.view.View;
import android.widget.TextView;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    CountdownTask(TouchGameScreen game, View ringView, int[] frames, TextView countdownText) {
        this.game = game;
        this.ringView = ringView;
        this.frames = frames;
        this.countdownText = countdownText;
    }

    @Override
    public void run() {
        game.handler.post(new CountdownTick(this));
    }

    final TouchGameScreen game;
    final View ringView;
    final int[] frames;
    final TextView countdownText;
}
