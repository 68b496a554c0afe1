/*
 * Runs on the handler thread. It loads every network and gives each the shared callback before
 * publishing the array to the manager, so the network that startRotation then shows has already
 * been loaded.
 */
package net.jaldelia.android.ads;

class StartNetworksTask implements Runnable {

  final LoadTask loadTask;
  final AdNetwork[] networks;
  final LoadCallback callback;

  StartNetworksTask(LoadTask loadTask, AdNetwork[] networks,
      LoadCallback callback) {
    this.loadTask = loadTask;
    this.networks = networks;
    this.callback = callback;
  }

  @Override
  public void run() {
    for (int i = 0; i < networks.length; i++) {
      networks[i].load(loadTask.manager.settings, loadTask.manager.initialSettings);
      networks[i].setCallback(callback);
    }
    loadTask.manager.networks = networks;
    loadTask.manager.startRotation();
  }

}
