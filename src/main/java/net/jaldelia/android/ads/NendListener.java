/*
 * Forwards nend view events to the owner's callback: a reports true, b logs and reports false, and
 * c and d ignore their events. Nothing is reported while the owner's callback is null.
 */
package net.jaldelia.android.ads;

import android.util.Log;

import net.nend.network.t;
import net.nend.network.x;

class NendListener implements t {

  final NendAd owner;

  NendListener(NendAd owner) {
    this.owner = owner;
  }

  @Override
  public void a(x nendView) {
    if (owner.callback != null) {
      owner.callback.onResult(true);
    }
  }

  @Override
  public void b(x nendView) {
    Log.w("common.ad", "AdNendWrapper#onFailedToReceiveAd()");
    if (owner.callback != null) {
      owner.callback.onResult(false);
    }
  }

  @Override
  public void c(x nendView) {

  }

  @Override
  public void d(x nendView) {

  }

}
