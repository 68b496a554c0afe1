package com.a.a.a;

import android.content.Context;

import placeholder.PlaceholderAdView;

/** Stand-in for the AdGeneration SDK's ad view: shows a placeholder instead of an ad. */
public class a_2 extends PlaceholderAdView {
    /** Ad frame sizes. */
    public enum d {
        SP
    }

    private s listener;

    public a_2(Context context) {
        super(context, "AdGeneration");
    }

    public void setLocationId(String locationId) {
    }

    public void setAdFrameSize(d size) {
    }

    public void setAdListener(s listener) {
        this.listener = listener;
    }

    /** Starts loading. */
    public void b() {
        begin();
    }

    /** Stops. */
    public void c() {
        end();
    }

    @Override
    protected void onReceived() {
        if (listener != null) {
            listener.b();
        }
    }
}
