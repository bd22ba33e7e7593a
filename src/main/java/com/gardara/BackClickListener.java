package com.gardara;

import android.view.View;

/**
 * The wall's back button in its title bar.
 */
final class BackClickListener implements View.OnClickListener {
	final QuMiActivity activity;

	BackClickListener(QuMiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
