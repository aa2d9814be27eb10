/*
 * Tests ScreenBrightness against Robolectric's Settings.System and the activity's window. Close
 * saves the current system brightness and zeroes it, and open writes the saved value back. setUp
 * stores 120 first, so the saved value is known.
 */
package com.aldero.dvr.sdk.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenBrightnessTest {
    private Activity activity;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        resolver = activity.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 120);
    }

    private float windowBrightness() {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void closeSavesAndZeroesBrightnessAndOpenRestoresIt() throws Exception {
        // Mode 1 is SCREEN_BRIGHTNESS_MODE_AUTOMATIC; close switches it to 0, manual.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        ScreenBrightness brightness = new ScreenBrightness();

        brightness.closeScreenBrightness(activity);
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        // The window's own brightness override drops to 0 as well as the system setting.
        assertEquals(0f, windowBrightness(), 0);
        // A second close keeps the brightness saved by the first.
        brightness.closeScreenBrightness(activity);

        // 120 comes back as the system value, and also, scaled to the window's 0 to 1 range, as
        // 120 / 255, about 0.47.
        brightness.openScreenBrightness(activity);
        assertEquals(120, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(120 / 255f, windowBrightness(), 1e-6f);
    }

    @Test
    public void openWithoutCloseChangesNothing() throws Exception {
        // With nothing saved, open leaves both the setting and the window override as they were.
        float before = windowBrightness();
        new ScreenBrightness().openScreenBrightness(activity);
        assertEquals(120, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(before, windowBrightness(), 0);
    }
}
