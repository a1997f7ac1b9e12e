package ir.tapsell.plus.z.d;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.plus.i;
import ir.tapsell.plus.m;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.n;
import ir.tapsell.plus.s;
import ir.tapsell.plus.w;

import java.util.HashMap;

/**
 * AdMob adapter singleton. d_3 maps request info to a loaded, unshown ad. f_2 maps request id to
 * the caller's show listener. e_2 keeps native ads once they have been shown.
 */
public class a {

    private static a i_3;

    private c a_3;
    private b b_3;
    private g c;
    private int g;

    /**
     * Routes loader events to the show listener for the given id: open, close, reward and error.
     */
    private ir.tapsell.plus.z.b h = new ir.tapsell.plus.z.b() {

        @Override
        public void a(String placementId) {
            a.this.a(placementId);
        }

        @Override
        public void b(String placementId) {
            a.this.b(placementId);
        }

        @Override
        public void c(String placementId) {
            a.this.d(placementId);
        }

        @Override
        public void a(String placementId, String error) {
            a.this.a(placementId, error);
        }

    };

    private HashMap<String, e> d_3 = new HashMap<>();
    private HashMap<String, AdShowListener> f_2 = new HashMap<>();
    private HashMap<String, e> e_2 = new HashMap<>();

    private a(Application application) {
        String adMobAppId = ir.tapsell.plus.e.c().f.adMobId;
        a(application, adMobAppId);
    }

    private void d(String localId) {
        AdShowListener listener = f_2.get(localId);
        if (listener != null) {
            listener.onRewarded();
        }
    }

    /**
     * Synchronized second check, so only one instance is created even if a(Application) races on
     * its unsynchronized first check.
     */
    private static synchronized void b(Application application) {
        if (i_3 == null) {
            i_3 = new a(application);
        }
    }

    private void c(Context context, final String zoneId,
                   final String requestInfo, final ir.tapsell.plus.z.a callback) {

        i.a(false, "AdMobImp", "requestRewardedVideoAd");

        // A loaded ad is already cached for this request, so the network is told to use it and no
        // second load runs.
        if (!c(requestInfo)) {
            callback.a(AdNetworkEnum.AD_MOB);
            return;
        }

        m.a().a(zoneId, AdNetworkEnum.AD_MOB);

        c loader = c();
        loader.b(context, requestInfo, new f() {
            @Override
            public void a(e loadedAd) {
                m.a().b(zoneId, AdNetworkEnum.AD_MOB);
                a.this.a(requestInfo, loadedAd, callback);
            }

            @Override
            public void a(String error) {
                m.a().a(zoneId, AdNetworkEnum.AD_MOB, error);
                callback.a(error);
            }
        });

    }

    public static a a(Application application) {
        if (i_3 == null) {
            b(application);
        }
        return i_3;
    }

    private void b(Context context, final String zoneId,
                   final String requestInfo, final ir.tapsell.plus.z.a callback) {

        i.a(false, "AdMobImp", "requestNativeBanner");

        if (!c(requestInfo)) {
            // With a cached native ad, its local id (field f) is passed back instead of loading
            // again.
            callback.a(AdNetworkEnum.AD_MOB, requestInfo, d_3.get(requestInfo).f);
            return;
        }

        m.a().a(zoneId, AdNetworkEnum.AD_MOB);

        g loader = b();
        loader.b(context, requestInfo, new f() {
            @Override
            public void a(e loadedAd) {
                m.a().b(zoneId, AdNetworkEnum.AD_MOB);
                a.this.a(requestInfo, loadedAd, callback);
            }

            @Override
            public void a(String error) {
                m.a().a(zoneId, AdNetworkEnum.AD_MOB, error);
                callback.a(error);
            }
        });

    }

    private void a(Application application, String adMobAppId) {
        String sdkClassName = "com.google.android.gms.ads.MobileAds";
        boolean imp = w.c(sdkClassName);
        if (!imp) {
            i.a("AdMobImp", "admob imp error");
            return;
        }

        i.a(false, "AdMobImp", "initialize");
        MobileAds.initialize(application, adMobAppId);

    }

