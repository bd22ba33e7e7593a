package com.gardara;

import android.view.View;

import com.renriria.download.AppUtils;

/**
 * Fetches the wall page (WallboardTextTask keeps it in QuMiConnect.us) and shows it in the wall's
 * WebView on the main thread.
 */
final class LoadPageTask implements Runnable {
	private final boolean loadOffers;

	LoadPageTask(boolean loadOffers) {
		this.loadOffers = loadOffers;
	}

	@Override
	public final void run() {
		new WallboardTextTask(null, QuMiActivity.mcc).run();
		QuMiActivity.updatestate.post(new Runnable() {
			@Override
			public void run() {
				String body = QuMiConnect.getUs();
				if (body == null || body.length() == 0) {
					QuMiActivity.loadingText.setText("\n加载失败,请稍后重试");
					return;
				}
				QuMiActivity.webView.getSettings().setDefaultTextEncodingName("utf-8");
				QuMiActivity.webView.loadDataWithBaseURL("", body, "text/html", "utf-8", null);
				QuMiActivity.webView.setVisibility(View.VISIBLE);
				QuMiActivity.loadingLayout.setVisibility(View.INVISIBLE);
				if (loadOffers) {
					AppUtils.fetchIndex();
				}
			}
		});
	}
}
