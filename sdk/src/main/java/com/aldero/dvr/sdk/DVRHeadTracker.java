/*
 * Keeps one static head-view matrix, which updateMatrixState rebuilds from the glasses' latest
 * quaternion once DvrView's constructor has called setContext; HeadTransform.update copies it each
 * frame.
 */
package com.aldero.dvr.sdk;

import android.content.Context;

import com.aldero.dvr.sdk.common.DvrInterface;

/**
 * Turns the glasses' quaternion (q0 is w, then x, y, z) into a column-major 4x4 rotation matrix.
 */
final class DVRHeadTracker {
  private static Context context;
  /**
   * updateMatrixState rewrites only the rotation entries, so the rest keep their identity values.
   */
  static final float[] headView = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

  static void setContext(Context context) {
    DVRHeadTracker.context = context;
  }

  static void updateMatrixState() {
    float[] q = DvrInterface.getInstance(context).getQuaternion();
    float w = q[0], x = q[1], y = q[2], z = q[3];
    // For w = z = sqrt(1/2): [0] = 0, [1] = 1, [4] = -1 and [5] = 0, which is a 90 degree turn
    // about z.
    headView[0] = 1 - 2 * (y * y + z * z);
    headView[1] = 2 * (x * y + z * w);
    headView[2] = 2 * (x * z - y * w);
    headView[4] = 2 * (x * y - z * w);
    headView[5] = 1 - 2 * (x * x + z * z);
    headView[6] = 2 * (y * z + x * w);
    headView[8] = 2 * (x * z + y * w);
    headView[9] = 2 * (y * z - x * w);
    headView[10] = 1 - 2 * (x * x + y * y);
  }
}
