/*
 * update snapshots DVRHeadTracker's shared matrix, so getHeadView gives every reader the same 16
 * values until the next update; out needs 16 slots from offset.
 */
package com.aldero.dvr.sdk;

/**
 * The head's rotation for one frame, as a column-major 4x4 matrix.
 */
public class HeadTransform {
  private final float[] headView = new float[16];

  void update() {
    System.arraycopy(DVRHeadTracker.headView, 0, headView, 0, 16);
  }

  public void getHeadView(float[] out, int offset) {
    System.arraycopy(headView, 0, out, offset, 16);
  }
}
