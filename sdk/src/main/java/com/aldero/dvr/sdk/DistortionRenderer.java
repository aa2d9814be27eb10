package com.aldero.dvr.sdk;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.IntBuffer;

/**
 * 畸变渲染器。主要负责将左右眼的数据进行畸变渲染
 *
 *
 */
class DistortionRenderer {
  public static String TAG = DistortionRenderer.class.getName();
  /** The ID of the offscreen framebuffer */
  private int framebuffer;
  /** texture id */
  private int textureId = 0;
  /** viewport width */
  private int viewportWidth = 0;
  /** viewport height */
  private int viewportHeight = 0;
  /** native scale */
  private float scale = 1.0f;

  /** device config for this rendering */
  private DvrConfigInfo config;

  /** left eye */
  private Eye leftEye;
  /** right eye */
  private Eye rightEye;

  /** saved framebuffer */
  private IntBuffer savedFramebuffer;
  /** stores GL_CULL_FACE state for re-enabling after off-screen rendering */
  private IntBuffer savedCullState;
  /** stores GL_SCISSOR_TEST state for re-enabling after off-screen rendering */
  private IntBuffer savedScissorState;
  /** eye display param */
  DisplayParams displayParams;
  /** lest eye view params */
  EyeViewport leftViewport;
  /** right eye view params */
  EyeViewport rightViewport;

  /**
   * Creates a new distortion renderer.
   *
   * @param config device config used for the distortion pass
   * @param leftEye  已经定义好畸变矩阵的左左眼纹理
   * @param rightEye  已经定义好畸变矩阵的右眼纹理
   */
  public DistortionRenderer(DvrConfigInfo config, Eye leftEye, Eye rightEye) {
    // The three one-element buffers receive glGetIntegerv results and are reused on every frame,
    // so drawing allocates nothing.
    this.leftEye = leftEye;
    this.rightEye = rightEye;
    this.savedCullState = IntBuffer.allocate(1);
    this.savedScissorState = IntBuffer.allocate(1);
    this.displayParams = config.displayParams;
    this.savedFramebuffer = IntBuffer.allocate(1);
    this.config = config;
  }