    // True when no loaded ad is held for this request
    private boolean c(String requestInfo) {
        e loadedAd = d_3.get(requestInfo);
        return loadedAd == null || !loadedAd.a;
    }

    private c c() {
        if (a_3 == null) {
            a_3 = new c(h);
        }
        return a_3;
    }

    public void a(Context context, n zoneConfig,
                  String requestInfoPayload, ir.tapsell.plus.z.a callback) {

        String sdkClassName = "com.google.android.gms.ads.MobileAds";
        boolean imp = w.c(sdkClassName);
        if (!imp) {
            String error = "admob imp error";
            i.a("AdMobImp", error);
            m.a().a(zoneConfig.b, AdNetworkEnum.AD_MOB, error);
            callback.a(error);
            return;
        }

        i.a(false, "AdMobImp", "requestAd");

        switch (zoneConfig.c) {
            case REWARDED_VIDEO:
                c(context, zoneConfig.b, requestInfoPayload, callback);
                break;
            case INTERSTITIAL:
                a(context, zoneConfig.b, requestInfoPayload, callback);
                break;
            case NATIVE_BANNER:
                b(context, zoneConfig.b, requestInfoPayload, callback);
                break;
            case STANDARD_BANNER:
                a(context, zoneConfig.b, zoneConfig.d, zoneConfig.e, requestInfoPayload,
                        zoneConfig.h, callback);
                break;
            default:
                break;
        }

    }

    private g b() {
        if (c == null) {
            c = new g();
        }
        return c;
    }

    private void b(String requestId, s request) {
        i.a(false, "AdMobImp", "showNative " + request.e);

        e nativeAd = e_2.get(request.e);
        if (nativeAd != null) {
            g loader = b();
            loader.a(null, request, nativeAd, requestId);
        } else {
            // Removed from d_3 on first show and moved to e_2 under its local id, so later shows
            // reuse it. A native ad in e_2 is never requested again through d_3.
            e loadedAd = d_3.remove(requestId);
            if (loadedAd != null) {
                g loader = b();
                loader.a(null, request, loadedAd, requestId);
                e_2.put(loadedAd.f, loadedAd);
            } else {
                a(request, "Ad is not ready");
            }
        }
    }

    public void a(final Activity activity, final s request,
                  final String requestId, AdTypeEnum type) {

        String sdkClassName = "com.google.android.gms.ads.MobileAds";
        boolean imp = w.c(sdkClassName);
        if (!imp) {
            String error = "admob imp error";
            i.a("AdMobImp", error);
            ir.tapsell.plus.a0.b.a(activity, error, "PLUS_SHOW_ERROR");
            if (request.a != null) {
                request.a.onError(error);
            }
            return;
        }

        // Registered before dispatch so loader events can find the listener by request id. The
        // entry is never removed here, and a repeated id replaces the old listener.
        f_2.put(requestId, request.a);

        i.a(false, "AdMobImp", "showAd");
        switch (type) {
            case REWARDED_VIDEO:
                a(activity, requestId, request);
                break;
            case INTERSTITIAL:
                a(requestId, request);
                break;
            case NATIVE_BANNER:
                b(requestId, request);
                break;
            default:
                break;
        }

    }

    private void b(String requestId) {
        AdShowListener listener = f_2.get(requestId);
        if (listener != null) {
            listener.onOpened();
        }
    }

    private void a(Context context, final String zoneId,
                   final String requestInfo, final ir.tapsell.plus.z.a callback) {

        i.a(false, "AdMobImp", "requestInterstitial");

        if (!c(requestInfo)) {
            callback.a(AdNetworkEnum.AD_MOB);
            return;
        }

        m.a().a(zoneId, AdNetworkEnum.AD_MOB);

        b loader = a();
        loader.b(context, requestInfo, new f() {
            @Override
            public void a(e loadedAd) {
                m.a().b(zoneId, AdNetworkEnum.AD_MOB);
                a.this.a(requestInfo, loadedAd, callback);
            }

            @Override
            public void a(String error) {
                m.a().a(zoneId, AdNetworkEnum.AD_MOB, error);
                callback.a(error);
            }
        });

    }

