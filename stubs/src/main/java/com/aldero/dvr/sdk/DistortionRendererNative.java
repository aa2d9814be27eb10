package com.aldero.dvr.sdk;

/**
 * Stand-in for the native distortion renderer library, which is not part of these sources. It
 * keeps a copy of the last parameters it was given and draws nothing.
 */
public class DistortionRendererNative {
    public static float[] params;

    public static void nativeInitRender(int demo, int flags) {
    }

    public static void nativeSetParams(float[] values, int length) {
        params = java.util.Arrays.copyOf(values, length);
    }

    public static void nativeDrawBegin() {
    }

    public static void nativeDrawFrame(int eye, int textureId) {
    }

    public static void nativeDrawEnd() {
    }
}
