/*
 * Wraps one a_2 view as a rotatable ad network. load builds and configures the view once, show
 * attaches it to the container, hide detaches it, and destroy tears it down. The started flag
 * makes show and hide idempotent. The same view is reused across show and hide cycles rather than
 * rebuilt. load must run before show, since show uses the view that load creates.
 */
package net.jaldelia.android.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.a.a.a.a_2;

import java.util.Map;

public class AdGenerationAd implements AdNetwork {

  private Activity activity;
  private ViewGroup container;
  private a_2 adView;
  private String locationId;
  /**
   * True between show and hide, so a repeated show or hide does nothing.
   */
  volatile boolean started;
  /**
   * Read by AdGenerationListener; set to null on destroy so later listener events are dropped.
   */
  LoadCallback callback;

  public AdGenerationAd(Activity activity, ViewGroup container) {
    this.activity = activity;
    this.container = container;
  }

  @Override
  public void load(Map<String, String> settings, Map<String, String> initialSettings) {
    locationId = initialSettings.get("adgeneration_locationId");
    adView = new a_2(activity);
    adView.setLocationId(locationId);
    adView.setAdFrameSize(a_2.d.SP);
    adView.setAdListener(new AdGenerationListener(this));
  }

  @Override
  public void show() {
    if (started) {
      return;
    }
    started = true;
    adView.b();
    // the ad view may still be attached to an earlier container
    ViewParent parent = adView.getParent();
    if (parent instanceof ViewGroup) {
      ((ViewGroup) parent).removeView(adView);
    }
    container.addView(adView);
  }

  @Override
  public void hide() {
    if (!started) {
      return;
    }
    container.removeView(adView);
    adView.c();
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
    if (adView != null) {
      adView.removeAllViews();
      adView = null;
    }
  }

  @Override
  public String getName() {
    return "adgeneration";
  }

}
