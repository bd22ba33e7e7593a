package com.gardara;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the ad page; on the wall a followed link leaves the index page (state 2), so
 * back returns to the index.
 */
final class QuMiWebViewClient extends WebViewClient {
	final QuMiActivity activity;

	QuMiWebViewClient(QuMiActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (activity.useWallboard) {
			activity.state = 2;
		}
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		view.setVisibility(View.VISIBLE);
		if (activity.useWallboard && QuMiActivity.loadingLayout != null) {
			QuMiActivity.loadingLayout.setVisibility(View.INVISIBLE);
		}
	}
}
