/*
 * One eagerly built instance holds the parsed device config. update copies array entries into the
 * nested objects in place, so every reader sees the values of the latest call.
 */
package com.aldero.dvr.sdk;

/**
 * The device config the renderers read, filled from the 17 values of
 * DvrInterface.getDvrConfingInfo in configKeys order.
 */
final class DvrConfigInfo {
  private static final DvrConfigInfo instance = new DvrConfigInfo();

  final Device device = new Device();
  final DisplayParams displayParams = new DisplayParams();

  static DvrConfigInfo getInstance() {
    return instance;
  }

  /**
   * Needs at least 15 entries; the pixel sizes at 15 and 16 are not read here.
   */
  void update(float[] values) {
    device.lenses.separation = values[0];
    device.lenses.screenDistance = values[1];
    device.lenses.bottomOffset = values[2];
    // The array gives fov as left, right, top, bottom, which differs from FieldOfView's field
    // order, so match by name, not position.
    device.fov.left = values[3];
    device.fov.right = values[4];
    device.fov.top = values[5];
    device.fov.bottom = values[6];
    device.distortionR.k1 = values[7];
    device.distortionR.k2 = values[8];
    device.distortionG.k1 = values[9];
    device.distortionG.k2 = values[10];
    device.distortionB.k1 = values[11];
    device.distortionB.k2 = values[12];
    displayParams.physicalWidth = values[13];
    displayParams.physicalHeight = values[14];
  }

  static final class Device {
    final FieldOfView fov = new FieldOfView();
    final Lenses lenses = new Lenses();
    final Distortion distortionR = new Distortion();
    final Distortion distortionG = new Distortion();
    final Distortion distortionB = new Distortion();
  }

  /** Lens separation, screen distance and bottom offset, in cm. */
  static final class Lenses {
    float separation;
    float screenDistance;
    float bottomOffset;
  }

  /** Distortion coefficients of one colour channel. */
  static final class Distortion {
    float k1;
    float k2;
  }
}
