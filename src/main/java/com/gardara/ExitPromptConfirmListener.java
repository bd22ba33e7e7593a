package com.gardara;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 确认 in the exit prompt of showQuMiExitAd: closes the screen that asked to exit.
 */
final class ExitPromptConfirmListener implements DialogInterface.OnClickListener {
	final QuMiConnect connect;
	private final SdkMarker mark;

	ExitPromptConfirmListener(QuMiConnect connect, SdkMarker mark) {
		this.connect = connect;
		this.mark = mark;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (QuMiConnect.ctx instanceof Activity) {
			((Activity) QuMiConnect.ctx).finish();
		}
	}
}
