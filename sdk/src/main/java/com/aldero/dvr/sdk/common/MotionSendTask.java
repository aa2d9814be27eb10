/*
 * Injects one queued pointer event through the owner's Instrumentation on a pool thread, logging
 * any exception's message instead of letting it propagate.
 */
package com.aldero.dvr.sdk.common;

import android.view.MotionEvent;

import com.aldero.dvr.sdk.DvrLog;

final class MotionSendTask implements Runnable{
	final DvrInterface owner;
	private final MotionEvent event;
	MotionSendTask(DvrInterface ownerRef,final  MotionEvent event){
		this.owner=ownerRef;
		this.event=event;
	}

	@Override
	public void run() {
		try {
			owner.instrumentation.sendPointerSync(event);
		} catch (Exception e) {
			DvrLog.e(DvrInterface.TAG, e.getMessage());
		}
	}

}
