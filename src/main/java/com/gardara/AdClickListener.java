/*
 * Handles a tap on the popup's ad image, choosing among three actions: launch the app, download
 * the APK or install it. It first sends a click stat on a new thread. For action type 2 it
 * launches the advertised app if it is installed, and otherwise downloads or installs its APK
 * through the owning PopupAdDialog. For action type 1 it opens the target URL in QuMiActivity. The
 * download branch reads the "pdStart" time that PopupAdDialog.startDownloadNotification writes, so
 * a second tap within a minute does not start another download.
 */
package com.gardara;

import android.content.Intent;
import android.view.View;

final class AdClickListener implements android.view.View.OnClickListener {
	final PopupAdDialog dialog;
	private final int actionType;
	private final String trackId;

	private final String packageName;

	private final String appName;

	private final String targetUrl;
	private final String adId;

	AdClickListener(PopupAdDialog dialog, int actionType,
			String adId, String trackId, String packageName,
			String appName, String targetUrl) {
		this.dialog = dialog;
		this.actionType = actionType;
		this.adId = adId;
		this.trackId = trackId;
		this.packageName = packageName;
		this.appName = appName;
		this.targetUrl = targetUrl;
	}

	/**
	 * Runs on its own thread so the network request never blocks the UI thread that delivers the
	 * click.
	 */
	private void sendClickStat(String adId, String trackId) {
		new Thread(new ClickedStatRunnable(this,
				adId, trackId)).start();
	}

	/**
	 * Any action type other than 1 or 2, including the 0 the dialog uses when the ad's JSON can't
	 * be read, does nothing on click.
	 */
	public final void onClick(View paramView) {
			if (this.actionType == 2) {

			sendClickStat(this.adId, this.trackId);

			if (AdUtils.isAppInstalled(this.dialog.context, this.packageName)) {
				this.dialog.launchApp(this.packageName);
				// The activation stat is sent only on the launch path, after the app is started.
				new Thread(new ActivatedStatRunnable(this, this.adId,
						this.trackId, this.packageName)).start();
				QuMiConnect.canceldialog();
			} else {
				// The start time is 0 when no download was recorded, so the 60000 ms check below
				// passes for a package that has never been downloaded.
				long time = new PrefsStore(this.dialog.context, "qumipAppStats")
						.getLong(this.packageName + "pdStart");

				boolean isNeedDowanload = true;
				// Downloading is skipped only when the APK file is present and a value is stored
				// for "pop" plus the package name; otherwise a new download is attempted.
				if (AdUtils.isApkDownloaded(this.dialog.context,
						this.appName)) {
					String traIDL = new PrefsStore(this.dialog.context, "qumipopid")
							.getValue("pop" + this.packageName);

					if (traIDL != null) {
						isNeedDowanload = false;
					}
				}

				if (isNeedDowanload) {
					// Worked example: a download started 30000 ms ago gives 30000, which is not
					// above 60000, so only the toast is shown and no second download starts.
					if (System.currentTimeMillis() - time > 60000L) {
						AdUtils.showToast(this.dialog.context, "应用开始下载");
						this.dialog.startDownloadNotification(
								this.targetUrl, this.appName, this.adId,
								this.trackId, this.packageName);
						QuMiConnect.canceldialog();
					} else {
						AdUtils.showToast(this.dialog.context, "不需要重复下载");
					}
				} else {
					this.dialog.installApk(
							this.appName, this.adId, this.packageName,
							trackId);
				}
			}
		} else if (this.actionType == 1) {

			sendClickStat(this.adId, this.trackId);

			if (this.targetUrl != null) {
				// NEW_TASK is needed because the dialog's context need not be an Activity.
				Intent paramViewIntent = new Intent(this.dialog.getContext(),
						QuMiActivity.class);
				paramViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				paramViewIntent.putExtra("includeUrl", this.targetUrl);
				this.dialog.getContext().startActivity(paramViewIntent);

			}

		}
	}
}
