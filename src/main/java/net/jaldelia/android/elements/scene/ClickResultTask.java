/*
 * Runnable posted by TouchGameScreen to show a tap-result image: it reads owner.feedbackStep when
 * it runs, not when posted, and shows frames[feedbackStep - 1], leaving the view unchanged for
 * step 0 or any value outside the array.
 */
package net.jaldelia.android.elements.scene;

import android.view.View;
import android.widget.ImageView;

import net.jaldelia.android.elements.R;

class ClickResultTask implements Runnable {
	final TouchGameScreen owner;
	final int [] frames;
	ClickResultTask(TouchGameScreen owner, int [] frames) {
		this.owner = owner;
		this.frames = frames;
	}
	public void run() {
		ImageView clickResultView = (ImageView) owner.activity.findViewById(R.id.tg_click_result);
		if (clickResultView != null) {
			int frameIndex = owner.feedbackStep - 1;
			if (0 <= frameIndex && frameIndex < frames.length) {
				TouchGameScreen.setViewVisibility(clickResultView, View.VISIBLE);
				clickResultView.setImageResource(frames[frameIndex]);
			}
		}
	}
}
