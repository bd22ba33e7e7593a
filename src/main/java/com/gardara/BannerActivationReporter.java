/*
 * Sends one activation report for a banner ad on its own thread. If the request returns content,
 * it stores the report time, which BannerInstallChecker compares against before it reports again.
 */
package com.gardara;

final class BannerActivationReporter implements Runnable {
	final BannerAd banner;
	private final String packageName;
	private final String trackId;
	private final int adId;

	BannerActivationReporter(BannerAd banner, int adId, String trackId, String packageName) {
		this.banner = banner;
		this.adId = adId;
		this.trackId = trackId;
		this.packageName = packageName;
	}
        
	@Override
	public final void run() {

		final String connectParams = banner.displayAdURLParams;
		String url = "http://apt.adoffers.example/api/sdk/stat/actived?";
		String params = connectParams + "&ad_id=" + adId + "&track_id=" + trackId + "&from="+"banner"+"&";
		String returnContent = null;
		returnContent = NetworkClient.request(url, params);
		if (returnContent != null) {
			// remember when the activation was reported
			PrefsStore actLog = new PrefsStore(banner.ctx, "qumibanneractan");
			// The key uses the package name, not the ad id; BannerInstallChecker reads this same
			// file and key pattern.
			actLog.putLong("acts" + packageName + "acttime",
					System.currentTimeMillis());
		}
	}

}
