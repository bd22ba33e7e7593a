package com.gardara;

final class ActivationReportTask implements Runnable {
	final InstallCheckTask2 installCheck;
	private final int adId;
	private final String trackId;
	private final String packageName;

	ActivationReportTask(InstallCheckTask2 paramInstallCheckTask2, int paramInt,
			String paramString1, String paramString2) {
		this.installCheck = paramInstallCheckTask2;
		this.adId = paramInt;
		this.trackId = paramString1;
		this.packageName = paramString2;
	}

	public final void run() {
		String where = "&ad_id=" + this.adId + "&track_id="
				+ this.trackId + "&from=wallboard&";
		String responseJson = NetworkClient.request(
				"http://exp.adserver.example/api/sdk/cloud/stat/actived?",
				(this.installCheck.displayAdURLParams + where));
		if (responseJson != null) {
			PrefsStore store = new PrefsStore(this.installCheck.ctx,"qumigridactan");
			String key = "acts"+ this.packageName + "acttime";
			long currentTime = System.currentTimeMillis();
			store.putLong(key, currentTime);
		}
	}
}
