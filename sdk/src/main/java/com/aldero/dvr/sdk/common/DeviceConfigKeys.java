package com.aldero.dvr.sdk.common;

/**
 * 设备参数
 * <p/>
 */

final class DeviceConfigKeys {
    /**
     * 左右眼瞳距离
     */
    public static String separation = "separation";
    /**
     * 手机屏幕距离眼睛的距离
     */
    public static String screenDistance = "screenDistance";
    /**
     * android 屏幕的底部和手机物理显示屏（screenDimensionHeight/2）的距离
     */
    /** 可视视角距离 Y轴偏移量 */
    public static String bottomOffset = "bottomOffset";

    /**
     * These strings are the JSON field names read by DvrInterface.getDvrConfingInfo, so renaming
     * one changes which field is read. Each fov side defaults to 45.
     */
    public static String fovLeft = "fovLeft";
    public static String fovRight = "fovRight";
    public static String fovTop = "fovTop";
    public static String fovDown = "fovDown";

    /**
     * r通道 畸变系数 k1
     */
    public static String r_k1 = "r_k1";
    /**
     * r通道 畸变系数 k2
     */
    public static String r_k2 = "r_k2";

    /**
     * g通道 畸变系数 k1
     */
    public static String g_k1 = "g_k1";
    /**
     * g通道 畸变系数 k2
     */
    public static String g_k2 = "g_k2";

    /**
     * b通道 畸变系数 k1
     */
    public static String b_k1 = "b_k1";
    /**
     * b通道 畸变系数 k2
     */
    public static String b_k2 = "b_k2";
    /**
     * 手机屏幕显示宽度对应到 android 上是width 像素宽度
     */
    public static String screenWidthPixels = "screenWidthPixels";
    /**
     * 手机屏幕显示高度对应到 android 上是height 像素高度
     */
    public static String screenHeightPixels = "screenHeightPixels";
    /**
     * 手机屏幕物理宽度 cm
     */
    public static String screenDimensionWidth = "screenDimensionWidth";
    /**
     * 手机屏幕物理高度 cm
     */
    public static String screenDimensionHeight = "screenDimensionHeight";
}
