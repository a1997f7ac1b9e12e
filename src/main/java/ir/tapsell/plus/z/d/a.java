/*
 * Adapts the AdMob SDK to Tapsell Plus's request and show calls through a lazily created
 * singleton. A load request is routed by zone type; on success requestResponse stamps the ad with
 * a new local id, stores it in loadedAds under its request info, and returns that id to the
 * callback. A show request stores the caller's listener in showListeners under the request id,
 * then takes the stored ad and hands it to the object kept for that ad type. Events from the
 * rewarded and interstitial objects come back through adEventListener, which forwards each one to
 * the listener stored for the reported id. Standard banners skip the store and load straight into
 * a container.
 */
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
 * AdMob adapter singleton. loadedAds maps request info to a loaded, unshown ad. showListeners maps
 * request id to the caller's show listener. shownNativeAds keeps native ads once they have been
 * shown.
 */
public class a {

    /**
     * Built at most once, by createInstance; a(Application) returns it.
     */
    private static a instance;

    private c rewardedVideoLoader;
    private b interstitialLoader;
    private g nativeBannerLoader;
    /**
     * Source of the local ids; it is incremented before use, so ids run "1", "2", "3" and so on,
     * and it is never reset for the life of the singleton.
     */
    private int lastLocalId;

    /**
     * One listener shared by rewardedVideoLoader and interstitialLoader; its four methods map to
     * closed, opened, rewarded and error, and each looks up showListeners by the id it is given.
     */
    private ir.tapsell.plus.z.b adEventListener = new ir.tapsell.plus.z.b() {

        @Override
        public void a(String placementId) {
            a.this.onAdClosed(placementId);
        }

        @Override
        public void b(String placementId) {
            a.this.onAdOpened(placementId);
        }

        @Override
        public void c(String placementId) {
            a.this.onAdRewarded(placementId);
        }

        @Override
        public void a(String placementId, String error) {
            a.this.onAdError(placementId, error);
        }

    };

    private HashMap<String, e> loadedAds = new HashMap<>();
    private HashMap<String, AdShowListener> showListeners = new HashMap<>();
    private HashMap<String, e> shownNativeAds = new HashMap<>();

    /**
     * Private so every caller goes through a(Application); the AdMob app id is read once here, so
     * a later change to it does not reach this instance.
     */
    private a(Application application) {
        String adMobAppId = ir.tapsell.plus.e.c().f.adMobId;
        initialize(application, adMobAppId);
    }

    /**
     * Acts only if a show call stored a listener for this id; otherwise the reward is dropped
     * without notice.
     */
    private void onAdRewarded(String localId) {
        AdShowListener listener = showListeners.get(localId);
        if (listener != null) {
            listener.onRewarded();
        }
    }

    /**
     * Synchronized, with the null check repeated inside, so concurrent first calls still build one
     * instance; the unlocked check in a(Application) only skips the lock once the instance exists.
     */
    private static synchronized void createInstance(Application application) {
        if (instance == null) {
            instance = new a(application);
        }
    }

    private void requestRewardedVideoAd(Context context, final String zoneId,
                   final String requestInfo, final ir.tapsell.plus.z.a callback) {

        i.a(false, "AdMobImp", "requestRewardedVideoAd");

        // When an ad for this request info is already held, the callback gets only the network at
        // once and no new load starts.
        if (!needsLoad(requestInfo)) {
            callback.a(AdNetworkEnum.AD_MOB);
            return;
        }

        m.a().a(zoneId, AdNetworkEnum.AD_MOB);

        c loader = getRewardedVideoLoader();
        loader.b(context, requestInfo, new f() {
            @Override
            public void a(e loadedAd) {
                m.a().b(zoneId, AdNetworkEnum.AD_MOB);
                a.this.requestResponse(requestInfo, loadedAd, callback);
            }

            @Override
            public void a(String error) {
                m.a().a(zoneId, AdNetworkEnum.AD_MOB, error);
                callback.a(error);
            }
        });

    }

    /**
     * The Application is used only on the first call; later calls ignore it and return the
     * existing instance.
     */
    public static a a(Application application) {
        if (instance == null) {
            createInstance(application);
        }
        return instance;
    }

    private void requestNativeBanner(Context context, final String zoneId,
                   final String requestInfo, final ir.tapsell.plus.z.a callback) {

        i.a(false, "AdMobImp", "requestNativeBanner");

        if (!needsLoad(requestInfo)) {
            // A cached native ad answers with the id stamped into f when it was loaded, the same
            // shape a fresh load returns.
            callback.a(AdNetworkEnum.AD_MOB, requestInfo, loadedAds.get(requestInfo).f);
            return;
        }

        m.a().a(zoneId, AdNetworkEnum.AD_MOB);

        g loader = getNativeBannerLoader();
        loader.b(context, requestInfo, new f() {
            @Override
            public void a(e loadedAd) {
                m.a().b(zoneId, AdNetworkEnum.AD_MOB);
                a.this.requestResponse(requestInfo, loadedAd, callback);
            }

            @Override
            public void a(String error) {
                m.a().a(zoneId, AdNetworkEnum.AD_MOB, error);
                callback.a(error);
            }
        });

    }

