package ir.tapsell.plus.z.d;

import android.content.Context;

/** Stand-in for Tapsell Plus's AdMob interstitial loader: a show is opened, then closed. */
public class b {
    private final ir.tapsell.plus.z.b listener;

    public b(ir.tapsell.plus.z.b listener) {
        this.listener = listener;
    }

    public void b(Context context, String placementId, f callback) {
        e.load(context, placementId, callback);
    }

    public void b(e ad) {
        e.post(() -> {
            listener.b(ad.placementId);
            listener.a(ad.placementId);
        });
    }
}
