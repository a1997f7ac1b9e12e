package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads' start-up: the stand-in ads need nothing set up. */
public class MobileAds {
    /**
     * Empty here, while Google's initialize starts the Mobile Ads SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
