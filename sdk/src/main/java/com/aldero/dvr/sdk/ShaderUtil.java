/*
 * checkGlError turns a pending GL error into a log line and a RuntimeException; createTexture
 * returns the new texture still bound to target.
 */
package com.aldero.dvr.sdk;

import android.opengl.GLES20;

/**
 * GL helpers.
 */
final class ShaderUtil {
  public static String TAG = ShaderUtil.class.getName();

  /** Logs and throws on a pending GL error. */
  static void checkGlError(String op) {
    // glGetError returns and clears one error flag; any others still set wait for later checks.
    int error = GLES20.glGetError();
    if (error != GLES20.GL_NO_ERROR) {
      DvrLog.e(TAG, op + ": glError " + error);
      throw new RuntimeException(op + ": glError " + error);
    }
  }

  /** Generates and binds a texture with linear filtering, clamped to its edges. */
  static int createTexture(int target) {
    int[] textures = new int[1];
    GLES20.glGenTextures(1, textures, 0);
    GLES20.glBindTexture(target, textures[0]);
    // A non-mipmap minifying filter together with clamp-to-edge wrapping lets a one-level texture
    // of any size be complete in OpenGL ES 2.
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    return textures[0];
  }
}
