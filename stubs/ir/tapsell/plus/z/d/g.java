package ir.tapsell.plus.z.d;

import android.app.Activity;
import android.content.Context;

import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.s;

/** Stand-in for Tapsell Plus's AdMob native banner loader: a show reports opened to the request's listener. */
public class g {
    public void b(Context context, String placementId, f callback) {
        e.load(context, placementId, callback);
    }

    public void a(Activity activity, s request, e ad, String requestId) {
        AdShowListener listener = request.a;
        e.post(() -> {
            if (listener != null) {
                listener.onOpened();
            }
        });
    }
}
