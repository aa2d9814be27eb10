/*
 * Injects one queued key event through the owner's Instrumentation on a pool thread, logging any
 * exception's message instead of letting it propagate.
 */
package com.aldero.dvr.sdk.common;

import android.view.KeyEvent;

import com.aldero.dvr.sdk.DvrLog;

final class KeySendTask implements Runnable {
	final DvrInterface owner;
	private final KeyEvent keyEvent;

	KeySendTask(DvrInterface ownerRef, final KeyEvent event) {
		this.owner = ownerRef;
		this.keyEvent = event;
	}

	@Override
	public void run() {
		try {
			owner.instrumentation.sendKeySync(keyEvent);
		} catch (Exception e) {
			DvrLog.e(DvrInterface.TAG, e.getMessage());
		}

	}

}
