/*
 * Runs the SDK inside one activity. onCreate builds the DvrView and plugs itself in as its
 * StereoRenderer, and the resume and pause callbacks start and stop the glasses' data interface
 * around the view's own GL thread. Only onDrawEye does any work.
 */
package com.aldero.dvr.example;

import android.app.Activity;
import android.opengl.GLES20;
import android.os.Bundle;

import com.aldero.dvr.sdk.DvrView;
import com.aldero.dvr.sdk.Eye;
import com.aldero.dvr.sdk.HeadTransform;
import com.aldero.dvr.sdk.Viewport;
import com.aldero.dvr.sdk.common.DvrInterface;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Shows the SDK's use: a DvrView whose renderer clears each eye, drawn through the distortion pass.
 */
public class ExampleActivity extends Activity implements DvrView.StereoRenderer {
    private DvrView dvrView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dvrView = new DvrView(this);
        // setRenderer has to come before setDistortionEnabled, because GLSurfaceView only has a GL
        // thread to queue events on once a renderer is set.
        dvrView.setRenderer(this);
        dvrView.setDistortionEnabled(true);
        setContentView(dvrView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The interface is started before the view resumes drawing and stopped after it pauses, so
        // every frame drawn falls between start and stop.
        DvrInterface.getInstance(this).start();
        dvrView.onResume();
    }

    @Override
    protected void onPause() {
        dvrView.onPause();
        DvrInterface.getInstance(this).stop();
        super.onPause();
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {
    }

    @Override
    public void onDrawEye(Eye eye) {
        // The left eye is cleared red and the right one blue.
        if (eye.getViewport().x == 0) {
            GLES20.glClearColor(0.6f, 0.1f, 0.1f, 1);
        } else {
            GLES20.glClearColor(0.1f, 0.1f, 0.6f, 1);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void onFinishFrame(Viewport viewport) {
    }
}
