/*
 * Forwards events from the a_2 view to its owner's callback. b reports true, and a logs the error
 * code and reports false; both do nothing while the owner's callback is null, as it is after
 * destroy.
 */
package net.jaldelia.android.ads;

import android.util.Log;

import com.a.a.a.r;
import com.a.a.a.s;

class AdGenerationListener extends s {

  final AdGenerationAd owner;

  AdGenerationListener(AdGenerationAd owner) {
    this.owner = owner;
  }

  @Override
  public void b() {
    if (owner.callback != null) {
      owner.callback.onResult(true);
    }
  }

  @Override
  public void a(r.a errorCode) {
    Log.w("common.ad", "AdGenerationWrapper#onFailedToReceiveAd() code=" + errorCode);
    if (owner.callback != null) {
      owner.callback.onResult(false);
    }
  }

}
