/*
 * Reads and writes the system brightness settings and the current window's brightness, so the
 * screen can be blacked out and later restored. closeScreenBrightness switches automatic mode to
 * manual, remembers a nonzero level in savedBrightness, and then zeroes both the system value and
 * the window value. openScreenBrightness writes the remembered level back to both. Both methods
 * cast their Context to Activity, so an Activity must be passed.
 */
package com.aldero.dvr.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.aldero.dvr.sdk.DvrLog;

@SuppressWarnings("deprecation")
public class ScreenBrightness {
    public static String TAG = ScreenBrightness.class.getName();
    /**
     * Zero means nothing has been saved yet, so openScreenBrightness does nothing until a close
     * call has seen a nonzero level.
     */
    int savedBrightness = 0;

    /**
     * 获取当前屏幕模式
     *
     * @return 0 手动调节屏幕亮度 1 自动调节屏幕模式 获取错误时返回0
     */
    public int getScreenMode(Context context) {
        int screenMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        try {
            screenMode = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
        }
        return screenMode;
    }

    /**
     * 获取当前屏幕亮度
     */
    public int getScreenBrightness(Context context) {
        int screenBrightness = 255;
        try {
            // Falls back to 255, the top of the range, when the setting cannot be read.
            screenBrightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
        }
        return screenBrightness;
    }

    /**
     * 设置当前屏幕模式
     *
     * @param screenMode 0为手动模式 1为自动模式
     */
    public void setScreenMode(Context context, int screenMode) {
        try {
            // Writing system settings needs permission to modify them; a refusal is caught and its
            // stack trace printed.
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, screenMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存当前的屏幕亮度
     */
    public void saveScreenBrightness(Context context, int brightness) {
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置屏幕亮度
     *
     * @param brightness 0-255
     */
    public void setScreenBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Maps 0-255 onto the window's 0-1 scale, so 128 becomes about 0.502. This changes only
        // this window, not the system setting.
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }

    /**
     * 关闭屏幕亮度
     *
     * @param context 需为Activity
     */
    public void closeScreenBrightness(Context context) {
        DvrLog.e(TAG, "on closeScreenBrightness:" + this.savedBrightness);
        // Automatic mode would keep adjusting the level, so it is switched to manual first.
        // openScreenBrightness does not switch it back.
        if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == getScreenMode(context)) {
            setScreenMode(context, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
        // A second call reads the 0 set by the first, so it keeps the brightness saved before.
        int brightness = getScreenBrightness(context);
        if (brightness != 0) {
            this.savedBrightness = brightness;
        }
        // set self brightness to Zero
        saveScreenBrightness(context, 0);
        setScreenBrightness((Activity) context, 0);

    }

    /**
     * 打开屏幕亮度
     *
     * @param context 需为Activity
     */
    public void openScreenBrightness(Context context) {
        DvrLog.e(TAG, "on openScreenBrightness");
        if (this.savedBrightness != 0) {
            saveScreenBrightness(context, this.savedBrightness);
            setScreenBrightness((Activity) context, this.savedBrightness);
        }
    }
}
