/*
 * Contract for one rotatable ad source; getName is matched against the start network setting.
 */
package net.jaldelia.android.ads;

import java.util.Map;

public interface AdNetwork {

  void load(Map<String, String> settings, Map<String, String> initialSettings);

  void show();

  void hide();

  void destroy();

  String getName();

  void setCallback(LoadCallback callback);

}
