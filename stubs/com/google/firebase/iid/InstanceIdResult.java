package com.google.firebase.iid;

/** Stand-in for Firebase Instance ID's result: the app instance's push token. */
public interface InstanceIdResult {
    String getToken();
}
