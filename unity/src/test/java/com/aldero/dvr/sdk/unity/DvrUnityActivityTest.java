/*
 * Tests DvrUnityActivity under Robolectric, reading back through ShadowLog the messages
 * UnityPlayer logs for C#. setUp runs the activity up to resume, which starts the glasses'
 * interface. The tests cover the immersive-mode timer, SDK events forwarded to Unity until pause,
 * and the quaternion's axis change.
 */
package com.aldero.dvr.sdk.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.aldero.dvr.sdk.common.DvrInterface;
import com.aldero.otgdatainterface.DataInstance;
import com.aldero.otgdatainterface.EventCallback;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DvrUnityActivityTest {
    /**
     * These are the flags the decor view is expected to hold once the activity is set up.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private DataInstance data;
    private ActivityController<DvrUnityActivity> controller;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(DvrUnityActivity.class).setup();
        data = DataInstance.getInstance(controller.get());
        // DataInstance is shared across tests, so any config left by another test is cleared.
        data.deviceConfig = null;
    }

    /** What reached C# through UnitySendMessage so far. */
    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    @SuppressWarnings("deprecation")
    public void immersiveModeComesBackTwoSecondsAfterTheNavigationBarShows() {
        View decor = controller.get().getWindow().getDecorView();
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());

        // Clearing the flags and dispatching the change imitates the navigation bar showing.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        // Main-looper time is advanced by hand: the flags are still cleared at 1999 ms and
        // restored at exactly 2000.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertEquals(0, decor.getSystemUiVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
    }

    @Test
    public void sdkEventsReachUnityBetweenResumeAndPause() throws Exception {
        EventCallback glasses = data.eventCallback;
        // Resume registered the DvrInterface singleton itself as the glasses' callback.
        assertSame(DvrInterface.getInstance(controller.get()), glasses);

        glasses.pushTouchEvent(1, 0, 0, 0);
        // The forward swipe is only handed on after the 200 ms decision, so it arrives last, as
        // onTouchMove(1), behind the three logic events.
        glasses.pushTouchEvent(4, 0, -20, 0);
        glasses.pushLogicSwitchEvent(3);
        glasses.pushSdkConnected(true);
        glasses.pushPermission(false);
        long end = System.currentTimeMillis() + 2000;
        // Waits up to 2 s for all four messages, since the move comes from another thread.
        while (unityMessages().size() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(List.of("DvrEventModule.onLogicSwitchEvent(3)",
                "DvrEventModule.onSdkConnected(true)", "DvrEventModule.onSdkPermission(false)",
                "DvrEventModule.onTouchMove(1)"), unityMessages());

        controller.pause();
        // Pausing stops the interface, which drops the callback.
        assertNull(data.eventCallback);
    }

    @Test
    public void unityReadsQuaternionInItsAxesAndTheConfig() {
        DvrUnityInterface unity = new DvrUnityInterface(controller.get());
        data.quaternion = new float[] {0.1f, 0.2f, 0.3f, 0.9f};
        // The output is (-y, z, x, -w) of the glasses' (w, x, y, z), here (-0.3, 0.9, 0.2, -0.1).
        assertArrayEquals(new float[] {-0.3f, 0.9f, 0.2f, -0.1f}, unity.getQuaternion(), 0);
        // Unity receives the same 17 config values the SDK reads.
        assertArrayEquals(DvrInterface.getInstance(controller.get()).getDvrConfingInfo(),
                unity.getUnityDvrConfigInfo(), 0);
    }
}
