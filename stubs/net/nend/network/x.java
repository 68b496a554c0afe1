package net.nend.network;

import android.content.Context;

import placeholder.PlaceholderAdView;

/** Stand-in for the nend SDK's ad view: shows a placeholder instead of an ad. */
public class x extends PlaceholderAdView {
    private t listener;

    /**
     * Spot id and API key are ignored here; the nend SDK requests ads with them.
     */
    public x(Context context, int spotId, String apiKey) {
        super(context, "nend");
    }

    public void setListener(t listener) {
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
            listener.a(this);
        }
    }
}
