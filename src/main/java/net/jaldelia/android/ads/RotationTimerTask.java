/*
 * Fires on the Timer's own thread, so it only posts a RotateTask to the handler, and skips even
 * that once the activity is finishing.
 */
package net.jaldelia.android.ads;

import java.util.TimerTask;

class RotationTimerTask extends TimerTask {

  final AdManager manager;

  RotationTimerTask(AdManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    if (!manager.activity.isFinishing()) {
      manager.handler.post(new RotateTask(this));
    }
  }

}
