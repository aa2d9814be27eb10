/*
 * Decides, 200 ms after a press, whether the gesture was a swipe or a tap, holding the owner's
 * touchLock for the whole check.
 */
package com.aldero.dvr.sdk.common;

import android.view.MotionEvent;

import java.util.Iterator;
import java.util.TimerTask;

final class DvrTouchTimerTask extends TimerTask {
	final DvrInterface owner;

	DvrTouchTimerTask(DvrInterface ownerRef) {
		super();
		this.owner = ownerRef;
	}

	@Override
	public void run() {
		synchronized (owner.touchLock) {
			// touch states pushed by pushTouchEvent: 1 press, 2 release, 4 swipe
			if (owner.activeTouches.contains(4)) {
				int forward = 0, backward = 0, up = 0, down = 0;
				Iterator<MoveEvent> iterator = owner.moveEvents.iterator();
				while (iterator.hasNext()) {
					MoveEvent event = iterator.next();
					int xPos = event.x;
					int yPos = event.y;
					// Moves within 5 of zero on their main axis are dropped, and when |x| equals
					// |y| the horizontal branch decides. For example, a move with y -10 and x 2
					// counts as forward, and x 8 with y 3 counts as down.
					if (Math.abs(xPos) < Math.abs(yPos)) {
						if (yPos < -5) {
							forward++;
						} else if (yPos > 5) {
							backward++;
						}
					} else {
						if (xPos < -5) {
							up++;
						} else if (xPos > 5) {
							down++;
						}
					}
				}
				if (!(forward == 0 && backward == 0 && up == 0 && down == 0)) {
					// The larger of forward and backward is compared with the larger of up and
					// down. Ties go to backward, then to down, then to the up/down side. For
					// example, forward 3, backward 1, up 0 and down 2 gives FORWARD.
					if (forward > backward) {
						if (up > down) {
							if (forward > up) {
								owner.dispatchTouchMove(DvrEventListenner.MOVE_TYPE_FORWARD);
							} else {
								owner.dispatchTouchMove(DvrEventListenner.MOVE_TYPE_UP);
							}
						} else {
							if (forward > down) {
								owner.dispatchTouchMove(DvrEventListenner.MOVE_TYPE_FORWARD);
							} else {
								owner.dispatchTouchMove(DvrEventListenner.MOVE_TYPE_DOWN);
							}
						}
					} else {
						if (up > down) {
							if (backward > up) {
								owner.dispatchTouchMove(DvrEventListenner.MOVE_TYPE_BACKWARD);
							} else {
								owner.dispatchTouchMove(DvrEventListenner.MOVE_TYPE_UP);
							}
						} else {
							if (backward > down) {
								owner.dispatchTouchMove(DvrEventListenner.MOVE_TYPE_BACKWARD);
							} else {
								owner.dispatchTouchMove(DvrEventListenner.MOVE_TYPE_DOWN);
							}
						}
					}
				}
				owner.moveEvents.clear();
				owner.activeTouches.remove(4);
			} else if (owner.activeTouches.contains(1)) {
				// No swipe came, so a tap is injected. If the release has already arrived, the up
				// is stamped 500 ms later.
				owner.sendTouchEvent(MotionEvent.ACTION_DOWN, 1, 1, 0);
				owner.touchActive = true;
				owner.activeTouches.remove(1);
				if (owner.activeTouches.contains(2)) {
					owner.touchActive = false;
					owner.sendTouchEvent(MotionEvent.ACTION_UP, 1, 1, 500);
					owner.activeTouches.remove(2);
				}
			}
		}
	}
}
