/*
 * Drives a banner rotation over the enabled ad networks. start loads settings on a new thread
 * through LoadTask, which posts back to the handler to load every network and then call
 * startRotation. From then on a Timer periodically posts rotateNext to the handler, which hides
 * the current network and shows the next. Load failures are handled by RotationCallback and
 * NextNetworkTask, which share currentIndex and failCount with this class. stop destroys all
 * networks, after which startRotation and pause do nothing.
 */
package net.jaldelia.android.ads;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdManager {

  public interface SettingsProvider {

    Map<String, String> getSettings();

  }

  int currentIndex;
  HashMap<String, String> settings;
  Activity activity;
  Map<String, String> initialSettings;
  ViewGroup container;
  volatile LoadCallback callback;

  /**
   * Created on the constructing thread, so that thread needs a Looper; every show and hide of a
   * network is posted through it.
   */
  Handler handler;
  /**
   * Stays null until StartNetworksTask has loaded every network, and becomes null again on stop.
   */
  AdNetwork[] networks = null;

  private Timer rotationTimer;
  /**
   * Counts consecutive load failures; reset by any success and when every network has failed in a
   * row.
   */
  int failCount;

  public AdManager(Activity activity) {
    this.activity = activity;
    handler = new Handler();
    failCount = 0;
  }

  public void start(SettingsProvider settingsProvider) {
    new Thread(new LoadTask(this, settingsProvider)).start();
  }

  /**
   * A network is added only when initialSettings holds exactly "Y" for its name and the remote
   * settings do not say "N" in any case; a missing remote key still allows it. admob2 and
   * adgeneration also need a Play Services result of 0. The fixed order admob2, adgeneration, nend
   * is the rotation order.
   */
  final AdNetwork[] createNetworks() {
    List<AdNetwork> list = new ArrayList<AdNetwork>();
    int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
    boolean isGoogleServiceAvailable = (result == 0);

    if ("Y".equals(initialSettings.get("admob2"))
        && !"N".equalsIgnoreCase(settings.get("admob2")) && isGoogleServiceAvailable) {
      list.add(new AdMob2Ad(activity, container));
    }
    if ("Y".equals(initialSettings.get("adgeneration"))
        && !"N".equalsIgnoreCase(settings.get("adgeneration")) && isGoogleServiceAvailable) {
      list.add(new AdGenerationAd(activity, container));
    }
    if ("Y".equals(initialSettings.get("nend"))
        && !"N".equalsIgnoreCase(settings.get("nend"))) {
      list.add(new NendAd(activity, container));
    }
    return list.toArray(new AdNetwork[] {});
  }

  /**
   * With a default locale country of JP, startNetwork_JP is used if present, otherwise
   * startNetwork, which defaults to nend; with networks [admob2, nend] that gives 1. Matching
   * ignores case, and a name that matches no network, or no name at all, gives 0.
   */
  static int findStartIndex(Map<String, String> settings, AdNetwork[] networks) {
    String startNetworkName = null;
    // a country specific start network takes precedence
    Locale locale = Locale.getDefault();
    if (locale != null && !"".equals(locale.getCountry())) {
      startNetworkName = settings.get("startNetwork_" + locale.getCountry());
    }
    if (startNetworkName == null) {
      startNetworkName = settings.get("startNetwork");
    }
    for (int i = 0; i < networks.length; i++) {
      if (networks[i].getName().equalsIgnoreCase(startNetworkName)) {
        return i;
      }
    }
    return 0;
  }

  public void stop() {
    if (rotationTimer != null) {
      rotationTimer.cancel();
      rotationTimer = null;
    }
    if (networks != null) {
      for (AdNetwork network : networks) {
        network.destroy();
      }
    }
    networks = null;
  }

  /**
   * Shows the current network and replaces any running timer with one that first fires after
   * changeInterval seconds and then repeats at that interval; the default 600 gives 600000 ms.
   */
  public void startRotation() {
    if (networks == null) {
      return;
    }
    networks[currentIndex].show();
    TimerTask task = new RotationTimerTask(this);
    if (rotationTimer != null) {
      rotationTimer.cancel();
      rotationTimer = null;
    }
    rotationTimer = new Timer();
    int period = Integer.parseInt(settings.get("changeInterval")) * 1000;
    rotationTimer.schedule(task, period, period);
    onRotate();
  }

  /**
   * Keeps the networks loaded, so startRotation can resume at the same index.
   */
  public void pause() {
    if (networks == null) {
      return;
    }
    networks[currentIndex].hide();
    if (rotationTimer != null) {
      rotationTimer.cancel();
      rotationTimer = null;
    }
  }

  /**
   * With three networks and currentIndex 2, the next index is (2 + 1) % 3 = 0, so the rotation
   * wraps to the first network.
   */
  public void rotateNext() {
    networks[currentIndex].hide();
    currentIndex = (currentIndex + 1) % networks.length;
    networks[currentIndex].show();
    onRotate();
  }

  final void onRotate() {
  }

  /**
   * Reads "key=value" lines from the given URL over the built-in defaults.
   */
  static HashMap<String, String> fetchSettings(String url) {
    HttpURLConnection conn = null;
    InputStreamReader is = null;
    BufferedReader br = null;
    // Defaults go in first, so a key read from the response overrides its default and a key absent
    // from the response keeps it.
    HashMap<String, String> settings = new HashMap<String, String>();
    settings.put("refreshInterval", "60");
    settings.put("changeInterval", "600");
    settings.put("startNetwork", "nend");
    settings.put("adgeneration", "Y");
    settings.put("nend", "Y");
    settings.put("admob2", "Y");
    try {
      conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setRequestMethod("GET");
      conn.setDoInput(true);
      conn.setConnectTimeout(10000);
      conn.setReadTimeout(10000);
      conn.connect();
      // Any status other than 200 returns only the defaults.
      if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
        is = new InputStreamReader(conn.getInputStream());
        br = new BufferedReader(is);
        String line;
        while ((line = br.readLine()) != null) {
          // Splits at the first "=" only, so "a=b=c" stores key a with value b=c; lines without
          // "=" are skipped.
          String[] tokens = line.split("=", 2);
          if (tokens.length >= 2) {
            settings.put(tokens[0], tokens[1]);
          }
        }
      }
    } catch (Exception e) {
      // keep the defaults and whatever was read so far
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (Exception e) {
        }
      }
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return settings;
  }

}
