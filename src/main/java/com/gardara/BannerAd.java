package com.gardara;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls, after a banner download, until the offered package is installed; then reports the
 * install and hands over to BannerInstallChecker, which waits for the first launch.
 */
final class BannerAd extends TimerTask {
	final Context ctx;
	final String appName;
	final String adId;
	final String trackId;
	final String packageName;
	final String displayAdURLParams;
	private final Timer timer;

	BannerAd(Context ctx, String appName, String adId, String trackId, Timer timer, String packageName) {
		this.ctx = ctx;
		this.appName = appName;
		this.adId = adId;
		this.trackId = trackId;
		this.timer = timer;
		this.packageName = packageName;
		this.displayAdURLParams = QuMiSession.buildConnectParams();
	}

	@Override
	public final void run() {
		if (AdUtils.isAppInstalled(ctx, packageName)) {
			AdUtils.reportBannerInstalled(adId, trackId);
			timer.cancel();
			Timer activateTimer = new Timer();
			activateTimer.schedule(new BannerInstallChecker(this, activateTimer), 3000L, 10000L);
		}
	}
}
