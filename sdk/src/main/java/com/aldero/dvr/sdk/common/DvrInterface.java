/*
 * Connects the sensor data SDK (DataInstance) to the app. It loads lens and screen parameters as
 * one float array, exposes the head quaternion and the USB state, and turns button and touchpad
 * input into injected key and touch events or into swipe callbacks. One shared instance is kept
 * per Context. start registers it as the SDK's event callback, and stop unregisters it and drops
 * the instance. Touch input is split in two: pushTouchEvent records states in activeTouches and
 * moveEvents, and DvrTouchTimerTask reads and updates them under touchLock 200 ms after a press to
 * decide between a tap and a swipe.
 */
package com.aldero.dvr.sdk.common;

import android.app.Instrumentation;
import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.aldero.dvr.sdk.DvrLog;
import com.aldero.dvr.sdk.ExecutorThreadPoolUtil;
import com.aldero.otgdatainterface.DataInstance;
import com.aldero.otgdatainterface.EventCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class DvrInterface implements EventCallback {

    /**
     * The key order fixes each value's index in the array from getDvrConfingInfo, and
     * defaultConfig returns its values in the same order, so index 0 is separation and index 16 is
     * screenHeightPixels either way.
     */
    String[] configKeys = new String[]{
            DeviceConfigKeys.separation,//
            DeviceConfigKeys.screenDistance,//
            DeviceConfigKeys.bottomOffset,//
            DeviceConfigKeys.fovLeft,//
            DeviceConfigKeys.fovRight,//
            DeviceConfigKeys.fovTop,//
            DeviceConfigKeys.fovDown,//

            DeviceConfigKeys.r_k1,//
            DeviceConfigKeys.r_k2,//
            DeviceConfigKeys.g_k1,//
            DeviceConfigKeys.g_k2,//
            DeviceConfigKeys.b_k1,//
            DeviceConfigKeys.b_k2,//

            DeviceConfigKeys.screenDimensionWidth,//
            DeviceConfigKeys.screenDimensionHeight,//
            DeviceConfigKeys.screenWidthPixels,//
            DeviceConfigKeys.screenHeightPixels,//
    };

    public static String TAG = DvrInterface.class.getName();
    private static DvrInterface instance;
    Context context;
    Instrumentation instrumentation;
    DvrEventListenner touchListener;
    DvrLogicEventListenner logicListener;
    ScreenBrightness screenBrightness;

    private DvrInterface(Context _context) {
        super();
        this.context = _context;
        this.screenBrightness = new ScreenBrightness();
        this.instrumentation = new Instrumentation();
    }

    /**
     * Returns the cached instance only when it was built with this same Context object, compared
     * by reference. A different Context, or a prior stop(), creates a new one without the
     * listeners set on the old instance.
     */
    public static DvrInterface getInstance(Context context) {
        if (instance == null || instance.context == null || context != instance.context) {
            instance = new DvrInterface(context);
        }
        return instance;
    }


    //实例化事件监听
    public void addDvrEventListenner(DvrEventListenner listenner) {
        // Only one listener is kept, so a later call replaces the earlier one rather than adding
        // to it.
        this.touchListener = listenner;
    }

    //实例化事件监听
    public void addDvrLogicEventListenner(DvrLogicEventListenner _logicListener) {
        this.logicListener = _logicListener;
    }

    /**
     * 获取设备参数，服务端无数据时使用默认参数
     */
    public float[] getDvrConfingInfo() {
        float[] configs;
        String serviceJsonData = DataInstance.getInstance(context).getDeviceConfig();
        DvrLog.e(TAG, "getDvrConfingInfo:" + serviceJsonData);
        // Null or empty data skips parsing and goes straight to the defaults.
        if (serviceJsonData != null && !"".equals(serviceJsonData)) {
            configs = new float[configKeys.length];
            try {
                JSONObject data = new JSONObject(serviceJsonData);
                for (int i = 0; i < configKeys.length; i++) {
                    // getDouble throws JSONException when a key is missing or not numeric, so one
                    // bad key discards every parsed value and the defaults are returned instead.
                    configs[i] = (float) data.getDouble(configKeys[i]);
                }
                DvrLog.e(TAG, "getServiceDatas:" + formatFloats(configs));
                return configs;
            } catch (JSONException e) {
                // do nothing
            }
        }
        configs = defaultConfig();
        DvrLog.e(TAG, "defaultDatas:" + formatFloats(configs));
        return configs;
    }

    private static String formatFloats(float[] values) {
        // Appends a comma after each value and then cuts off the last one, so {1.0, 2.5} gives
        // "(1.0,2.5)".
        String formatValues = "(";
        for (float value : values) {
            formatValues += value + ",";
        }
        return formatValues.substring(0, formatValues.length() - 1) + ")";
    }

    /**
     * 根据当前屏幕计算默认设备参数
     */
    private float[] defaultConfig() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            // getRealMetrics covers the full screen. If the method does not exist on the running
            // platform, the catch falls back to getMetrics.
            display.getRealMetrics(metrics);
        } catch (NoSuchMethodError e) {
            // fall back when getRealMetrics is unavailable
            display.getMetrics(metrics);
        }
        // The longer pixel side is taken as the width and the shorter as the height, whatever the
        // current orientation.
        int native_height = Math.max(metrics.widthPixels, metrics.heightPixels);
        int native_width = Math.min(metrics.widthPixels, metrics.heightPixels);
        // meter per inch .0254M/inch, cm per meter 100cm/meter
        float width_temp = 0.0254f / metrics.xdpi * native_height * 100;
        float height_temp = 0.0254f / metrics.ydpi * native_width * 100;
        // bottomOffset defaults to half the physical height, and the last two entries put the long
        // and short pixel sides in the pixel keys.
        return new float[]{
                6.2f,// "separation"
                4.0f,// screenDistance
                height_temp / 2,// bottomOffset
                45.0f,// fovLeft
                45.0f,// fovRight
                45.0f,// fovTop
                45.0f,// fovDown

                0.01117f,// r_k1
                0.002762f,// r_k2
                0.0112f,// g_k1
                0.002814f,// g_k2
                0.0125f,// b_k1
                0.00294f,// b_k2
                width_temp,// screenDimensionWidth
                height_temp,// screenDimensionHeight
                native_height,// screenWidthPixels
                native_width};// screenHeightPixels
    }

    /**
     * 开启传感器SDK
     */
    public void start() {
        DataInstance.getInstance(context).start();
        DataInstance.getInstance(context).setEventCallback(this);
    }

    /**
     * 获取陀螺仪数据
     */
    public float[] getQuaternion() {
        return DataInstance.getInstance(context).getQuaternion();
    }

    /**
     * usb是否连接
     */
    public boolean isUsbConnect() {
        return DataInstance.getInstance(context).isUsbConnected();
    }

    /**
     * 模拟物理按键事件
     *
     * @param keyState 1 按下, 2 抬起
     * @param keyCode  KeyEvent.KEYCODE_BACK
     */
    public void pushKeyEvent(int keyState, int keyCode) {
        DvrLog.e(TAG, "pushKeyEvent：keystate:" + keyState + ",keycode:" + keyCode);
        // Only the back key is forwarded. Any other key code, and any state other than 1 or 2, is
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyState == 1) {
                this.sendKeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            } else if (keyState == 2) {
                this.sendKeyEvent(KeyEvent.ACTION_UP, keyCode);
            }
        }
    }

    // long Press 状态
    Timer timer = null;
    Object touchLock = new Object();
    /**
     * Milliseconds between a press and the timer task that decides between a tap and a swipe.
     */
    long longPressDelay = 200;
    /**
     * True after the timer task has injected ACTION_DOWN and until the matching ACTION_UP is sent.
     */
    boolean touchActive = false;
    /**
     * Holds the raw states 1, 2 and 4 seen since the last press, not pointer ids.
     */
    Set<Integer> activeTouches = new HashSet<Integer>();
    /**
     * Swipe offsets gathered between a press and the timer run; the timer task empties it.
     */
    List<MoveEvent> moveEvents = new ArrayList<MoveEvent>();

    /**
     * 模拟焦点移动
     *
     * @param keyState 1 按下, 2 抬起, 4 滑动
     * @param px       滑动的x偏移
     * @param py       滑动的y偏移
     */
    public void pushTouchEvent(int keyState, int px, int py, int size) {
        if (keyState == 1) {
            // A new press cancels any timer still waiting from the previous press, so only the
            // latest press is judged.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            activeTouches.clear();
            timer = new Timer();
            synchronized (touchLock) {
                activeTouches.add(keyState);
            }
            // The decision is deferred. If a swipe arrives within 200 ms the task reports a
            // direction; otherwise it injects a tap.
            timer.schedule(new DvrTouchTimerTask(this), longPressDelay);
        } else if (keyState == 2) {
            synchronized (touchLock) {
                // A release that arrives before the timer has run is only recorded, so the timer
                // task sends both down and up. After the timer has sent the down, the up is
                // injected here instead.
                if (activeTouches.contains(1)) {
                    activeTouches.add(keyState);
                } else {
                    if (this.touchActive) {
                        this.touchActive = false;
                        sendTouchEvent(MotionEvent.ACTION_UP, 1, 1, 0);
                        activeTouches.remove(2);
                    }
                }
            }
        } else if (keyState == 4) {
            // Swipes are ignored once a press has already become an injected touch.
            if (touchActive) {
                return;
            }
            moveEvents.add(new MoveEvent(this, px, py));
            synchronized (touchLock) {
                activeTouches.add(keyState);
                // Removing the press state makes the timer task treat this gesture as a swipe
                // rather than a tap.
                activeTouches.remove(1);
            }
        }

    }

    // 分发移动事件
    void dispatchTouchMove(int move) {
        if (touchListener != null) {
            touchListener.onTouchMove(move);
        }
    }

    /**
     * 发送逻辑事件
     */
    public void pushLogicSwitchEvent(int switchValue) {
        if (logicListener != null) {
            DvrLog.e(TAG, "pushLogicSwitchEvent:switchValue:" + switchValue);
            logicListener.onLogicSwitchEvent(switchValue);
        }
    }

    /**
     * 发送sdk连接状态
     */
    public void pushSdkConnected(boolean isConnected) {
        if (logicListener != null) {
            DvrLog.e(TAG, "pushSdkConnected:isConnected:" + isConnected);
            logicListener.onSdkConnected(isConnected);
        }
    }

    /**
     * 停止使用sdk
     */
    public void stop() {
        DataInstance.getInstance(context).stop();
        DataInstance.getInstance(context).setEventCallback(null);
        // Clearing the singleton makes the next getInstance build a fresh object, even with the
        // same Context.
        instance = null;
    }

    /**
     * @param problem problem code
     */
    @Override
    public void pushProblem(int problem) {


    }

    @Override
    public void pushPermission(boolean permission) {
        if (logicListener != null) {
            DvrLog.e(TAG, "pushPermission:hasPermission:" + permission);
            logicListener.onSdkPermission(permission);
        }
    }

    @Override
    public void pushString(String value) {

    }

    /**
     * keyState is passed as the KeyEvent action, for example ACTION_DOWN.
     */
    public void sendKeyEvent(int keyState, int keyCode) {
        KeyEvent event = new KeyEvent(keyState, keyCode);
        if (instrumentation != null) {
            // Instrumentation's sync send methods block until the event is handled and may not be
            // called on the main thread, so injection is handed to a pooled thread.
            ExecutorThreadPoolUtil.getCachedThreadPool().execute(new KeySendTask(this, event));
        }
    }


    public void sendTouchEvent(int state, float x, float y, long delaytime) {
        long execTime = SystemClock.uptimeMillis();
        // delaytime moves both the down time and the event time forward, but the event is still
        // queued at once. x and y are in pixels.
        MotionEvent event = MotionEvent.obtain(execTime + delaytime, execTime + delaytime,
                state, x, y, 0);
        if (instrumentation != null) {
            DvrLog.e(TAG, "sendPointerSync*******" + state);
            ExecutorThreadPoolUtil.getCachedThreadPool().execute(new MotionSendTask(this, event));
        }
    }
}
