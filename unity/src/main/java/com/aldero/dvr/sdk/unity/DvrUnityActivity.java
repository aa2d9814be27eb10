/*
 * Hosts the Unity player, keeps the window in sticky immersive mode, and relays SDK callbacks to
 * Unity. On resume the activity registers itself as both listeners and then starts the shared
 * DvrInterface. On pause it stops the interface first and only then passes null to the two add
 * methods. Each callback forwards its value unchanged through a static sender in
 * DvrUnityInterface, and a handler re-applies the immersive flags two seconds after the navigation
 * bar reappears.
 */
package com.aldero.dvr.sdk.unity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.aldero.dvr.sdk.DvrLog;
import com.aldero.dvr.sdk.common.DvrEventListenner;
import com.aldero.dvr.sdk.common.DvrInterface;
import com.aldero.dvr.sdk.common.DvrLogicEventListenner;
import com.unity3d.player.UnityPlayerActivity;

public class DvrUnityActivity extends UnityPlayerActivity implements DvrEventListenner,DvrLogicEventListenner{

	public static String TAG = DvrUnityActivity.class.getName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flags are applied once now, and the visibility listener installed next restores them
		// whenever the system brings the bars back.
		setImmersiveMode();
		startImmersiveMode();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are added before start() and cleared only after stop(), so this activity stays
		// attached for the whole time the interface runs.
		DvrInterface.getInstance(this).addDvrEventListenner(this);
		DvrInterface.getInstance(this).addDvrLogicEventListenner(this);
		DvrInterface.getInstance(this).start();
	}
	
	@Override
	protected void onPause() {
		DvrInterface.getInstance(this).stop();
		DvrInterface.getInstance(this).addDvrEventListenner(null);
		DvrInterface.getInstance(this).addDvrLogicEventListenner(null);
		super.onPause();
	}
	@Override
	public void onSdkConnected(boolean status) {
		DvrUnityInterface.sendUnitySdkConnected(status);
	}

	@Override
	public void onLogicSwitchEvent(int state) {
		DvrUnityInterface.sendUnityOnLogicSwitchEvent(state);
	}

	@Override
	public void onSdkPermission(boolean status) {
		DvrUnityInterface.sendUnityOnSdkPermission(status);
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so delayed runnables posted
	 * here run on the UI thread, where decor view flags may be changed.
	 */
	Handler handler = new Handler();
	private void startImmersiveMode() {

		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {

					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// The navigation bar became visible again
						if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {

							// re-apply immersive mode after 2000 ms
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// restore navigation immersive mode
									setImmersiveMode();
								}
							}, 2000);
						}
					}
				});
	}

	/**
	 * Sticky immersive mode: hides the navigation and status bars and lets
	 * the content lay out behind them, using the entire screen for content.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setImmersiveMode() {
		// Make content draw behind the system bars and hide them.
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		// The combined value replaces the decor view's previous visibility flags rather than
		// adding to them.
		getWindow().getDecorView().setSystemUiVisibility(flags);
	}
	
	@Override
	public void onTouchMove(int movetype) {
		// Every move is logged at error level before it is forwarded.
		DvrLog.e(TAG, "movetype:"+movetype);
		DvrUnityInterface.sendUnityOnTouchMove(movetype);
		
	}
}
