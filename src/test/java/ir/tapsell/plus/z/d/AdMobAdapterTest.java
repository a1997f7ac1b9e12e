/*
 * Exercises the AdMob adapter on its own, calling its request and show methods as Tapsell's core
 * does and recording every callback as a string in events, in arrival order. newAdapter clears the
 * static instance field before each test, so ads loaded in one test cannot answer in another. Both
 * helpers idle the main looper after each call, so callbacks posted there are in events before the
 * next line runs.
 */
package ir.tapsell.plus.z.d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.n;
import ir.tapsell.plus.s;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The AdMob adapter's rules, through the calls Tapsell's core makes on it. */
@RunWith(RobolectricTestRunner.class)
public class AdMobAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Never created; it is only passed to the adapter's show call.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final List<String> events = new ArrayList<>();
    private a adapter;

    @Before
    public void newAdapter() {
        ReflectionHelpers.setStaticField(a.class, "instance", null);
        adapter = a.a(app);
    }

    private void request(n zone) {
        // Records the network name for a reply that names only the network, "requestInfo localId"
        // for a reply carrying a local id, and the error text otherwise, so the test sees which of
        // the three overloads answered.
        adapter.a(app, zone, zone.b, new ir.tapsell.plus.z.a() {
            @Override
            public void a(AdNetworkEnum network) {
                events.add(network.name());
            }

            @Override
            public void a(AdNetworkEnum network, String requestInfo, String localId) {
                events.add(requestInfo + " " + localId);
            }

            @Override
            public void a(String error) {
                events.add(error);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void request(String zoneId, AdTypeEnum type) {
        request(new n(zoneId, type));
    }

    private void show(s request, String zoneId, AdTypeEnum type) {
        adapter.a(activity, request, zoneId, type);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private s showRequest(String localId) {
        // The local id picks which loaded ad to show; the listener records opened, rewarded,
        // closed or the error text.
        return new s(new AdShowListener() {
            @Override
            public void onOpened() {
                events.add("opened");
            }

            @Override
            public void onRewarded() {
                events.add("rewarded");
            }

            @Override
            public void onError(String error) {
                events.add(error);
            }

            @Override
            public void onClosed() {
                events.add("closed");
            }
        }, localId);
    }

    @Test
    public void aLoadedAdIsNotLoadedAgainAndLocalIdsCount() {
        request("rewarded", AdTypeEnum.REWARDED_VIDEO);
        request("rewarded", AdTypeEnum.REWARDED_VIDEO);
        request("interstitial", AdTypeEnum.INTERSTITIAL);
        request("native", AdTypeEnum.NATIVE_BANNER);
        request("native", AdTypeEnum.NATIVE_BANNER);
        // The first rewarded request answers "rewarded 1". Asking again while it is still loaded
        // answers with the network only, AD_MOB. Local ids then count on across types to 2 and 3,
        // and the repeated native request answers "native 3" again, keeping its id.
        assertEquals(List.of("rewarded 1", "AD_MOB", "interstitial 2", "native 3", "native 3"), events);
    }

    @Test
    public void eachLoadedAdShowsOnceWithItsEventsAndThenIsNotReady() {
        request("rewarded", AdTypeEnum.REWARDED_VIDEO);
        request("interstitial", AdTypeEnum.INTERSTITIAL);
        events.clear();
        show(showRequest("1"), "rewarded", AdTypeEnum.REWARDED_VIDEO);
        show(showRequest("2"), "interstitial", AdTypeEnum.INTERSTITIAL);
        // Rewarded video opens, rewards and closes; the interstitial opens and closes with no
        // reward.
        assertEquals(List.of("opened", "rewarded", "closed", "opened", "closed"), events);
        events.clear();
        s again = showRequest("1");
        show(again, "rewarded", AdTypeEnum.REWARDED_VIDEO);
        show(again, "rewarded", AdTypeEnum.REWARDED_VIDEO);
        show(showRequest("2"), "interstitial", AdTypeEnum.INTERSTITIAL);
        // Once an ad has been shown, it cannot be shown again under the same local id; the three
        // shows here record two errors in all.
        assertEquals(List.of("Ad is not ready", "Ad is not ready"), events);
    }

    @Test
    public void aShownNativeBannerShowsAgainFromTheShownList() {
        request("native", AdTypeEnum.NATIVE_BANNER);
        events.clear();
        show(showRequest("1"), "native", AdTypeEnum.NATIVE_BANNER);
        // Showing the native banner again still opens it, and native banners record no closed
        // event.
        show(showRequest("1"), "native", AdTypeEnum.NATIVE_BANNER);
        request("native", AdTypeEnum.NATIVE_BANNER);
        // After showing, a new native request loads afresh with local id 2.
        assertEquals(List.of("opened", "opened", "native 2"), events);
    }

    @Test
    public void bannerSizesMapToAdMobAndOthersFail() {
        FrameLayout container = new FrameLayout(app);
        for (TapsellPlusBannerType size : new TapsellPlusBannerType[] {
                TapsellPlusBannerType.BANNER_728x90, TapsellPlusBannerType.BANNER_250x250}) {
            n zone = new n("banner", AdTypeEnum.STANDARD_BANNER);
            zone.d = container;
            zone.e = size;
            request(zone);
        }
        assertEquals(List.of("AD_MOB", "invalid ad size"), events);
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals(1, container.getChildCount());
        assertEquals(Math.round(728 * density), container.getChildAt(0).getLayoutParams().width);
        // The container holds only the 728x90 view, sized in pixels as round(728 × density) by
        // round(90 × density); at density 2 that is 1456 by 180.
        assertEquals(Math.round(90 * density), container.getChildAt(0).getLayoutParams().height);
    }
}
