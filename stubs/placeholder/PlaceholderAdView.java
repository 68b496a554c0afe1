package placeholder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in shared by the ad SDK stand-ins (AdMob, AdGeneration, nend): no ad is fetched. A started
 * view shows a plain label naming its network and reports a received ad on the main thread.
 */
public abstract class PlaceholderAdView extends FrameLayout {
    private final String network;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            onReceived();
        }
    };

    protected PlaceholderAdView(Context context, String network) {
        super(context);
        this.network = network;
    }

    protected void begin() {
        end();
        TextView label = new TextView(getContext());
        label.setText(network + " ad");
        addView(label);
        handler.post(report);
    }

    protected void end() {
        handler.removeCallbacks(report);
        removeAllViews();
    }

    /** Tells the view's listener, if it still has one, that an ad arrived. */
    protected abstract void onReceived();
}
