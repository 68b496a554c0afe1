/*
 * Hides the click-result image when run. The view is looked up at run time, and nothing happens if
 * the current layout has no view with that id.
 */
package net.jaldelia.android.elements.scene;

import android.view.View;
import android.widget.ImageView;

import net.jaldelia.android.elements.R;

class ClickResultReset implements Runnable {
    ClickResultReset(TouchGameScreen game) {
        this.game = game;
    }

    @Override
    public void run() {
        ImageView clickResult = (ImageView) game.activity.findViewById(R.id.tg_click_result);
        if (clickResult != null) {
            TouchGameScreen.setViewVisibility(clickResult, View.INVISIBLE);
        }
    }

    final TouchGameScreen game;
}
