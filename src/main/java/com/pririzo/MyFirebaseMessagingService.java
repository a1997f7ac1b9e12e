/*
 * Receives refreshed Firebase messaging tokens and passes each one to Adjust as the push token,
 * alongside the token AppActivity sets at launch.
 */
package com.pririzo;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    static final String TAG="FirebaseMessaging";
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        Adjust.setPushToken(token,this);
    }
}
