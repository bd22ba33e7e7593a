/*
 * Sends one activation report for an ad and, when the server answers, stamps the time under the
 * same key that ActivationPollTask reads to hold off repeat reports.
 */
package com.gardara;

final class ActivationReportTask implements Runnable {
	final WallInstallCheckTask installCheck;
	private final int adId;
	private final String trackId;
	private final String packageName;

	ActivationReportTask(WallInstallCheckTask installCheck, int adId,
			String trackId, String packageName) {
		this.installCheck = installCheck;
		this.adId = adId;
		this.trackId = trackId;
		this.packageName = packageName;
	}

	public final void run() {
		// Query suffix appended to the shared display parameters; ad_id 12 and track_id t give
		// "&ad_id=12&track_id=t&from=wallboard&".
		String where = "&ad_id=" + this.adId + "&track_id="
				+ this.trackId + "&from=wallboard&";
		String responseJson = NetworkClient.request(
				"http://exp.adserver.example/api/sdk/cloud/stat/actived?",
				(this.installCheck.displayAdURLParams + where));
		// Only a non-null response stamps the time; a failed request writes nothing.
		if (responseJson != null) {
			PrefsStore store = new PrefsStore(this.installCheck.ctx,"qumigridactan");
			String key = "acts"+ this.packageName + "acttime";
			long currentTime = System.currentTimeMillis();
			store.putLong(key, currentTime);
		}
	}
}
