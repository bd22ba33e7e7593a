/*
 * Keeps AdDialog's dots on the page that ScrollLayout reports. It is skipped while pageIndicator
 * is still null during construction.
 */
package com.renriria.interv;

final class DialogPageListener implements OnPageChangeListener {
	final AdDialog dialog;

	DialogPageListener(AdDialog adDialog) {
		this.dialog = adDialog;
	}

	public final void onPageSelected(int position) {
		if (dialog.pageIndicator != null) {
			this.dialog.pageIndicator.setSelectedIndex(position);
		}
	}
}
