package com.a.a.a;

/** Stand-in for the AdGeneration SDK's listener: b() an ad was received, a() it failed. */
public abstract class s {
    public void b() {
    }

    public void a(r.a errorCode) {
    }
}
