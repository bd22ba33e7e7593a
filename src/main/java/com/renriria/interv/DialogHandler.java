/*
 * Handler created in AdDialog's constructor and used to post runnables; handleMessage does nothing
 * for any message code.
 */
package com.renriria.interv;

import android.os.Handler;
import android.os.Message;

final class DialogHandler extends Handler {
	final AdDialog dialog;

	DialogHandler(AdDialog adDialog) {
		this.dialog = adDialog;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		default:
			break;
		}
	}
}
