package ir.tapsell.plus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdTypeEnum;

import java.util.HashMap;

/**
 * Stand-in for Tapsell Plus's core: every zone goes to the AdMob adapter, with the zone id as the
 * request info, and the adapter's answers go back to the caller.
 */
public class TapsellPlus {
    private static final HashMap<String, n> zones = new HashMap<>();
    private static final HashMap<String, String> localIds = new HashMap<>();

    /**
     * appKey is ignored here, whereas the real TapsellPlus.initialize uses it to register the app
     * with Tapsell.
     */
    public static void initialize(Context context, String appKey) {
        adapter(context);
    }

    public static void requestRewardedVideo(Activity activity, String zoneId, AdRequestCallback callback) {
        request(activity, new n(zoneId, AdTypeEnum.REWARDED_VIDEO), callback);
    }

    public static void requestInterstitial(Activity activity, String zoneId, AdRequestCallback callback) {
        request(activity, new n(zoneId, AdTypeEnum.INTERSTITIAL), callback);
    }

    public static void showBannerAd(Activity activity, ViewGroup container, String zoneId,
                                    TapsellPlusBannerType bannerType, AdRequestCallback callback) {
        n zone = new n(zoneId, AdTypeEnum.STANDARD_BANNER);
        zone.d = container;
        zone.e = bannerType;
        request(activity, zone, callback);
    }

    public static void showAd(Activity activity, String zoneId, AdShowListener listener) {
        adapter(activity).a(activity, new s(listener, localIds.get(zoneId)), zoneId, zones.get(zoneId).c);
    }

    private static void request(Context context, n zone, AdRequestCallback callback) {
        zones.put(zone.b, zone);
        adapter(context).a(context, zone, zone.b, new ir.tapsell.plus.z.a() {
            @Override
            public void a(AdNetworkEnum network) {
                callback.response();
            }

            @Override
            public void a(AdNetworkEnum network, String requestInfo, String localId) {
                localIds.put(zone.b, localId);
                callback.response();
            }

            @Override
            public void a(String error) {
                callback.error(error);
            }
        });
    }

    private static ir.tapsell.plus.z.d.a adapter(Context context) {
        return ir.tapsell.plus.z.d.a.a((Application) context.getApplicationContext());
    }
}
