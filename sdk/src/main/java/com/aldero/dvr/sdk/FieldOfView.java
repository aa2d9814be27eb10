/*
 * The angles are set directly within the package and read through the getters.
 */
package com.aldero.dvr.sdk;

/**
 * An eye's field of view, in degrees on each side.
 */
public class FieldOfView {
  float left;
  float right;
  float bottom;
  float top;

  public float getLeft() {
    return left;
  }

  public float getRight() {
    return right;
  }

  public float getBottom() {
    return bottom;
  }

  public float getTop() {
    return top;
  }

  /**
   * Copies values, so the two objects stay independent afterwards.
   */
  public void copy(FieldOfView other) {
    left = other.left;
    right = other.right;
    bottom = other.bottom;
    top = other.top;
  }
}
