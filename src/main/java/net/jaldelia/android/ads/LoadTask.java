/*
 * Runs on the thread started by AdManager.start. It reads the provider settings, finds the
 * container, fetches the remote settings over the network and builds the network list. It then
 * picks the start index and hands the networks to the handler thread through StartNetworksTask.
 * One RotationCallback is shared by all networks.
 */
package net.jaldelia.android.ads;

import android.view.ViewGroup;

class LoadTask implements Runnable {

  final AdManager manager;
  final AdManager.SettingsProvider settingsProvider;

  LoadTask(AdManager manager,
      AdManager.SettingsProvider settingsProvider) {
    this.manager = manager;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void run() {
    manager.initialSettings = settingsProvider.getSettings();
    manager.container = (ViewGroup) manager.activity.findViewById(Integer
        .parseInt(manager.initialSettings.get("manager_view_group_ad")));

    String adSettingUrl = manager.initialSettings.get("manager_ad_setting_url");
    manager.settings = AdManager.fetchSettings(adSettingUrl);
    AdNetwork[] networks = manager.createNetworks();
    if (networks != null) {
      manager.currentIndex = AdManager.findStartIndex(manager.settings, networks);
      LoadCallback callback = new RotationCallback(this);
      manager.handler.post(new StartNetworksTask(this, networks, callback));
    }
  }

}
