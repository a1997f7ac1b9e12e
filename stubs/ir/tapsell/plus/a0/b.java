package ir.tapsell.plus.a0;

import android.content.Context;
import android.util.Log;

/** Stand-in for Tapsell Plus's error report: logged instead of sent to Tapsell. */
public class b {
    public static void a(Context context, String error, String type) {
        Log.e("TapsellPlus", type + ": " + error);
    }
}
