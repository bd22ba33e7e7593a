/*
 * Opens the recommendation dialog on a logo tap, or toasts a wait message until the ad list
 * response has arrived.
 */
package com.ixvarex.popup;

import android.view.View;
import android.widget.Toast;

import com.ixvarex.core.data.AppListManager;

final class LogoClickListener implements View.OnClickListener {

	final FloatingLogoView logo;

	LogoClickListener(FloatingLogoView logo) {
		this.logo = logo;
	}

	public final void onClick(View view) {
		if (logo.loaded) {
			AppListManager.getInstance().markRead();
			PopupDialog dialog;
			// A new panel is built on every tap but used only when no dialog is held; an existing
			// dialog is shown again as it is.
			RecommendPanel panel = new RecommendPanel(
					logo.activity);
			if (logo.dialog == null) {
				DialogBuilder builder = new DialogBuilder(
						logo.activity).setContentView(
						panel).disableCancel().setButton(
						panel.getCloseButton(),
						new DismissClickListener(this));
				dialog = new PopupDialog(builder);
				logo.dialog = dialog;
			}
			if (logo.dialog != null) {
				logo.dialog.show();
			}
		} else {
			Toast.makeText(logo.activity, "网络有点慢，请检查等待后，再次点击！",
					Toast.LENGTH_LONG).show();
		}
	}
}
