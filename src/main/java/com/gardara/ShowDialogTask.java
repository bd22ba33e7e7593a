/*
 * Runnable that InterstitialDialog posts to its handler to call showDialog on the handler's
 * thread.
 */
package com.gardara;

final class ShowDialogTask implements Runnable {
	final InterstitialDialog dialog;

	ShowDialogTask(InterstitialDialog paramInterstitialDialog) {
		this.dialog = paramInterstitialDialog;
	}

	public final void run() {
		this.dialog.showDialog();
	}
}
