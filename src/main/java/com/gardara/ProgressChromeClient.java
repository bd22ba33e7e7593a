/*
 * Mirrors the wall WebView's load progress in the activity's percent label and progress bar.
 */
package com.gardara;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the wall page's loading progress in the middle of the wall.
 */
final class ProgressChromeClient extends WebChromeClient {
	final Context context;
	final QuMiActivity activity;

	ProgressChromeClient(Context context, QuMiActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Both stay visible below 100 and hide at 100: 42 shows "42%", while at 100 the text is
		// still set to "100%" but hidden.
		int visibility = newProgress < 100 ? View.VISIBLE : View.INVISIBLE;
		activity.percentText.setText(newProgress + "%");
		activity.percentText.setVisibility(visibility);
		activity.progressBar.setVisibility(visibility);
	}
}
