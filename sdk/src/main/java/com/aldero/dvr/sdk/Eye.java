/*
 * The getters return the Eye's own FieldOfView and Viewport, not copies, so changes made through
 * them stay with this Eye.
 */
package com.aldero.dvr.sdk;

/**
 * One eye to draw: 1 left, 2 right, 0 centre.
 */
public class Eye {
  private final int type;
  private final FieldOfView fov = new FieldOfView();
  private final Viewport viewport = new Viewport();

  Eye(int type) {
    this.type = type;
  }

  public FieldOfView getFov() {
    return fov;
  }

  public Viewport getViewport() {
    return viewport;
  }
}
