/*
 * Tests, under Robolectric, the DvrInterface singleton that sits between DataInstance and the app.
 * It covers the 17-value config, starting and stopping the service, and key and touch reports
 * becoming injected Android events or swipe moves. Injection and swipe decisions happen on other
 * threads, so tests poll blocking queues with timeouts and read an empty poll as nothing having
 * happened.
 */
package com.aldero.dvr.sdk.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.aldero.otgdatainterface.DataInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DvrInterfaceTest {
    /**
     * The keys come in the reverse of the output order, which shows that values are looked up by
     * key, not read by position.
     */
    private static final String CONFIG_JSON = "{screenHeightPixels:1440,screenWidthPixels:2560,"
            + "screenDimensionHeight:6.8,screenDimensionWidth:12.1,b_k2:0.6,b_k1:0.5,g_k2:0.4,"
            + "g_k1:0.3,r_k2:0.2,r_k1:0.1,fovDown:43,fovTop:42,fovRight:41,fovLeft:40,"
            + "bottomOffset:3.1,screenDistance:4.2,separation:6.5}";

    private DataInstance data;
    private DvrInterface dvr;
    /** What was injected, as "key 0 4" (action, code) or "touch 0" (action). */
    private final BlockingQueue<String> injected = new LinkedBlockingQueue<>();
    private final BlockingQueue<Integer> moves = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        data = DataInstance.getInstance(RuntimeEnvironment.getApplication());
        // DataInstance is a static singleton, so each test starts with no config.
        data.deviceConfig = null;
        dvr = DvrInterface.getInstance(RuntimeEnvironment.getApplication());
        dvr.instrumentation = new Instrumentation() {
            @Override
            public void sendKeySync(KeyEvent event) {
                injected.add("key " + event.getAction() + " " + event.getKeyCode());
            }

            @Override
            public void sendPointerSync(MotionEvent event) {
                injected.add("touch " + event.getAction());
            }
        };
        dvr.addDvrEventListenner(moves::add);
    }

    @Test
    public void configIsReadKeyByKeyOrComputedFromTheDisplay() throws Exception {
        data.deviceConfig = CONFIG_JSON;
        // Delta 0: each JSON number comes back as exactly that float, in the fixed order
        // separation, screenDistance, bottomOffset, fov left, right, top, down, red, green and
        // blue k1 and k2, screen cm, then screen pixels.
        assertArrayEquals(new float[] {6.5f, 4.2f, 3.1f, 40, 41, 42, 43, 0.1f, 0.2f, 0.3f, 0.4f,
                0.5f, 0.6f, 12.1f, 6.8f, 2560, 1440}, dvr.getDvrConfingInfo(), 0);

        // 320x470 px at 160 dpi: 7.46 x 5.08 cm, the long side first.
        float[] defaults = {6.2f, 4.0f, 2.54f, 45, 45, 45, 45, 0.01117f, 0.002762f, 0.0112f,
                0.002814f, 0.0125f, 0.00294f, 7.46125f, 5.08f, 470, 320};
        // A missing key does not default just that value: all 17 fall back to the defaults,
        // dropping the 16 values the third string still holds.
        for (String config : new String[] {null, "", CONFIG_JSON.replace("fovTop:42,", "")}) {
            data.deviceConfig = config;
            assertArrayEquals(defaults, dvr.getDvrConfingInfo(), 1e-5f);
        }
    }

    @Test
    public void startRegistersTheCallbackAndStopDropsIt() {
        // start registers this DvrInterface itself as DataInstance's event callback.
        dvr.start();
        assertTrue(data.started);
        assertSame(dvr, data.eventCallback);
        data.usbConnected = true;
        data.quaternion = new float[] {0.5f, 0.5f, 0.5f, 0.5f};
        assertTrue(dvr.isUsbConnect());
        assertArrayEquals(data.quaternion, dvr.getQuaternion(), 0);

        dvr.stop();
        assertEquals(false, data.started);
        assertNull(data.eventCallback);
        // stop discards the singleton, so the next getInstance builds a new DvrInterface, and that
        // is the one later tests' setUp gets.
        assertNotSame(dvr, DvrInterface.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void onlyBackPressAndReleaseAreInjected() throws Exception {
        // Key state 1 is press and 2 is release, injected as actions 0 and 1 (ACTION_DOWN,
        // ACTION_UP); code 4 is KEYCODE_BACK. MENU and state 3 inject nothing.
        dvr.pushKeyEvent(1, KeyEvent.KEYCODE_MENU);
        dvr.pushKeyEvent(3, KeyEvent.KEYCODE_BACK);
        dvr.pushKeyEvent(1, KeyEvent.KEYCODE_BACK);
        assertEquals("key 0 4", injected.poll(2, TimeUnit.SECONDS));
        dvr.pushKeyEvent(2, KeyEvent.KEYCODE_BACK);
        assertEquals("key 1 4", injected.poll(2, TimeUnit.SECONDS));
        assertNull(injected.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void tapIsInjectedAsTouchDownThenUp() throws Exception {
        // Touch states 1 and 2 are down and up; with no move between them, no swipe is reported.
        dvr.pushTouchEvent(1, 0, 0, 0);
        dvr.pushTouchEvent(2, 0, 0, 0);
        List<String> touches = new ArrayList<>();
        touches.add(injected.poll(2, TimeUnit.SECONDS));
        touches.add(injected.poll(2, TimeUnit.SECONDS));
        // Down and up run on separate pool threads, so either may be injected first.
        touches.sort(null);
        assertEquals(List.of("touch 0", "touch 1"), touches);
        assertNull(moves.poll(300, TimeUnit.MILLISECONDS));
    }

    /** Presses, swipes by (x, y) pairs, and returns the move the 200 ms decision hands on. */
    private Integer swipe(int... offsets) throws InterruptedException {
        dvr.pushTouchEvent(1, 0, 0, 0);
        for (int i = 0; i < offsets.length; i += 2) {
            // State 4 is a move, given here as positions from the press at 0, 0.
            dvr.pushTouchEvent(4, offsets[i], offsets[i + 1], 0);
        }
        return moves.poll(1, TimeUnit.SECONDS);
    }

    @Test
    public void swipeDirectionIsDecidedByCountingSamples() throws Exception {
        // Each sample is counted: negative y is forward, positive y backward, negative x up and
        // positive x down. Here (0,-10) and (2,-20) are forward and (3,9) is backward, so forward
        // wins 2 to 1.
        assertEquals(DvrEventListenner.MOVE_TYPE_FORWARD, (int) swipe(0, -10, 2, -20, 3, 9));
        assertEquals(DvrEventListenner.MOVE_TYPE_BACKWARD, (int) swipe(0, 10, 1, 30));
        assertEquals(DvrEventListenner.MOVE_TYPE_UP, (int) swipe(-10, 0, -20, 3));
        assertEquals(DvrEventListenner.MOVE_TYPE_DOWN, (int) swipe(10, 0, 20, 1, 0, -10));
        // A tie of forward 3 and up 3 gives UP.
        assertEquals(DvrEventListenner.MOVE_TYPE_UP,
                (int) swipe(0, -9, 0, -9, 0, -9, -9, 0, -9, 0, -9, 0));
        // Offsets within 5 count for nothing, so no move is handed on and nothing is injected.
        assertNull(swipe(5, 0, 0, -5, 3, 4));
        // A swipe that fails to decide is not turned into a tap either.
        assertNull(injected.poll(100, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aNewPressCancelsTheDecisionOfTheOldOne() throws Exception {
        // Settable from the test; 600 ms leaves room to press again before the first decision
        // falls due.
        dvr.longPressDelay = 600;
        dvr.pushTouchEvent(1, 0, 0, 0);
        Thread.sleep(300);
        dvr.pushTouchEvent(1, 0, 0, 0);
        // The first press's decision would be due now, before the swipe; only the second's runs.
        Thread.sleep(400);
        // This arrives at about 700 ms: past the first press's 600 ms and before the second's 900
        // ms, so the second decision counts this sample.
        dvr.pushTouchEvent(4, 0, -10, 0);
        assertEquals(DvrEventListenner.MOVE_TYPE_FORWARD, (int) moves.poll(2, TimeUnit.SECONDS));
        assertNull(injected.poll(100, TimeUnit.MILLISECONDS));
        dvr.longPressDelay = 200;
    }

    @Test
    public void logicEventsReachTheLogicListener() {
        // These are pushed before any logic listener is added and are dropped, not replayed: only
        // the three later events reach the list.
        dvr.pushLogicSwitchEvent(3);
        dvr.pushSdkConnected(true);
        dvr.pushPermission(true);

        List<String> events = new ArrayList<>();
        dvr.addDvrLogicEventListenner(new DvrLogicEventListenner() {
            @Override
            public void onLogicSwitchEvent(int switchValue) {
                events.add("switch " + switchValue);
            }

            @Override
            public void onSdkConnected(boolean b) {
                events.add("connected " + b);
            }

            @Override
            public void onSdkPermission(boolean b) {
                events.add("permission " + b);
            }
        });
        dvr.pushLogicSwitchEvent(2);
        dvr.pushSdkConnected(false);
        dvr.pushPermission(true);
        // Checked right after the pushes with no wait, so logic events are delivered on the
        // calling thread.
        assertEquals(List.of("switch 2", "connected false", "permission true"), events);
    }
}
