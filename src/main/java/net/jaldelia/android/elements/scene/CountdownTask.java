package net.jaldelia.android.elements.scene;

import android.view.View;
import android.widget.TextView;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    CountdownTask(TouchGameScreen game, View ringView, int[] colors, TextView countdownText) {
        this.game = game;
        this.ringView = ringView;
        this.colors = colors;
        this.countdownText = countdownText;
    }

    @Override
    public void run() {
        game.handler.post(new CountdownTick(this));
    }

    final TouchGameScreen game;
    final View ringView;
    final int colors[];
    final TextView countdownText;
}
