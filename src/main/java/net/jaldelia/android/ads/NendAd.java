/*
 * Wraps a nend x view as a rotatable ad network. load parses the spot id as an int and keeps the
 * api key and a listener. Each show builds a new view on the application context, wires the
 * listener, calls b and attaches the view; hide detaches it, calls c and drops it. load must run
 * before show, and a non-numeric nend_spotId throws NumberFormatException in load.
 */
package net.jaldelia.android.ads;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;

import net.nend.network.t;
import net.nend.network.x;

public class NendAd implements AdNetwork {

  private Activity activity;
  private ViewGroup container;
  private int spotId;
  private String apiKey;
  private x nendView;
  /**
   * True between show and hide, so repeated calls do nothing.
   */
  volatile boolean started;
  LoadCallback callback;
  private t listener;

  public NendAd(Activity activity, ViewGroup container) {
    this.activity = activity;
    this.container = container;
  }

  @Override
  public void load(Map<String, String> settings, Map<String, String> initialSettings) {
    spotId = Integer.parseInt(initialSettings.get("nend_spotId"));
    apiKey = initialSettings.get("nend_apiKey");
    listener = new NendListener(this);
  }

  @Override
  public void show() {
    if (started) {
      return;
    }
    started = true;
    nendView = new x(activity.getApplicationContext(), spotId, apiKey);
    nendView.setListener(listener);
    nendView.b();
    container.addView(nendView);
  }

  @Override
  public void hide() {
    if (!started) {
      return;
    }
    container.removeView(nendView);
    nendView.c();
    nendView.removeAllViews();
    nendView = null;
    started = false;
  }

  @Override
  public void setCallback(LoadCallback callback) {
    this.callback = callback;
  }

  @Override
  public void destroy() {
    callback = null;
    if (started) {
      hide();
    }
    if (nendView != null) {
      nendView.removeAllViews();
      nendView = null;
    }
  }

  @Override
  public String getName() {
    return "nend";
  }

}
