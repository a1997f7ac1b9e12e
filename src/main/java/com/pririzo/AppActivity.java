/*
 * Connects the game activity to Adjust attribution, Firebase analytics and Tapsell Plus ads for
 * the middleeast channel. Init starts Adjust and forwards the Firebase instance-ID token to Adjust
 * as the push token. It then initializes Tapsell Plus, starts loading one rewarded and one
 * interstitial ad, and shows a fixed 320x50 banner. Readiness of the two full-screen ads lives in
 * mIsRewardAdReady and mIsInterAdReady: load callbacks set them, show calls clear them, and the
 * Is...AvailableForTag methods just report them. Show callbacks report back through
 * SendMessageToUnity and Adjust events, and each close or show error starts the next load, while
 * the three Track overloads send one event id to Firebase and to the universal Adjust token.
 */
package com.pririzo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.elletix.motorcycle.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppActivity extends BaseActivity {
    static final String TAG = "MiddleEastAppActivity";
    FirebaseAnalytics mFirebaseAnalytics=null;
    /**
     * Kept so the anonymous callbacks can hand the activity to Adjust.setPushToken and
     * TapsellPlus.showAd; it is assigned first thing in Init, before any callback can run.
     */
    Activity mThisActivity = null;
    /**
     * Each flag becomes true only in a successful load callback and turns false when a load fails
     * or a show starts; the Show...ForTag methods return early while it is false.
     */
    boolean mIsRewardAdReady = false,mIsInterAdReady=false;
    /**
     * Consecutive load failures per ad type, used as the exponent of the retry delay and reset to
     * 0 on the next successful load.
     */
    int mRewardedRetryAttempt=0,mInterAdRetryAttempt=0;

    /**
     * The banner layout is inflated into mUnityPlayer, so that view must exist when this runs;
     * TapsellPlus.initialize comes before the ad requests and the banner that go through the same
     * SDK.
     */
    @Override
    protected void Init()
    {
        mThisActivity = this;
        String appToken=getString(R.string.adjust_app_token);
        // The environment is fixed to production, so events from every run of this build are sent
        // as production traffic.
        AdjustConfig config = new AdjustConfig(this, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);

        Adjust.onCreate(config);

        //Get Firebase ID
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The token arrives asynchronously; on failure it is only logged, and the push token is
        // then left to onNewToken in MyFirebaseMessagingService.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        Log.d(TAG,"token=>"+token);
                        Adjust.setPushToken(token,mThisActivity);
                    }
                });

        //Init Tapsell Plus
        TapsellPlus.initialize(this, getString(R.string.tapsell_plus_apikey));

        //Request Ads
        RequestRewardAd();
        // Both loads start at launch so each full-screen ad can already be ready the first time
        // the game asks for one.
        RequestInterAd();

        //show ad banner
        View ad_view = getLayoutInflater().inflate(R.layout.banner_view, mUnityPlayer);
        // The banner slot comes from the inflated banner_view layout; the banner is placed once
        // here and ShowBanner and HideBanner leave it untouched.
        ViewGroup standardBanner = ad_view.findViewById(R.id.standardBanner);
        // Both banner callbacks only log, so a banner that fails to load is not requested again.
        TapsellPlus.showBannerAd(this,standardBanner,getString(R.string.tapsell_plus_bannerid), TapsellPlusBannerType.BANNER_320x50, new AdRequestCallback() {
            @Override
            public void response() {
                Log.d(TAG,"Banner=> ready to show! ");
            }
            @Override
            public void error(String message) {
                Log.d(TAG,"Banner=> error: "+message);
            }
        });
    }

    /**
     * Requests a rewarded video from Tapsell Plus; success marks it ready, and failure schedules
     * this same method again with a growing delay, so loading repeats until one ad arrives.
     */
    void RequestRewardAd()
    {
        TapsellPlus.requestRewardedVideo(this, getString((R.string.tapsell_plus_rewardadid)), new AdRequestCallback() {
            @Override
            public void response() {
                // Resetting here makes the next run of failures start again at a 2 second delay.
                mRewardedRetryAttempt=0;
                mIsRewardAdReady=true;
                Log.d(TAG,"RewardAd=> ready to show!");
            }

            @Override
            public void error(String message) {
                mIsRewardAdReady=false;
                Log.d(TAG,"RewardAd=> error="+message);
                //Load the ad with an increasing delay up to 64 seconds
                mRewardedRetryAttempt++;
                // Attempt 1 waits 2^1 = 2 s and attempt 3 waits 8 s; from attempt 6 on the
                // exponent is capped, so every later retry waits 2^6 = 64 s (64000 ms).
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRewardedRetryAttempt)));

                // new Handler() binds to the looper of the thread delivering this callback, and
                // the retry runs on that thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RequestRewardAd();
                    }
                }, delayMillis);
            }
        });
    }

    /**
     * Same flow as RequestRewardAd for the interstitial zone, with its own ready flag and retry
     * counter so failures of one ad type never lengthen the other's backoff.
     */
    void RequestInterAd()
    {
        TapsellPlus.requestInterstitial(this, getString(R.string.tapsell_plus_interadid), new AdRequestCallback() {
            @Override
            public void response() {
                mInterAdRetryAttempt=0;
                mIsInterAdReady=true;
                Log.d(TAG,"InterAd=> ready to show!");
            }

            @Override
            public void error(String message) {
                mIsInterAdReady=false;
                Log.d(TAG,"InterAd=> error="+message);

                //Load the ad with an increasing delay up to 64 seconds
                mInterAdRetryAttempt++;
                // The same backoff applies here: 2, 4, 8, 16 and 32 s, then 64 s for every later
                // failure.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mInterAdRetryAttempt)));

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RequestInterAd();
                    }
                }, delayMillis);
            }
        });

    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Adjust receives the activity's resume and pause so its session tracking follows the
        // activity lifecycle.
        Adjust.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Adjust.onPause();
    }

    @Override
    public String GetChannel() {
        // Fixed channel string reported to the caller for this build flavor.
        return "android_middleeast";
    }

    @Override
    public void Login() {}

    /**
     * Visibility is not controlled per call; the banner placed in Init stays as it is whatever
     * visible or tag is passed.
     */
    @Override
    public void ShowBanner(boolean visible,String tag) {
    }

    @Override
    public void HideBanner() {

    }

    /**
     * Returns silently when no interstitial is loaded, so the game should check
     * IsInterstitialAdAvailableForTag first; the show itself runs on the UI thread.
     */
    @Override
    public void ShowInterstitialAdForTag(String tag) {
        if(mIsInterAdReady==false)
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before the show starts so a second call while this ad is on screen
                // returns early instead of showing the same ad again.
                mIsInterAdReady=false;
                TapsellPlus.showAd(mThisActivity, getString(R.string.tapsell_plus_interadid), new AdShowListener() {
                    @Override
                    public void onOpened() {
                        Log.d(TAG,"InterAd=> onOpened");
                        // The payload is empty, so the tag passed in is not sent back to the game.
                        SendMessageToUnity("callback_didShowAdWithTag","");
                        TrackAd("interADShow",getString(R.string.adjust_eventtoken_interadshow));
                    }

                    @Override
                    public void onRewarded() {
                        // Interstitials carry no reward, so this event is only logged and nothing
                        // is sent to the game.
                        Log.d(TAG,"InterAd=> onRewarded");
                    }

                    @Override
                    public void onError(String error) {
                        Log.d(TAG,"InterAd=> onError:"+error);
                        // A failed show leaves the flag false, so a fresh load is started here to
                        // make an interstitial available again.
                        RequestInterAd();
                    }

                    @Override
                    public void onClosed() {
                        Log.d(TAG,"InterAd=> onClosed");
                        SendMessageToUnity("callback_didHideAdWithTag","");
                        TrackAd("interADClose",getString(R.string.adjust_eventtoken_interadclose));
                        // The next interstitial is requested after close or a failed show, so it
                        // stays unavailable while one is on screen.
                        RequestInterAd();
                    }
                });
            }
        });

    }

    @Override
    public boolean IsInterstitialAdAvailableForTag(String tag) {
        return mIsInterAdReady;
    }

    /**
     * Same pattern as ShowInterstitialAdForTag; this path alone sends
     * callback_didCompleteAdWithTag, from onRewarded.
     */
    @Override
    public void ShowIncentivizedAdForTag(String tag) {
        if(mIsRewardAdReady==false)
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared up front for the same reason as the interstitial flag: one loaded ad is
                // never shown twice.
                mIsRewardAdReady=false;
                TapsellPlus.showAd(mThisActivity, getString(R.string.tapsell_plus_rewardadid), new AdShowListener() {
                    @Override
                    public void onOpened() {
                        Log.d(TAG,"RewardAd=> onOpened");
                        SendMessageToUnity("callback_didShowAdWithTag","");
                        TrackAd("rewardADShow",getString(R.string.adjust_eventtoken_rewardadshow));
                    }

                    @Override
                    public void onRewarded() {
                        Log.d(TAG,"RewardAd=> onRewarded");
                        SendMessageToUnity("callback_didCompleteAdWithTag","");
                    }

                    @Override
                    public void onError(String error) {
                        Log.d(TAG,"RewardAd=> onError:"+error);
                        // After a failed show the flag stays false until this new load succeeds.
                        RequestRewardAd();
                    }

                    @Override
                    public void onClosed() {
                        Log.d(TAG,"RewardAd=> onClosed");
                        SendMessageToUnity("callback_didHideAdWithTag","");
                        TrackAd("rewardADClose",getString(R.string.adjust_eventtoken_rewardadclose));
                        // The next rewarded ad loads after close, or after a failed show, once a
                        // show has started.
                        RequestRewardAd();
                    }
                });
            }
        });
    }

    @Override
    public boolean IsIncentivizedAdAvailableForTag(String tag) {
        return mIsRewardAdReady;
    }

    /**
     * Sends one Adjust event under the given token, with the ad event name as the eventId callback
     * parameter; nothing goes to Firebase.
     */
    void TrackAd(String eventId,String token)
    {
        AdjustEvent event = new AdjustEvent(token);
        event.addCallbackParameter("eventId",eventId);
        Adjust.trackEvent(event);
    }

    /**
     * Firebase logs the id as the event name with no parameters; Adjust always gets the universal
     * token with the id as a callback parameter, so Adjust events are told apart only by that
     * parameter.
     */
    @Override
    public void Track(String eventId) {
        //Firebase
        mFirebaseAnalytics.logEvent(eventId, null);

        //Adjust
        AdjustEvent event = new AdjustEvent(getString(R.string.adjust_eventtoken_universal));
        event.addCallbackParameter("eventId",eventId);
        Adjust.trackEvent(event);
    }

    /**
     * The single value is stored under the key param both in the Firebase bundle and in the Adjust
     * callback parameters.
     */
    @Override
    public void Track(String eventId, String param) {
        //Firebase
        Bundle bundle=new Bundle();
        bundle.putString("param", param);
        mFirebaseAnalytics.logEvent(eventId, bundle);

        //Adjust
        AdjustEvent event = new AdjustEvent(getString(R.string.adjust_eventtoken_universal));
        event.addCallbackParameter("eventId",eventId);
        event.addCallbackParameter("param",param);
        Adjust.trackEvent(event);
    }

    @Override
    public void Track(String eventId, HashMap<String, String> parameters)
    {
        //Firebase
        Bundle bundle=new Bundle();
        //Adjust
        AdjustEvent event = new AdjustEvent(getString(R.string.adjust_eventtoken_universal));
        event.addCallbackParameter("eventId",eventId);
        // Each entry is copied as a string into both the Adjust callback parameters and the
        // Firebase bundle; an empty map still sends both events, with only eventId on the Adjust
        // side.
        Iterator<Map.Entry<String, String>> it = parameters.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry<String, String> pair = it.next();
            event.addCallbackParameter(pair.getKey(), pair.getValue());
            bundle.putString(pair.getKey(), pair.getValue());

        }
        //Firebase
        mFirebaseAnalytics.logEvent(eventId, bundle);

        Adjust.trackEvent(event);
    }

    /**
     * For callers that supply their own Adjust token; unlike the Track overloads, nothing is
     * logged to Firebase.
     */
    @Override
    public void TrackWithEventToken(String eventId, String eventToken)
    {
        //Adjust
        AdjustEvent event = new AdjustEvent(eventToken);
        event.addCallbackParameter("eventId",eventId);
        Adjust.trackEvent(event);
    }
}
