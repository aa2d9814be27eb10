package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity player, which the Unity engine supplies. A message that C# would receive
 * is logged instead.
 */
public class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    /**
     * Unity calls the named C# method; this only logs.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