    /**
     * If the check on the MobileAds class name fails, the SDK is not initialized and no error
     * reaches any caller; each later request and show repeats the check and fails on its own.
     */
    private void initialize(Application application, String adMobAppId) {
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
    private boolean needsLoad(String requestInfo) {
        // An entry whose a flag is false counts as missing, so it is loaded again and then
        // replaced in requestResponse.
        e loadedAd = loadedAds.get(requestInfo);
        return loadedAd == null || !loadedAd.a;
    }

    private c getRewardedVideoLoader() {
        if (rewardedVideoLoader == null) {
            rewardedVideoLoader = new c(adEventListener);
        }
        return rewardedVideoLoader;
    }

    /**
     * Dispatches on zoneConfig.c; an ad type outside the four cases does nothing and leaves the
     * callback uncalled.
     */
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
                requestRewardedVideoAd(context, zoneConfig.b, requestInfoPayload, callback);
                break;
            case INTERSTITIAL:
                requestInterstitial(context, zoneConfig.b, requestInfoPayload, callback);
                break;
            case NATIVE_BANNER:
                requestNativeBanner(context, zoneConfig.b, requestInfoPayload, callback);
                break;
            case STANDARD_BANNER:
                // zoneConfig.d, e and h go in as the banner's container, bannerType and
                // refreshTime.
                showBannerAd(context, zoneConfig.b, zoneConfig.d, zoneConfig.e, requestInfoPayload,
                        zoneConfig.h, callback);
                break;
            default:
                break;
        }

    }

    private g getNativeBannerLoader() {
        if (nativeBannerLoader == null) {
            // Built without adEventListener, unlike the rewarded and interstitial loaders.
            nativeBannerLoader = new g();
        }
        return nativeBannerLoader;
    }

    /**
     * A native ad can be shown more than once: the first show finds it in loadedAds by requestId,
     * and later shows find it in shownNativeAds only when request.e equals the local id stored in
     * its f.
     */
    private void showNative(String requestId, s request) {
        i.a(false, "AdMobImp", "showNative " + request.e);

        e nativeAd = shownNativeAds.get(request.e);
        if (nativeAd != null) {
            g loader = getNativeBannerLoader();
            loader.a(null, request, nativeAd, requestId);
        } else {
            // Removed from loadedAds on first show and moved to shownNativeAds under its local id, so
            // later shows reuse it. A native ad in shownNativeAds is never requested again through
            // loadedAds.
            e loadedAd = loadedAds.remove(requestId);
            if (loadedAd != null) {
                g loader = getNativeBannerLoader();
                loader.a(null, request, loadedAd, requestId);
                shownNativeAds.put(loadedAd.f, loadedAd);
            } else {
                deliverError(request, "Ad is not ready");
            }
        }
    }

    /**
     * Types outside the three cases store the listener and do nothing else.
     */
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

        // Stored before dispatch so events raised during the show find the listener; it may be
        // null, which the on... handlers check, and nothing in this class removes it afterwards.
        showListeners.put(requestId, request.a);

        i.a(false, "AdMobImp", "showAd");
        switch (type) {
            case REWARDED_VIDEO:
                showRewardedVideo(activity, requestId, request);
                break;
            case INTERSTITIAL:
                showInterstitial(requestId, request);
                break;
            case NATIVE_BANNER:
                showNative(requestId, request);
                break;
            default:
                break;
        }

    }

    /**
     * A show listener is looked up by the id the loader reports; if none is stored, the event is
     * ignored.
     */
    private void onAdOpened(String requestId) {
        AdShowListener listener = showListeners.get(requestId);
        if (listener != null) {
            listener.onOpened();
        }
    }

    private void requestInterstitial(Context context, final String zoneId,
                   final String requestInfo, final ir.tapsell.plus.z.a callback) {

        i.a(false, "AdMobImp", "requestInterstitial");

        if (!needsLoad(requestInfo)) {
            callback.a(AdNetworkEnum.AD_MOB);
            return;
        }

        m.a().a(zoneId, AdNetworkEnum.AD_MOB);

        b loader = getInterstitialLoader();
        loader.b(context, requestInfo, new f() {
            @Override
            public void a(e loadedAd) {
                m.a().b(zoneId, AdNetworkEnum.AD_MOB);
                a.this.requestResponse(requestInfo, loadedAd, callback);
            }

            @Override
            public void a(String error) {
                m.a().a(zoneId, AdNetworkEnum.AD_MOB, error);
                callback.a(error);
            }
        });

    }

    /**
     * Unlike the other loads, a successful banner gives the callback only the network, with no
     * local id, and m.a().b is not called.
     */
    private void showBannerAd(Context context, final String zoneId, ViewGroup container,
                   TapsellPlusBannerType bannerType, final String requestInfo,
                   long refreshTime, final ir.tapsell.plus.z.a callback) {

        i.a(false, "AdMobImp", "showBannerAd");

        m.a().a(zoneId, AdNetworkEnum.AD_MOB);

        // Only the five banner types handled in getAdSize map to an AdMob size; any other type
        // fails here before a load starts.
        final AdSize adSize = getAdSize(bannerType);
        if (adSize == null) {
            String error = "invalid ad size";
            i.a("AdMobImp", error);

            m.a().a(zoneId, AdNetworkEnum.AD_MOB, error);
            callback.a(error);
            return;
        }

        // Banners bypass the loadedAds cache, so every call starts a new load with its own refresh
        // time.
        d.a(context, container, requestInfo, adSize, zoneId, refreshTime, new f() {
            @Override
            public void a(e loadedAd) {
                callback.a(AdNetworkEnum.AD_MOB);
            }

            @Override
            public void a(String error) {
                m.a().a(zoneId, AdNetworkEnum.AD_MOB, error);
                callback.a(error);
            }
        });

    }

    /**
     * Example: after two earlier loads lastLocalId is 2, so this ad gets id "3", replaces any
     * older entry for the same requestInfo, and "3" is passed to the callback.
     */
    private void requestResponse(String requestInfo, e loadedAd, ir.tapsell.plus.z.a callback) {
        i.a(false, "AdMobImp", "requestResponse " + requestInfo);
        lastLocalId++;
        String id = String.valueOf(lastLocalId);
        loadedAd.f = id;
        loadedAds.put(requestInfo, loadedAd);
        callback.a(AdNetworkEnum.AD_MOB, requestInfo, id);
    }

    private b getInterstitialLoader() {
        if (interstitialLoader == null) {
            interstitialLoader = new b(adEventListener);
        }
        return interstitialLoader;
    }

    private void showRewardedVideo(Activity activity, String requestId, s request) {
        i.a(false, "AdMobImp", "showRewardedVideo");
        // The entry is removed after it is passed on, so a second show with the same id gets "Ad
        // is not ready".
        e loadedAd = loadedAds.get(requestId);
        if (loadedAd != null) {
            c loader = getRewardedVideoLoader();
            loader.a(activity, loadedAd);
            loadedAds.remove(requestId);
        } else {
            deliverError(request, "Ad is not ready");
        }
    }

    private void showInterstitial(String requestId, s request) {
        i.a(false, "AdMobImp", "showInterstitial");
        e loadedAd = loadedAds.get(requestId);
        if (loadedAd != null) {
            b loader = getInterstitialLoader();
            // Same one-shot rule as rewarded videos: the stored ad is dropped once it has been
            // handed over for showing.
            loader.b(loadedAd);
            loadedAds.remove(requestId);
        } else {
            deliverError(request, "Ad is not ready");
        }
    }

    private void onAdClosed(String requestId) {
        AdShowListener listener = showListeners.get(requestId);
        if (listener != null) {
            listener.onClosed();
        }
    }

    /**
     * The error reaches ir.tapsell.plus.a0.b.a even when no listener is stored for the id.
     */
    private void onAdError(String localId, String error) {
        AdShowListener listener = showListeners.get(localId);
        ir.tapsell.plus.a0.b.a(null, error, "PLUS_SHOW_ERROR");
        if (listener != null) {
            listener.onError(error);
        }
    }

    /**
     * Any other type returns null, which showBannerAd turns into the "invalid ad size" error.
     */
    private AdSize getAdSize(TapsellPlusBannerType bannerType) {
        switch (bannerType) {
            case BANNER_320x50: return AdSize.BANNER;
            case BANNER_468x60: return AdSize.FULL_BANNER;
            case BANNER_300x250: return AdSize.MEDIUM_RECTANGLE;
            case BANNER_320x100: return AdSize.LARGE_BANNER;
            case BANNER_728x90: return AdSize.LEADERBOARD;
            default: return null;
        }
    }

    /**
     * Clears request.a after notifying it, so the same request object reports at most one error
     * this way; the copy already stored in showListeners is left in place.
     */
    private void deliverError(s request, String reason) {
        i.a(false, "AdMobImp", "deliver error " + reason);
        ir.tapsell.plus.a0.b.a(null, reason, "PLUS_SHOW_ERROR");
        if (request.a != null) {
            request.a.onError(reason);
            request.a = null;
        }
    }

}
