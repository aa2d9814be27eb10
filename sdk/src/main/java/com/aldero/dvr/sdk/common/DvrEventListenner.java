package com.aldero.dvr.sdk.common;

/**
 * dvr 事件监听
 *
 */
public interface DvrEventListenner {
    /**
     * 向前移动
     */
    final int MOVE_TYPE_FORWARD = 1;
    /**
     * 向后移动
     */
    final int MOVE_TYPE_BACKWARD = 2;
    /**
     * 向上移动
     */
    final int MOVE_TYPE_UP = 3;
    /**
     * 向下移动
     */
    final int MOVE_TYPE_DOWN = 4;

    /**
     * @param move_type {@link #MOVE_TYPE_BACKWARD,#MOVE_TYPE_DOWN,#MOVE_TYPE_FORWARD,#MOVE_TYPE_UP}
     */
    public void onTouchMove(int move_type);

}
