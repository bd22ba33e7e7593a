/*
 * Runs on AdDialog's Timer thread after one second and posts showCloseTask to the dialog's
 * handler.
 */
package com.renriria.interv;

import java.util.TimerTask;

final class DelayedShowTask extends TimerTask {
	final AdDialog dialog;

	DelayedShowTask(AdDialog adDialog) {
		this.dialog = adDialog;
	}

	public final void run() {
		this.dialog.handler.post(this.dialog.showCloseTask);
	}
}