  /**
   * Saves the currently bound framebuffer and binds the offscreen framebuffer.
   */
  public final void saveAndBindFramebuffer() {
    // Get the current bound framebuffer so we can rebind it after.
    GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, savedFramebuffer);
    // Must run before the eyes are drawn. drawDistortion rebinds the binding saved here, so
    // calling this twice in a row would save the offscreen framebuffer itself.
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
  }

  /**
   * Draws the offscreen texture into the saved framebuffer with distortion applied.
   */
  public final void drawDistortion() {
    // Returns to the framebuffer saved by saveAndBindFramebuffer. The offscreen texture now holds
    // both eyes and is handed to the native draw.
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, savedFramebuffer.array()[0]);

    DistortionRendererNative.nativeDrawBegin();

    GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
    // Cull and scissor state are read before being disabled so they can be restored at the end.
    // glGetIntegerv reports these flags as 1 or 0, which the == 1 checks below rely on.
    GLES20.glGetIntegerv(GLES20.GL_CULL_FACE, savedCullState);
    GLES20.glGetIntegerv(GLES20.GL_SCISSOR_TEST, savedScissorState);
    GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    GLES20.glDisable(GLES20.GL_CULL_FACE);
    GLES20.glClearColor(0, 0, 0, 1);
    // Scissor is off here so the clear covers the whole viewport with opaque black.
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    ShaderUtil.checkGlError("prepare");
    GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
    GLES20.glScissor(0, 0, viewportWidth, viewportHeight);
    // Index 1 is checked as the left eye and index 0 as the right. Both read the same texture.
    DistortionRendererNative.nativeDrawFrame(1, textureId);
    ShaderUtil.checkGlError("draw left");
    DistortionRendererNative.nativeDrawFrame(0, textureId);
    ShaderUtil.checkGlError("draw right");
    DistortionRendererNative.nativeDrawEnd();
    // Unbinds buffers the native draw may have left bound, so later drawing does not pick them up.
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    // Scissor ends disabled unless it was on when this method started.
    GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    if (savedCullState.array()[0] == 1) {
      GLES20.glEnable(GLES20.GL_CULL_FACE);
    }
    if (savedScissorState.array()[0] == 1) {
      GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
    }
  }

  /**
   * Sets up the render target with the framebuffer and attached texture.
   *
   * @param width Width of the canvas to render to.
   * @param height Height of the canvas to render to.
   */
  public final void setupRenderTarget(int width, int height) {
    // Create the texture.
    if (textureId != -1) {
      // Each surface change replaces the texture and framebuffer. A value of -1 is treated as
      // nothing to delete.
      GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
    }
    if (framebuffer != -1) {
      GLES20.glDeleteFramebuffers(1, new int[] {framebuffer}, 0);
    }
    textureId = ShaderUtil.createTexture(GLES20.GL_TEXTURE_2D);
    // Allocates width x height RGBA bytes with no initial data. This size matches the viewport and
    // scissor used in drawDistortion.
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE, null);

    // Create the framebuffer.
    final int[] result = new int[1];
    GLES20.glGenFramebuffers(1, result, 0);
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, result[0]);
    this.framebuffer = result[0];

    // Only a colour attachment is added. There is no depth or stencil buffer.
    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, textureId, 0);
    // Binding 0 returns to the window framebuffer, not to whatever was bound before.
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

    viewportWidth = width;
    viewportHeight = height;

    int demo = 0;
    DistortionRendererNative.nativeInitRender(demo, 0);

    FieldOfView leftFov = leftEye.getFov();
    FieldOfView rightFov = rightEye.getFov();
    float zOffset = config.device.lenses.screenDistance;
    float offsetX = 0;
    float offsetY = 0;
    // 初始化左右图像的相机的中心坐标
    leftViewport = makeEyeViewport(leftFov, offsetX, offsetY, zOffset);
    // The right viewport starts where the left ends, so the two sit side by side. With 45 degrees
    // on each side and screenDistance 4, each width is (1+1)*4 = 8 and the right one starts at x =
    // 8.
    rightViewport = makeEyeViewport(rightFov, offsetX + leftViewport.width, offsetY, zOffset);

    float maxWidth = leftViewport.width + rightViewport.width;
    float maxHeight = Math.max(leftViewport.height, rightViewport.height);

    // 调整镜片中心点位置，默认在手机宽度的一半
    float centerX = (displayParams.physicalWidth / 2.0f) - (config.device.lenses.separation / 2.0f);
    float centerY = displayParams.physicalHeight / 2.0f;
    float centerRightX = centerX + config.device.lenses.separation;
    // Logs the first 23 values of params in the same order.
    Log.e(TAG,
            config.device.distortionG.k1 + "," + config.device.distortionG.k2 + "," + scale + ","
                    + displayParams.physicalWidth + "," + displayParams.physicalHeight + ","
                    + maxWidth + "," + maxHeight + "," + centerX + "," + centerY + ","
                    + leftViewport.eyeX + "," + leftViewport.eyeY + "," + leftViewport.x + ","
                    + leftViewport.y + "," + leftViewport.width + "," + leftViewport.height + ","
                    + centerRightX + "," + centerY + "," + rightViewport.eyeX + ","
                    + rightViewport.eyeY + "," + rightViewport.x + "," + rightViewport.y + ","
                    + rightViewport.width + "," + rightViewport.height);
    // This order is the contract with nativeSetParams: green k1,k2, scale, screen size, max
    // extents, centre, left eye and rect, right centre, eye and rect, then red and blue k1,k2.
    // That makes 27 floats.
    float[] params = new float[] {
            // 考虑到颜色畸变的问题，所以分开处理
            config.device.distortionG.k1,
            config.device.distortionG.k2,
            scale,

            displayParams.physicalWidth,
            displayParams.physicalHeight,
            maxWidth,
            maxHeight,
            centerX,
            centerY,
            // left eye
            leftViewport.eyeX, // left eye
            leftViewport.eyeY, // left eye

            leftViewport.x, leftViewport.y,
            leftViewport.width, leftViewport.height,
            // right eye
            centerRightX, // right eye
            centerY, // right eye
            rightViewport.eyeX, // right eye
            rightViewport.eyeY, // right eye
            rightViewport.x, rightViewport.y,
            rightViewport.width, rightViewport.height,


            config.device.distortionR.k1,
            config.device.distortionR.k2,

            config.device.distortionB.k1,
            config.device.distortionB.k2,

    };
    DistortionRendererNative.nativeSetParams(params, params.length);
  }

  /**
   * 根据视场角和偏移量计算单眼视口
   */
  private EyeViewport makeEyeViewport(FieldOfView eyeFov, float x, float y, float zOffset) {
    // Angles are in degrees; their tangents scale with screenDistance to give extents. 45 degrees
    // gives a tangent of 1.
    float eyeLeft = (float) Math.tan(Math.toRadians(eyeFov.getLeft()));
    float eyeRight = (float) Math.tan(Math.toRadians(eyeFov.getRight()));
    float eyeBottom = (float) Math.tan(Math.toRadians(eyeFov.getBottom()));
    float eyeTop = (float) Math.tan(Math.toRadians(eyeFov.getTop()));
    // -(display.physicalHeight / 2)手机竖屏幕放着时，手机屏幕上左下角的点在手机坐标系标的y值
    EyeViewport view = new EyeViewport();
    view.x = x;
    // y is measured from the screen centre. With physicalHeight 7 and bottomOffset 3.5, y = 0.
    view.y =
            y + config.device.lenses.bottomOffset - config.displayParams.physicalHeight / 2.0f;
    view.width = (eyeLeft + eyeRight) * config.device.lenses.screenDistance;
    view.height = (eyeBottom + eyeTop) * config.device.lenses.screenDistance;
    // eyeX is the eye's projection point, measured from the viewport's left edge and shifted by x.
    view.eyeX = eyeLeft * config.device.lenses.screenDistance + x;
    view.eyeY = eyeBottom * config.device.lenses.screenDistance;
    return view;
  }

  /**
   * All fields share the units of screenDistance and the physical screen size.
   */
  private final class EyeViewport {
    /**  x offset */
    public float x;
    /**  y offset */
    public float y;
    /**  view width */
    public float width;
    /**  view height */
    public float height;
    /**  eye x */
    public float eyeX;
    /**  eye y */
    public float eyeY;

    @Override
    public final String toString() {
      return "EyeViewport {x:" + x + " y:" + y + " width:" + width + " height:" + height + " eyeX: "
              + eyeX + " eyeY: " + eyeY + "}";
    }
  }
}
