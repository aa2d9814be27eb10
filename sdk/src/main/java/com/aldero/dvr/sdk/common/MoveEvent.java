/*
 * Holds one swipe offset (px, py) until the long-press timer task reads it.
 */
package com.aldero.dvr.sdk.common;

/**
 * 移动事件
 *
 */
final class MoveEvent {
	int x;
	int y;
	final DvrInterface owner;

	public MoveEvent(DvrInterface ownerRef, int x, int y) {
		owner = ownerRef;
		this.x = x;
		this.y = y;

	}

}
