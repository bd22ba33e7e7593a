/*
 * Closes the logo's popup dialog and nulls the reference, so the next logo tap builds a fresh
 * dialog.
 */
package com.ixvarex.popup;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final LogoClickListener owner;

	DismissClickListener(LogoClickListener owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.logo.dialog.dismiss();
		owner.logo.dialog = null;
	}
}
