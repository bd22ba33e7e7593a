/*
 * Sends an activation stat for an ad on a background thread. AdClickListener starts it after
 * launching an app that is already installed. When the request returns a non-null response, it
 * stores the current time for that package in the preferences store.
 */
package com.gardara;

final class ActivatedStatRunnable implements Runnable {
	final AdClickListener clickListener;

	private final String trackId;
	private final String packageName;
	private final String adId;
	ActivatedStatRunnable(AdClickListener clickListener,
			String adId, String trackId, String packageName) {
		this.clickListener = clickListener;
		this.adId = adId;
		this.trackId = trackId;
		this.packageName = packageName;
	}

	public final void run() {
		String url = "http://cut.adserver.example/api/sdk/intercut/stat/actived?";
		// PopupAdDialog.urlParams is only set once a PopupAdDialog has been constructed; before
		// that, this concatenation inserts the text "null".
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
