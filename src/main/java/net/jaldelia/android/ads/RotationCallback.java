/*
 * Shared load callback for every network, and it ignores results once the activity is finishing. A
 * success clears failCount and forwards true to the manager's callback. A failure hides the
 * current network, counts it and schedules NextNetworkTask after 3000 ms.
 */
package net.jaldelia.android.ads;

class RotationCallback implements LoadCallback {

  final LoadTask loadTask;

  RotationCallback(LoadTask loadTask) {
    this.loadTask = loadTask;
  }

  @Override
  public void onResult(boolean result) {
    if (loadTask.manager.activity.isFinishing()) {
      return;
    }
    if (result) {
      loadTask.manager.failCount = 0;
      if (loadTask.manager.callback != null) {
        loadTask.manager.callback.onResult(true);
      }
    } else {
      loadTask.manager.networks[loadTask.manager.currentIndex].hide();
      loadTask.manager.failCount++;
      loadTask.manager.handler.postDelayed(new NextNetworkTask(this), 3000);
    }
  }

}
