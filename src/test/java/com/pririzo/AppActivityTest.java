/*
 * Launches AppActivity under Robolectric and checks what it hands to Unity, Firebase Analytics and
 * Adjust, and how its ad loading recovers after being offline. Before each test, the adapter
 * singleton is cleared and UnityHost.install points Adjust at localhost, so Adjust's outgoing
 * packages stay in its queue file, which adjustPackage reads back. Firebase and Unity calls are
 * checked through ShadowLog by tag. Every test calls launch() before using activity or controller.
 * The ad retry timers move only when a test advances the main looper with idle().
 */
package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.adjust.sdk.ActivityPackage;
import com.elletix.motorcycle.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** AppActivity launched as Android launches it, with what Adjust queued and what the stand-ins logged. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until launch() runs; kept so tests can drive pause and resume afterwards.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void install() {
        // The adapter is a process-wide singleton: each test starts with none, as a new process does.
        ReflectionHelpers.setStaticField(ir.tapsell.plus.z.d.a.class, "instance", null);
        // Grants INTERNET and ACCESS_NETWORK_STATE and points Adjust at localhost before launch(),
        // so what AppActivity tracks stays in Adjust's queue for adjustPackage to read.
        UnityHost.install(app);
    }

    private void launch() {
        // setup() takes the activity through create, start and resume, so BaseActivity.onCreate
        // has already called Init() when it returns.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Runs only tasks already due on the main looper, without moving its clock, so any delayed
        // retry stays pending for the test to time.
        idle(Duration.ZERO);
    }

    private static void idle(Duration time) {
        // Moves the main looper's clock forward by time and runs every task due by then;
        // Duration.ZERO runs just what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The parameters of a package Adjust queued to send, waiting for Adjust's own thread. */
    @SuppressWarnings("unchecked")
    private Map<String, String> adjustPackage(Predicate<Map<String, String>> match) throws Exception {
        // Adjust's pending packages are read from this file in the app's files directory as a
        // serialized List of ActivityPackage.
        File queue = new File(app.getFilesDir(), "AdjustIoPackageQueue");
        // Up to 200 reads 50 ms apart, about 10 seconds, before giving up. The sleep sits in the
        // update clause, so it follows each read that found no match, including reads of a file
        // that exists but does not hold the package yet.
        for (int tries = 0; tries < 200; tries++, Thread.sleep(50)) {
            // The whole list is read again on each try because Adjust may add to it between reads;
            // a missing or half-written file surfaces as an IOException and counts as one failed
            // try.
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(queue))) {
                for (ActivityPackage queued : (List<ActivityPackage>) in.readObject()) {
                    // The first matching package wins, so if two queued packages fit the same
                    // predicate, the earlier one is returned.
                    if (match.test(queued.getParameters())) {
                        return queued.getParameters();
                    }
                }
            } catch (IOException notWrittenYet) {
                // Adjust writes the queue later
            }
        }
        // Reached only after all 200 tries, which fails the test.
        throw new AssertionError("Adjust queued no such package");
    }

    private JSONObject adjustEvent(String token) throws Exception {
        // Matches on event_token and parses callback_params, which Adjust stores as one JSON
        // string.
        return new JSONObject(adjustPackage(p -> token.equals(p.get("event_token"))).get("callback_params"));
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages come back oldest first, so list equality also checks the order of the calls.
        ShadowLog.getLogsForTag(tag).forEach(item -> messages.add(item.msg));
        return messages;
    }

    @Test
    public void launchShowsThePlayerWithA320x50BannerAndLoadsBothAds() {
        launch();
        ViewGroup banner = activity.findViewById(R.id.standardBanner);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content's first child must be the UnityPlayer, and the banner container must sit
        // inside it, holding exactly one ad view.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(content.getChildAt(0), banner.getParent());
        assertEquals(1, banner.getChildCount());
        float density = app.getResources().getDisplayMetrics().density;
        // The banner size is in pixels, 320 by 50 dp times density, rounded; at density 1.5 that
        // is 480 by 75.
        assertEquals(Math.round(320 * density), banner.getChildAt(0).getLayoutParams().width);
        assertEquals(Math.round(50 * density), banner.getChildAt(0).getLayoutParams().height);
        // Both ads must count as loaded once launch() has idled, before any show is called.
        assertTrue(activity.IsIncentivizedAdAvailableForTag("shop"));
        assertTrue(activity.IsInterstitialAdAvailableForTag("shop"));
    }

    @Test
    public void getChannel() {
        launch();
        assertEquals("android_middleeast", activity.GetChannel());
    }

    @Test
    public void launchStartsAdjustWithTheAppTokenAndHandsItTheFirebaseToken() throws Exception {
        launch();
        // getInstance() returns one object per process here, so this is the same token AppActivity
        // received.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        String appToken = app.getString(R.string.adjust_app_token);
        // Passes once any queued package carries both the app token from resources and the
        // Firebase token; adjustPackage throws if none does.
        adjustPackage(p -> token.equals(p.get("push_token")) && appToken.equals(p.get("app_token")));
    }

    @Test
    public void resumeAndPauseReachAdjust() throws Exception {
        launch();
        // These are real sleeps, not idle(), because Adjust keeps time on its own thread, which
        // moving the looper clock does not affect.
        Thread.sleep(1500);
        // Adjust saw the pause, so resuming at once continues the same subsession.
        controller.pause().resume();
        activity.TrackWithEventToken("first", "fff001");
        // The first event after an immediate resume stays in subsession 1.
        assertEquals("1", adjustPackage(p -> "fff001".equals(p.get("event_token"))).get("subsession_count"));
        controller.pause();
        // A 1.5 s gap between pause and resume is long enough for Adjust to open a new subsession,
        // so the second event reports 2.
        Thread.sleep(1500);
        controller.resume();
        activity.TrackWithEventToken("second", "fff002");
        assertEquals("2", adjustPackage(p -> "fff002".equals(p.get("event_token"))).get("subsession_count"));
    }

    @Test
    public void refreshedPushTokenReachesAdjust() throws Exception {
        launch();
        // Calls the service the way Firebase does when the token changes; the new token must then
        // show up in a push_token package.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("refreshed-token");
        adjustPackage(p -> "refreshed-token".equals(p.get("push_token")));
    }

    @Test
    public void trackLogsTheEventInFirebaseAndAdjust() throws Exception {
        launch();
        activity.Track("level_start");
        // With no parameter, Firebase gets a null Bundle, which prints as "null".
        assertEquals(List.of("logEvent level_start null"), logs("FirebaseAnalytics"));
        JSONObject params = adjustEvent(app.getString(R.string.adjust_eventtoken_universal));
        // Adjust gets the universal event token, with eventId as its only callback parameter.
        assertEquals("{\"eventId\":\"level_start\"}", params.toString());
    }

    @Test
    public void trackWithParamSendsTheParamToBoth() throws Exception {
        launch();
        activity.Track("level_end", "7");
        // The single value goes to both Firebase and Adjust under the key param.
        assertEquals(List.of("logEvent level_end Bundle[{param=7}]"), logs("FirebaseAnalytics"));
        JSONObject params = adjustEvent(app.getString(R.string.adjust_eventtoken_universal));
        assertEquals("level_end", params.getString("eventId"));
        assertEquals("7", params.getString("param"));
    }

    @Test
    public void trackWithMapSendsEveryEntryToBothAndANullMapThrowsFirst() throws Exception {
        launch();
        // A null map must throw before Firebase logs anything, as the next line checks.
        assertThrows(NullPointerException.class, () -> activity.Track("broken", (HashMap<String, String>) null));
        assertTrue(logs("FirebaseAnalytics").isEmpty());
        activity.Track("purchase", new HashMap<>(Map.of("item", "helmet", "coins", "30")));
        // HashMap order is unspecified, so the Bundle text is checked piece by piece rather than
        // as a whole.
        String logged = logs("FirebaseAnalytics").get(0);
        assertTrue(logged, logged.startsWith("logEvent purchase Bundle[{") && logged.contains("item=helmet")
                && logged.contains("coins=30"));
        JSONObject params = adjustEvent(app.getString(R.string.adjust_eventtoken_universal));
        assertEquals("purchase", params.getString("eventId"));
        assertEquals("helmet", params.getString("item"));
        assertEquals("30", params.getString("coins"));
    }

    @Test
    public void trackWithEventTokenGoesToAdjustOnly() throws Exception {
        launch();
        activity.TrackWithEventToken("boss_beaten", "xyz789");
        // The given token is used as is, and Firebase must log nothing.
        assertEquals("{\"eventId\":\"boss_beaten\"}", adjustEvent("xyz789").toString());
        assertTrue(logs("FirebaseAnalytics").isEmpty());
    }

    @Test
    public void rewardedShowCallsTheGameTracksAndLoadsTheNext() throws Exception {
        launch();
        activity.ShowIncentivizedAdForTag("shop");
        // The ad counts as used up at once, before any callback has run.
        assertFalse(activity.IsIncentivizedAdAvailableForTag("shop"));
        // Lets the show's callbacks and the follow-up load run before the checks.
        idle(Duration.ZERO);
        // The expected order is show, complete, hide.
        assertEquals(List.of(
                "UnitySendMessage NativeBridge.callback_didShowAdWithTag(\"\")",
                "UnitySendMessage NativeBridge.callback_didCompleteAdWithTag(\"\")",
                "UnitySendMessage NativeBridge.callback_didHideAdWithTag(\"\")"), logs("Unity"));
        // The show and the close each go to Adjust under their own event token.
        assertEquals("rewardADShow", adjustEvent(app.getString(R.string.adjust_eventtoken_rewardadshow)).getString("eventId"));
        assertEquals("rewardADClose", adjustEvent(app.getString(R.string.adjust_eventtoken_rewardadclose)).getString("eventId"));
        // The ad is available again, so a new one was loaded after the close.
        assertTrue(activity.IsIncentivizedAdAvailableForTag("shop"));
    }

    @Test
    public void interstitialShowCallsTheGameTracksAndLoadsTheNext() throws Exception {
        launch();
        activity.ShowInterstitialAdForTag("menu");
        assertFalse(activity.IsInterstitialAdAvailableForTag("menu"));
        idle(Duration.ZERO);
        // Unlike the rewarded ad, the interstitial sends no complete callback.
        assertEquals(List.of(
                "UnitySendMessage NativeBridge.callback_didShowAdWithTag(\"\")",
                "UnitySendMessage NativeBridge.callback_didHideAdWithTag(\"\")"), logs("Unity"));
        assertEquals("interADShow", adjustEvent(app.getString(R.string.adjust_eventtoken_interadshow)).getString("eventId"));
        assertEquals("interADClose", adjustEvent(app.getString(R.string.adjust_eventtoken_interadclose)).getString("eventId"));
        assertTrue(activity.IsInterstitialAdAvailableForTag("menu"));
    }

    @Test
    public void offlineLoadsRetryWithCappedBackoffEachOnItsOwnCount() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Dropping the active network before launch() makes the first load of both ads fail; the
        // saved value is restored later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        assertFalse(activity.IsIncentivizedAdAvailableForTag("shop"));
        assertFalse(activity.IsInterstitialAdAvailableForTag("shop"));
        // Showing with nothing loaded must send nothing to the game and log nothing under
        // TapsellPlus.
        activity.ShowIncentivizedAdForTag("shop");
        activity.ShowInterstitialAdForTag("shop");
        idle(Duration.ZERO);
        assertTrue(logs("Unity").isEmpty());
        assertTrue(logs("TapsellPlus").isEmpty());

        // Each counter is 1 after the failed first load.
        int attempts = 1;
        // The wait before each retry doubles from 2 s up to 64 s, and the seventh wait is 64 s
        // again, so the cap holds. Over these seven steps each counter goes from 1 to 8.
        for (int seconds : new int[] {2, 4, 8, 16, 32, 64, 64}) {
            // One millisecond short of the wait, no retry has run yet; the next millisecond
            // triggers it.
            idle(Duration.ofSeconds(seconds).minusMillis(1));
            assertEquals(attempts, activity.mRewardedRetryAttempt);
            // The two ads keep separate counters, which move in step here only because both failed
            // at the same moment.
            assertEquals(attempts, activity.mInterAdRetryAttempt);
            idle(Duration.ofMillis(1));
            attempts++;
            assertEquals(attempts, activity.mRewardedRetryAttempt);
            assertEquals(attempts, activity.mInterAdRetryAttempt);
        }

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // 64 s covers the pending retry, which now succeeds, resets both counters to 0 and leaves
        // both ads loaded.
        idle(Duration.ofSeconds(64));
        assertEquals(0, activity.mRewardedRetryAttempt);
        assertEquals(0, activity.mInterAdRetryAttempt);
        assertTrue(activity.IsIncentivizedAdAvailableForTag("shop"));
        assertTrue(activity.IsInterstitialAdAvailableForTag("shop"));
    }
}
