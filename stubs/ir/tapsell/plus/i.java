package ir.tapsell.plus;

import android.util.Log;

/** Stand-in for Tapsell Plus's log. */
public class i {
    public static void a(boolean error, String tag, String message) {
        Log.println(error ? Log.ERROR : Log.DEBUG, tag, message);
    }

    public static void a(String tag, String message) {
        a(true, tag, message);
    }
}
