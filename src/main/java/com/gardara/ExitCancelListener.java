package com.gardara;

import android.content.DialogInterface;

/**
 * 取消 in the exit prompt of showQuMiExitAd: stays.
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {
	final QuMiConnect connect;

	ExitCancelListener(QuMiConnect connect) {
		this.connect = connect;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
