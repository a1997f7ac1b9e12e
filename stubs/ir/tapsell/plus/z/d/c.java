package ir.tapsell.plus.z.d;

import android.app.Activity;
import android.content.Context;

/** Stand-in for Tapsell Plus's AdMob rewarded video loader: a show is opened, rewarded, then closed. */
public class c {
    private final ir.tapsell.plus.z.b listener;

    public c(ir.tapsell.plus.z.b listener) {
        this.listener = listener;
    }

    public void b(Context context, String placementId, f callback) {
        e.load(context, placementId, callback);
    }

    public void a(Activity activity, e ad) {
        e.post(() -> {
            listener.b(ad.placementId);
            listener.c(ad.placementId);
            listener.a(ad.placementId);
        });
    }
}