    private void a(Context context, final String zoneId, ViewGroup container,
                   TapsellPlusBannerType bannerType, final String requestInfo,
                   long refreshTime, final ir.tapsell.plus.z.a callback) {

        i.a(false, "AdMobImp", "showBannerAd");

        m.a().a(zoneId, AdNetworkEnum.AD_MOB);

        final AdSize adSize = a(bannerType);
        if (adSize == null) {
            String error = "invalid ad size";
            i.a("AdMobImp", error);

            m.a().a(zoneId, AdNetworkEnum.AD_MOB, error);
            callback.a(error);
            return;
        }

        // Banners bypass the d_3 cache, so every call starts a new load with its own refresh time.
        d.a(context, container, requestInfo, adSize, zoneId, refreshTime, new f() {
            @Override
            public void a(e loadedAd) {
                // On success only the network is passed, with no local id, since a banner is shown
                // where it loads.
                callback.a(AdNetworkEnum.AD_MOB);
            }

            @Override
            public void a(String error) {
                m.a().a(zoneId, AdNetworkEnum.AD_MOB, error);
                callback.a(error);
            }
        });

    }

    private void a(String requestInfo, e loadedAd, ir.tapsell.plus.z.a callback) {
        i.a(false, "AdMobImp", "requestResponse " + requestInfo);
        // Local ids are a per-instance counter: the first load gets "1", the next "2". A reload
        // under the same request info replaces the previous cached entry.
        g++;
        String id = String.valueOf(g);
        loadedAd.f = id;
        d_3.put(requestInfo, loadedAd);
        callback.a(AdNetworkEnum.AD_MOB, requestInfo, id);
    }

    private b a() {
        if (b_3 == null) {
            b_3 = new b(h);
        }
        return b_3;
    }

    private void a(Activity activity, String requestId, s request) {
        i.a(false, "AdMobImp", "showRewardedVideo");
        e loadedAd = d_3.get(requestId);
        if (loadedAd != null) {
            c loader = c();
            loader.a(activity, loadedAd);
            // Removed after the show starts, so each loaded ad is shown at most once.
            d_3.remove(requestId);
        } else {
            a(request, "Ad is not ready");
        }
    }

    private void a(String requestId, s request) {
        i.a(false, "AdMobImp", "showInterstitial");
        e loadedAd = d_3.get(requestId);
        if (loadedAd != null) {
            b loader = a();
            loader.b(loadedAd);
            // Same one-shot rule as rewarded video: the entry is dropped once the show is handed
            // to the loader.
            d_3.remove(requestId);
        } else {
            a(request, "Ad is not ready");
        }
    }

    private void a(String requestId) {
        AdShowListener listener = f_2.get(requestId);
        if (listener != null) {
            listener.onClosed();
        }
    }

    private void a(String localId, String error) {
        AdShowListener listener = f_2.get(localId);
        ir.tapsell.plus.a0.b.a(null, error, "PLUS_SHOW_ERROR");
        if (listener != null) {
            listener.onError(error);
        }
    }

    /**
     * Only these five sizes map to AdMob. Any other type yields null and the banner request fails
     * with "invalid ad size".
     */
    private AdSize a(TapsellPlusBannerType bannerType) {
        switch (bannerType) {
            case BANNER_320x50: return AdSize.BANNER;
            case BANNER_468x60: return AdSize.FULL_BANNER;
            case BANNER_300x250: return AdSize.MEDIUM_RECTANGLE;
            case BANNER_320x100: return AdSize.LARGE_BANNER;
            case BANNER_728x90: return AdSize.LEADERBOARD;
            default: return null;
        }
    }

    private void a(s request, String reason) {
        i.a(false, "AdMobImp", "deliver error " + reason);
        ir.tapsell.plus.a0.b.a(null, reason, "PLUS_SHOW_ERROR");
        if (request.a != null) {
            request.a.onError(reason);
            // The listener is cleared after a delivered error, so a request reports at most one
            // error through this path.
            request.a = null;
        }
    }

}
