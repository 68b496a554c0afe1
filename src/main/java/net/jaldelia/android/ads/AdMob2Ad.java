/*
 * Wraps an AdMob AdView as a rotatable ad network. load only prepares the unit id, listener and
 * request. show builds a fresh AdView, starts a load on it and attaches it, and hide detaches and
 * releases that view. Each show therefore gets a new view, while the listener and request are
 * reused. load must run before show.
 */
package net.jaldelia.android.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Map;

public class AdMob2Ad implements AdNetwork {

  private Activity activity;
  private ViewGroup container;
  private AdView adView;
  private String unitId;
  private AdRequest adRequest;
  /**
   * True between show and hide, so a repeated show or hide does nothing.
   */
  volatile boolean started;
  LoadCallback callback;
  private AdListener listener;

  public AdMob2Ad(Activity activity, ViewGroup container) {
    this.activity = activity;
    this.container = container;
  }

  @Override
  public void load(Map<String, String> settings, Map<String, String> initialSettings) {
    unitId = initialSettings.get("admob2_admob_unitId");
    listener = new AdMob2Listener(this);
    adRequest = new AdRequest.Builder().build();
  }

  @Override
  public void show() {
    if (started) {
      return;
    }
    started = true;
    adView = new AdView(activity);
    adView.setAdUnitId(unitId);
    adView.setAdSize(AdSize.a);
    adView.setAdListener(listener);
    adView.loadAd(adRequest);
    container.addView(adView);
  }

  @Override
  public void hide() {
    if (!started) {
      return;
    }
    container.removeView(adView);
    // Detaching the listener first keeps events from the released view away from the callback.
    adView.setAdListener(null);
    adView.a();
    adView.removeAllViews();
    adView = null;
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
    adRequest = null;
  }

  @Override
  public String getName() {
    return "admob2";
  }

}
