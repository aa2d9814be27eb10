package com.aldero.dvr.sdk;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A wrapper for an {@link com.aldero.dvr.sdk.DvrView.StereoRenderer} which interacts with the GL surface.
 */
final class StereoGlRenderer implements GLSurfaceView.Renderer {
  /** dvr view */
  final DvrView view;
  /** listener */
  DvrView.StereoRenderer listener;
  /** flag of ready */
  private boolean ready;
  /** flag of cache reset */
  private boolean pendingReset;

  /** view head transform */
  private HeadTransform headTransform;
  /** left eye */
  private Eye leftEye;
  /** right eye */
  private Eye rightEye;
  /** center eye */
  private Eye centerEye;

  /** distortion renderer */
  private DistortionRenderer distortionRenderer;

  /** whether the distortion pass is on */
  boolean distortionEnabled;

  /**
   * 构造
   *
   * @param view dvr view
   * @param listener renderer listener
   */
  public StereoGlRenderer(DvrView view, DvrView.StereoRenderer listener) {
    this.view = view;
    this.listener = listener;

    // The indices are 1 for left, 2 for right and 0 for centre. Both eyes start from the same
    // device fov.
    leftEye = new Eye(1);
    rightEye = new Eye(2);
    centerEye = new Eye(0);

    leftEye.getFov().copy(DvrConfigInfo.getInstance().device.fov);
    rightEye.getFov().copy(DvrConfigInfo.getInstance().device.fov);
    // The distortion renderer keeps these two eyes and reads their fov on every setupRenderTarget.
    distortionRenderer = new DistortionRenderer(DvrConfigInfo.getInstance(), leftEye, rightEye);

    distortionEnabled = false;
    headTransform = new HeadTransform();
  }

  /**
   * Called when {@link GLSurfaceView.Renderer#onSurfaceCreated(GL10, EGLConfig)} is called. This
   * marks the renderer as ready and forwards the event to the listener.
   *
   * @param gl GL interface
   * @param eglConfig EGL config in use
   */
  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
    // Without a listener, ready stays false, so onDrawFrame never draws.
    if (listener == null) {
      return;
    }

    ready = true;
    listener.onSurfaceCreated(eglConfig);
  }

  /**
   * Called when {@link GLSurfaceView.Renderer#onSurfaceChanged(GL10, int, int)} is called. This
   * will set up the render target and forward the event to the listener.
   *
   * @param gl GL interface
   * @param width viewport width
   * @param height viewport height
   */
  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    // Each eye gets half the width. A 1920x1080 surface gives two 960x1080 viewports, and the
    // right one starts at x = 960.
    distortionRenderer.setupRenderTarget(width, height);
    listener.onSurfaceChanged(width / 2, height);
    leftEye.getViewport().setViewport(0, 0, width / 2, height);
    rightEye.getViewport().setViewport(width / 2, 0, width / 2, height);
    centerEye.getViewport().setViewport(0, 0, width, height);
    // Only this method clears pendingReset.
    pendingReset = false;
  }

  /**
   * Called when {@link GLSurfaceView.Renderer#onDrawFrame(GL10)} is called. If the surface is ready
   * and not in a pending reset, it will draw the frame for each given eye.
   *
   * @param gl GL interface
   */
  @Override
  public void onDrawFrame(GL10 gl) {
    if (listener == null || !ready || pendingReset) {
      return;
    }
    // With distortion on, the eyes render into the offscreen texture, which is then distorted.
    // Otherwise they render straight into the current framebuffer.
    if (distortionEnabled) {
      distortionRenderer.saveAndBindFramebuffer();
      drawEyes();
      distortionRenderer.drawDistortion();
    } else {
      drawEyes();
    }
  }

  private void drawEyes() {
    // Tracker failures are swallowed, so the frame still draws with whatever headTransform holds.
    try {
      DVRHeadTracker.updateMatrixState();
      headTransform.update();
    } catch (Exception e) {
    }

    listener.onNewFrame(headTransform);
    // Scissor stays enabled afterwards, so drawDistortion reads it as on and re-enables it after
    // its pass.
    GLES20.glEnable(GLES20.GL_SCISSOR_TEST);

    // A null eye ends the frame early, and onFinishFrame is then skipped.
    if (leftEye == null) {
      return;
    }
    // render view
    leftEye.getViewport().setGLViewport();
    listener.onDrawEye(leftEye);

    if (rightEye == null) {
      return;
    }
    rightEye.getViewport().setGLViewport();
    listener.onDrawEye(rightEye);
    listener.onFinishFrame(centerEye.getViewport());
  }
}
