package com.gardara;

import android.view.View;

/**
 * The wall's refresh button: fetches the wall page again.
 */
final class RefreshClickListener implements View.OnClickListener {
	final QuMiActivity activity;

	RefreshClickListener(QuMiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		QuMiActivity.refreshButton.startAnimation(QuMiActivity.rotateAnimation);
		new Thread(new FetchContentTask(activity)).start();
	}
}
