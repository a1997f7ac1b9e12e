package com.pririzo;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

/**
 * The game's activity: Unity creates its player here, then each channel's subclass sets up its
 * services in Init() and answers the calls the game makes by name.
 */
public abstract class BaseActivity extends UnityPlayerActivity {
    // The game object that receives every callback sent to the game.
    static final String UNITY_BRIDGE_OBJECT = "NativeBridge";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Init runs after super.onCreate, where Unity's activity creates the player and sets it as
        // the content view, so Init can rely on the player already existing.
        super.onCreate(savedInstanceState);
        Init();
    }

    protected abstract void Init();

    public void SendMessageToUnity(String method, String message)
    {
        // Unity routes the message by name: the scene needs an object called NativeBridge with a
        // method named by method, or nothing in the game receives it.
        UnityPlayer.UnitySendMessage(UNITY_BRIDGE_OBJECT, method, message);
    }

    public abstract String GetChannel();

    public abstract void Login();

    public abstract void ShowBanner(boolean visible,String tag);

    public abstract void HideBanner();

    public abstract void ShowInterstitialAdForTag(String tag);

    public abstract boolean IsInterstitialAdAvailableForTag(String tag);

    public abstract void ShowIncentivizedAdForTag(String tag);

    public abstract boolean IsIncentivizedAdAvailableForTag(String tag);

    public abstract void Track(String eventId);

    public abstract void Track(String eventId, String param);

    public abstract void Track(String eventId, HashMap<String, String> parameters);

    public abstract void TrackWithEventToken(String eventId, String eventToken);
}
