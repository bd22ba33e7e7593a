/*
 * Handles the download dialog's cancel button; onClick does nothing itself, and the dialog closes
 * as AlertDialog buttons do by default.
 */
package com.gardara;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final BannerAdManager holder;

    DialogDismissListener(BannerAdManager manager) {
	this.holder = manager;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {

    }
}
