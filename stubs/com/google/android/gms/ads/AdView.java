package com.google.android.gms.ads;

import android.content.Context;

import placeholder.PlaceholderAdView;

/** Stand-in for the Mobile Ads SDK's banner view: shows a placeholder instead of an ad. */
public class AdView extends PlaceholderAdView {
    private AdListener listener;

    public AdView(Context context) {
        super(context, "AdMob");
    }

    /**
     * Ignored here, whereas the real view keeps the unit ID that loadAd requires.
     */
    public void setAdUnitId(String unitId) {
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        begin();
    }

    /** Destroys the view. */
    public void a() {
        end();
    }

    @Override
    protected void onReceived() {
        if (listener != null) {
            listener.a();
        }
    }
}
