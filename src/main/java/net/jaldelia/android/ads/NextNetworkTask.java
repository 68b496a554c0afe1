/*
 * Runs on the handler 3 seconds after a failed load and moves to the next network. With three
 * networks starting at index 0 and all failing, indexes 1 and 2 are shown at failCount 1 and 2. At
 * 3 nothing is shown, failCount resets and the manager's callback gets false.
 */
package net.jaldelia.android.ads;

class NextNetworkTask implements Runnable {

  final RotationCallback callback;

  NextNetworkTask(RotationCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.loadTask.manager.currentIndex = (callback.loadTask.manager.currentIndex + 1)
        % callback.loadTask.manager.networks.length;
    // give up once every network has failed in a row
    if (callback.loadTask.manager.failCount < callback.loadTask.manager.networks.length) {
      callback.loadTask.manager.networks[callback.loadTask.manager.currentIndex].show();
      callback.loadTask.manager.onRotate();
    } else {
      callback.loadTask.manager.failCount = 0;
      if (callback.loadTask.manager.callback != null) {
        callback.loadTask.manager.callback.onResult(false);
      }
    }
  }

}
