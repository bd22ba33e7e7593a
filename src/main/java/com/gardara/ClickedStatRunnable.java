package com.gardara;

final class ClickedStatRunnable implements Runnable {
	final AdClickListener clickListener;
	private final String trackId;
	private final String adId;

	ClickedStatRunnable(AdClickListener paramAdClickListener,
			String paramString1, String paramString2) {
		this.clickListener = paramAdClickListener;
		this.adId = paramString1;
		this.trackId = paramString2;
	}

	public final void run() {
		String url = "http://cut.adserver.example/api/sdk/intercut/stat/clicked?";
		String params = PopupAdDialog.urlParams + "&ad_id=" + this.adId
				+ "&track_id=" + this.trackId + "&from=intercut&";

		NetworkClient.request(url, params);

	}
}
