package ir.tapsell.plus.z.d;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tapsell Plus's loaded AdMob ad (a: still loaded, f: the adapter's local id), and
 * for AdMob's network: a load succeeds while the device is online and fails while it is offline,
 * answering later on the main looper as a network does.
 */
public class e {
    public boolean a = true;
    public String f;
    final String placementId;

    e(String placementId) {
        this.placementId = placementId;
    }

    static void load(Context context, String placementId, f callback) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        post(() -> {
            if (online) {
                callback.a(new e(placementId));
            } else {
                callback.a("No network connection");
            }
        });
    }

    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
