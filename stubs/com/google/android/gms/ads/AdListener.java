package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK's listener: a() an ad loaded; b(), c(), d() other ad events. */
public abstract class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
