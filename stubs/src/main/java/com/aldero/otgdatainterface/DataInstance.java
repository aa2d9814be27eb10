package com.aldero.otgdatainterface;

import android.content.Context;

/**
 * Stand-in for the glasses' USB data service, which is not part of this project. It answers from
 * plain fields a test sets and keeps the callback, so reports can be pushed through it as the
 * glasses would.
 */
public class DataInstance {
    private static DataInstance instance;

    /** The glasses' config JSON; none until set. */
    public String deviceConfig;
    /** w, x, y, z; identity until set. */
    public float[] quaternion = new float[]{1, 0, 0, 0};
    public boolean usbConnected;
    public boolean started;
    public EventCallback eventCallback;

    public static synchronized DataInstance getInstance(Context context) {
        if (instance == null) {
            instance = new DataInstance();
        }
        return instance;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void setEventCallback(EventCallback callback) {
        eventCallback = callback;
    }

    public String getDeviceConfig() {
        return deviceConfig;
    }

    public float[] getQuaternion() {
        return quaternion;
    }

    public boolean isUsbConnected() {
        return usbConnected;
    }
}
