/*
 * Sends a click stat for an ad on a background thread and ignores the response. It builds the
 * query from the dialog's shared urlParams plus the ad and track ids.
 */
package com.gardara;

final class ClickedStatRunnable implements Runnable {
	final AdClickListener clickListener;
	private final String trackId;
	private final String adId;

	ClickedStatRunnable(AdClickListener clickListener,
			String adId, String trackId) {
		this.clickListener = clickListener;
		this.adId = adId;
		this.trackId = trackId;
	}

	public final void run() {
		String url = "http://cut.adserver.example/api/sdk/intercut/stat/clicked?";
		String params = PopupAdDialog.urlParams + "&ad_id=" + this.adId
				+ "&track_id=" + this.trackId + "&from=intercut&";

		NetworkClient.request(url, params);

	}
}
