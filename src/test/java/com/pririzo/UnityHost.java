package com.pririzo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustTestOptions;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The start: plays the installer, Android, Firebase and the game. It grants the manifest's
 * permissions, launches AppActivity, then makes each call of -Dcalls ("Name:arg,arg;...") on the
 * activity by name, as the game does, printing what it returns; "onNewToken:TOKEN" goes to the
 * messaging service, as Firebase sends it. Run: mvn -q test -Dtest=UnityHost -Dcalls="..."
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        install(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(AppActivity.class).setup();
        // Runs work posted during launch, such as the token listener, before the first call.
        shadowOf(Looper.getMainLooper()).idle();
        // With no -Dcalls the only item is empty and is skipped, as are empty items between
        // semicolons.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isEmpty()) {
                continue;
            }
            // Limit 2 keeps any later colon inside the arguments: "Track:level_end,7" gives Track
            // with level_end and 7.
            String[] nameAndArgs = call.split(":", 2);
            // Limit -1 keeps empty arguments, so "ShowBanner:true," passes true and an empty tag;
            // a call with no colon has no arguments.
            String[] args = nameAndArgs.length > 1 ? nameAndArgs[1].split(",", -1) : new String[0];
            if (nameAndArgs[0].equals("onNewToken")) {
                Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken(args[0]);
            } else {
                Method method = find(nameAndArgs[0], args);
                // currentActivity is the launched AppActivity, set when its player was created.
                Object result = method.invoke(UnityPlayer.currentActivity, convert(method.getParameterTypes(), args));
                // Void calls print nothing; others print as "IsIncentivizedAdAvailableForTag:shop
                // -> true".
                if (method.getReturnType() != void.class) {
                    System.out.println(call + " -> " + result);
                }
            }
            // Lets callbacks posted by the call run before the next call.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Grants the manifest's permissions, as the installer does, and starts Adjust afresh, sending to
     * this machine, where nothing answers: Adjust's servers are out of reach here, so what it would
     * send stays in its queue.
     */
    static void install(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        AdjustTestOptions adjust = new AdjustTestOptions();
        // Teardown clears Adjust's state left by an earlier test in this process.
        adjust.teardown = true;
        adjust.context = app;
        // Nothing listens on port 1 of this machine, so every package stays queued.
        adjust.baseUrl = "https://localhost:1";
        adjust.gdprUrl = "https://localhost:1";
        Adjust.setTestOptions(adjust);
    }

    /** The public method of that name and count; where two share them, the one whose HashMap parameters take the k=v arguments. */
    private static Method find(String name, String[] args) {
        Method found = null;
        // getMethods includes inherited public methods. The first with the right name and count is
        // kept and is replaced only by one that fits, so "Track:buy,item=helmet" picks
        // Track(String, HashMap) over Track(String, String).
        for (Method method : UnityPlayer.currentActivity.getClass().getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < args.length; i++) {
                // A HashMap parameter fits only an argument with "=", and any other parameter only
                // an argument without one.
                fits &= (method.getParameterTypes()[i] == HashMap.class) == args[i].contains("=");
            }
            if (found == null || fits) {
                found = method;
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("no public method " + name + " taking " + args.length + " arguments");
        }
        return found;
    }

    private static Object[] convert(Class<?>[] types, String[] args) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            if (types[i] == boolean.class) {
                // Anything but "true", in any letter case, is false.
                values[i] = Boolean.parseBoolean(args[i]);
            } else if (types[i] == HashMap.class) {
                HashMap<String, String> map = new HashMap<>();
                for (String pair : args[i].split("&")) {
                    // Only the first "=" splits, so a value may itself hold "=".
                    String[] keyAndValue = pair.split("=", 2);
                    map.put(keyAndValue[0], keyAndValue[1]);
                }
                values[i] = map;
            } else {
                // Other parameters get the text unchanged.
                values[i] = args[i];
            }
        }
        return values;
    }
}
