/*
 * Loads the ad, then adds a block sized as the AdSize's dp width and height times screen density:
 * 320 by 50 at density 2 gives 640 by 100 pixels.
 */
package ir.tapsell.plus.z.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;

/** Stand-in for Tapsell Plus's AdMob banner: a loaded banner is a plain block of its size in the container. */
public class d {
    public static void a(Context context, ViewGroup container, String placementId, AdSize size,
                         String zoneId, long refreshTime, f callback) {
        e.load(context, placementId, new f() {
            @Override
            public void a(e loadedAd) {
                float density = context.getResources().getDisplayMetrics().density;
                View banner = new View(context);
                banner.setBackgroundColor(0xFFFFC107);
                container.addView(banner, new ViewGroup.LayoutParams(
                        Math.round(size.getWidth() * density), Math.round(size.getHeight() * density)));
                callback.a(loadedAd);
            }

            @Override
            public void a(String error) {
                callback.a(error);
            }
        });
    }
}
