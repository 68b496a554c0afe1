/*
 * Forwards AdMob events to the owner's callback. a reports true, and onAdFailedToLoad logs the
 * code and reports false, each only while the owner has a callback. Every override also calls the
 * superclass.
 */
package net.jaldelia.android.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class AdMob2Listener extends AdListener {

  final AdMob2Ad owner;

  AdMob2Listener(AdMob2Ad owner) {
    this.owner = owner;
  }

  @Override
  public void a() {
    if (owner.callback != null) {
      owner.callback.onResult(true);
    }
    super.a();
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    Log.w("common.ad", "AdMob2Wrapper#onAdFailedToLoad() err=" + errorCode);
    if (owner.callback != null) {
      owner.callback.onResult(false);
    }
    super.onAdFailedToLoad(errorCode);
  }

  @Override
  public void b() {
    super.b();
  }

  @Override
  public void c() {
    super.c();
  }

  @Override
  public void d() {
    super.d();
  }

}
