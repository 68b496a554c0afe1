/*
 * Timer task that on each run posts a new ClockTick to game.handler, so the clock view is updated
 * there instead of on the timer's own thread.
 */
package net.jaldelia.android.elements.scene;

import android.widget.TextView;

import java.util.TimerTask;

class ClockTask extends TimerTask {
    ClockTask(TouchGameScreen game, TextView clockText) {
        this.game = game;
        this.clockText = clockText;
    }

    @Override
    public void run() {
        game.handler.post(new ClockTick(this));
    }

    final TouchGameScreen game;
    final TextView clockText;
}
