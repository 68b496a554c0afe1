package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK's ad sizes: a is the banner. */
public class AdSize {
    /**
     * This size has no width or height, unlike the real banner size of 320×50 dp.
     */
    public static final AdSize a = new AdSize();
}
