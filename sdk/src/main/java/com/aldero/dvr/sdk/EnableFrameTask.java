package com.aldero.dvr.sdk;

/**
 * Runnable for toggling the distortion pass.
 */
final class EnableFrameTask implements Runnable {
  /** dvr view */
  final DvrView view;
  /** flag */
  private final boolean enabled;

  /**
   * Constructs an enable frame task.
   *
   * @param view  the view
   * @param enabled  true for frame enabled
   */
  EnableFrameTask(DvrView view, boolean enabled) {
    this.view = view;
    this.enabled = enabled;
  }

  @Override
  public void run() {
    // Only sets the flag that onDrawFrame reads, switching the offscreen distortion pass on or off
    // from its next call.
    view.renderer.distortionEnabled = enabled;
  }
}
