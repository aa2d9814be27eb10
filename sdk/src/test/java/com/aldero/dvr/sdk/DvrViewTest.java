/*
 * Tests DvrView and its renderer under Robolectric. Each test builds a view over DataInstance and
 * waits for the queued distortion switch to run. It then calls the renderer's GL callbacks by hand
 * and checks what the recording StereoRenderer and DistortionRendererNative.params received.
 */
package com.aldero.dvr.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.aldero.otgdatainterface.DataInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DvrViewTest {
  /**
   * Round numbers keep the expected native parameters easy to derive: a 12 by 7 cm screen, 6 cm
   * lens separation and a 3.5 cm bottom offset.
   */
  private static final String CONFIG = "{separation:6,screenDistance:4,bottomOffset:3.5,"
      + "fovLeft:45,fovRight:45,fovTop:45,fovDown:45,r_k1:0.1,r_k2:0.2,g_k1:0.3,g_k2:0.4,"
      + "b_k1:0.5,b_k2:0.6,screenDimensionWidth:12,screenDimensionHeight:7,"
      + "screenWidthPixels:1920,screenHeightPixels:1080}";

  private Activity activity;
  private final List<String> calls = new ArrayList<>();
  private final float[] headView = new float[16];

  /** The app's renderer, recording what the SDK hands it. */
  private final DvrView.StereoRenderer app = new DvrView.StereoRenderer() {
    @Override
    public void onSurfaceCreated(EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
      calls.add("surface " + width + "x" + height);
    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {
      headTransform.getHeadView(headView, 0);
      calls.add("newFrame");
    }

    @Override
    public void onDrawEye(Eye eye) {
      Viewport v = eye.getViewport();
      calls.add("eye " + v.x + "," + v.y + "," + v.width + "," + v.height);
    }

    @Override
    public void onFinishFrame(Viewport viewport) {
      calls.add("finish");
    }
  };

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    DataInstance data = DataInstance.getInstance(activity);
    // DataInstance is a static singleton kept between tests, so config and quaternion are reset
    // before the DvrView constructor reads the config.
    data.deviceConfig = CONFIG;
    data.quaternion = new float[] {1, 0, 0, 0};
    // The parameters live in a static field; clearing it keeps one test's values out of the next.
    DistortionRendererNative.params = null;
  }

  /** Drives the GL thread's calls by hand, as GL would with a 1920x1080 surface. */
  private DvrView drawOneFrame(boolean distortion) throws InterruptedException {
    DvrView view = new DvrView(activity);
    view.setRenderer(app);
    view.setDistortionEnabled(distortion);
    CountDownLatch queued = new CountDownLatch(1);
    // Queued events run in order on the GL thread, so once this marker counts down, the distortion
    // switch queued before it has run.
    view.queueEvent(queued::countDown);
    assertEquals(true, queued.await(5, TimeUnit.SECONDS));
    view.renderer.onSurfaceCreated(null, null);
    view.renderer.onSurfaceChanged(null, 1920, 1080);
    view.renderer.onDrawFrame(null);
    return view;
  }

  @Test
  public void eachFrameDrawsBothEyesSideBySide() throws Exception {
    drawOneFrame(false);
    assertEquals(List.of("surface 960x1080", "newFrame", "eye 0,0,960,1080",
        "eye 960,0,960,1080", "finish"), calls);
  }

  @Test
  public void distortionPassGetsLensParametersFromTheDeviceConfig() throws Exception {
    DvrView view = drawOneFrame(true);
    assertEquals(true, view.renderer.distortionEnabled);
    // Green 0.3, 0.4 and red and blue 0.1 to 0.6 are the config's k1 and k2. Centre x values 3 and
    // 9 lie 3 cm, half the 6 cm separation, either side of the 12 cm screen's middle. Centre y 3.5
    // is the bottom offset.
    float[] expected = {
        0.3f, 0.4f, 1, // green k1, k2, scale
        12, 7, 16, 8, 3, 3.5f, // screen, max extents, centre
        4, 4, 0, 0, 8, 8, // left eye and rect
        9, 3.5f, 12, 4, 8, 0, 8, 8, // right centre, eye and rect
        0.1f, 0.2f, 0.5f, 0.6f}; // red and blue k1, k2
    assertArrayEquals(expected, DistortionRendererNative.params, 1e-4f);
    // Switching distortion on changes nothing the app is called with: there are still five calls.
    assertEquals(5, calls.size());
  }

  @Test
  public void glassesQuaternionReachesTheHeadView() throws Exception {
    // 90 degrees about z: w = z = sqrt(1/2).
    float h = (float) Math.sqrt(0.5);
    DataInstance.getInstance(activity).quaternion = new float[] {h, 0, 0, h};
    drawOneFrame(false);
    // The matrix is column-major: the first column (0, 1, 0) shows x turned onto y, and the second
    // (-1, 0, 0) shows y turned onto -x.
    float[] expected = {0, 1, 0, 0, -1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    assertArrayEquals(expected, headView, 1e-5f);
  }
}
