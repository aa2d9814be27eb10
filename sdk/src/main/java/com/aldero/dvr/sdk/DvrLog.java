/*
 * Passes errors straight to android.util.Log.e; ShaderUtil reports GL errors through it.
 */
package com.aldero.dvr.sdk;

import android.util.Log;

/**
 * SDK log.
 */
public class DvrLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
