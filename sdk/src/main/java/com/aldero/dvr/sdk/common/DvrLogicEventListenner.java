package com.aldero.dvr.sdk.common;

/**
 * dvr 事件监听
 *
 */
public interface DvrLogicEventListenner {

    /**
     * 逻辑切换事件
     */
    void onLogicSwitchEvent(int switchValue);

    /**
     * 连接成功
     */
    void onSdkConnected(boolean isConnected);

    /**
     * 权限状态
     */
    void onSdkPermission(boolean hasPermission);
}
