/*
 * Posted by RotationTimerTask so that rotateNext runs on the handler's thread.
 */
package net.jaldelia.android.ads;

class RotateTask implements Runnable {

  final RotationTimerTask task;

  RotateTask(RotationTimerTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.manager.rotateNext();
  }

}
