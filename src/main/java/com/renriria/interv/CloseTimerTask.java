/*
 * Timer task that, running on the timer's thread, hands showCloseButtonTask to the dialog's
 * handler.
 */
package com.renriria.interv;

import java.util.TimerTask;

final class CloseTimerTask extends TimerTask {
	final AdPopupView dialog;

	CloseTimerTask(AdPopupView adPopupView) {
		super();
		dialog = adPopupView;
	}

	public final void run() {
		dialog.handler.post(dialog.showCloseButtonTask);
	}
}
