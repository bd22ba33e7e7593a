package com.gardara;

final class ActivatedStatRunnable implements Runnable {
	final AdClickListener clickListener;

	private final String trackId;
	private final String packageName;
	private final String adId;
	ActivatedStatRunnable(AdClickListener paramAdClickListener,
			String paramString1, String paramString2, String paramString3) {
		this.clickListener = paramAdClickListener;
		this.adId = paramString1;
		this.trackId = paramString2;
		this.packageName = paramString3;
	}

	public final void run() {
		String url = "http://cut.adserver.example/api/sdk/intercut/stat/actived?";
		String params = PopupAdDialog.urlParams + "&ad_id=" + this.adId
				+ "&track_id=" + this.trackId + "&from=intercut&";
		String disPlayStat = NetworkClient.request(url, params);
		if (disPlayStat != null) {
			new PrefsStore(this.clickListener.dialog.context,
					"qumibanneractan").putLong("acts" + this.packageName
					+ "acttime", System.currentTimeMillis());
		}
	}
}
