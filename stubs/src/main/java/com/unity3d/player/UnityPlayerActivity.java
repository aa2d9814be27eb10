package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity player's activity, which the Unity engine supplies: an Activity and
 * nothing more.
 */
public class UnityPlayerActivity extends Activity {
}
