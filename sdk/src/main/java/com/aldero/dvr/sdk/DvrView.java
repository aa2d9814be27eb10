/*
 * Wraps GLSurfaceView. The constructor asks for an OpenGL ES 2 context, loads the device config
 * into DvrConfigInfo once and gives DVRHeadTracker its context; setRenderer wraps the app's
 * StereoRenderer in the StereoGlRenderer that GL drives.
 */
package com.aldero.dvr.sdk;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.aldero.dvr.sdk.common.DvrInterface;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * A GL view that draws an app's scene once for each eye, optionally through the distortion pass.
 */
public class DvrView extends GLSurfaceView {
  /** the renderer EnableFrameTask switches */
  StereoGlRenderer renderer;

  public DvrView(Context context) {
    super(context);
    // GLSurfaceView accepts the client version only before setRenderer.
    setEGLContextClientVersion(2);
    DvrConfigInfo.getInstance().update(DvrInterface.getInstance(context).getDvrConfingInfo());
    DVRHeadTracker.setContext(context);
  }

  public void setRenderer(StereoRenderer listener) {
    renderer = new StereoGlRenderer(this, listener);
    super.setRenderer(renderer);
  }

  /** Switches the distortion pass on or off from the next frame. */
  public void setDistortionEnabled(boolean enabled) {
    // queueEvent needs the GL thread that setRenderer starts, so setRenderer must be called first.
    queueEvent(new EnableFrameTask(this, enabled));
  }

  /** The app's renderer, called on the GL thread. */
  public interface StereoRenderer {
    void onSurfaceCreated(EGLConfig config);

    void onSurfaceChanged(int width, int height);

    void onNewFrame(HeadTransform headTransform);

    void onDrawEye(Eye eye);

    void onFinishFrame(Viewport viewport);
  }
}
