/*
 * Handles a tap on one ad page of an AdPopupView. It looks up the ad by position in the shared
 * AdInfoManager list on every access. A click event of 2 passes the ad's id, app name, package,
 * target URL and track id to AppInstaller.handleDownload. Any other value reports the click on a
 * new thread and opens the target URL in QuMiActivity.
 */
package com.renriria.interv;

import android.content.Intent;
import android.view.View;

import com.gardara.QuMiActivity;

final class AdClickListener implements View.OnClickListener {
	final AdPopupView adView;
	private final int position;

	AdClickListener(AdPopupView adView, int position) {
		this.adView = adView;
		this.position = position;
	}

	public final void onClick(View view) {
		// The list is read at click time, so the stored position must still be a valid index in
		// the current list.
		if (((AdInfo) AdInfoManager.getInstance().getAdInfoList()
				.get(position)).getClickEvent() == 2) {
			AppInstaller.handleDownload(
					((AdInfo) AdInfoManager.getInstance().getAdInfoList()
							.get(position)).getAdId(),
					((AdInfo) AdInfoManager.getInstance().getAdInfoList()
							.get(position)).getAppName(),
					((AdInfo) AdInfoManager.getInstance().getAdInfoList()
							.get(position)).getPackageName(),
					((AdInfo) AdInfoManager.getInstance().getAdInfoList()
							.get(position)).getTargetUrl(),
					((AdInfo) AdInfoManager.getInstance().getAdInfoList()
							.get(position)).getTrackId());
		} else {
			// The click report runs on its own thread because ClickStatTask makes an HTTP request.
			new Thread(new ClickStatTask(this, position)).start();
			String targetUrl = ((AdInfo) AdInfoManager.getInstance()
					.getAdInfoList().get(position)).getTargetUrl();
			if (targetUrl != null) {
				Intent intent = new Intent(adView.mContext, QuMiActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when adView.mContext is not an
				// Activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("includeUrl", targetUrl);
				adView.mContext.startActivity(intent);
			}
		}
	}
}
