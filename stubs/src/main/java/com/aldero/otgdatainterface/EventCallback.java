package com.aldero.otgdatainterface;

/**
 * Stand-in for the callback of the glasses' USB data service, which is not part of this project.
 * It declares the reports the service makes to the SDK.
 */
public interface EventCallback {
    void pushProblem(int problem);

    void pushPermission(boolean permission);

    void pushString(String value);

    void pushKeyEvent(int keyState, int keyCode);

    void pushTouchEvent(int keyState, int px, int py, int size);

    void pushLogicSwitchEvent(int switchValue);

    void pushSdkConnected(boolean isConnected);
}
