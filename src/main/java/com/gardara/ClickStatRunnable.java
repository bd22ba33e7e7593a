/*
 * Reports a banner click on a background thread, appending ad id, track id and a banner tag to the
 * manager's connect parameters; the reply is ignored.
 */
package com.gardara;

final class ClickStatRunnable implements Runnable {
    final BannerClickListener holder;
    private final String adId;
    private final String trackId;

    ClickStatRunnable(final BannerClickListener holder,final String adId,final String trackId) { // NOPMD
	this.holder = holder;
	this.adId=adId;
	this.trackId=trackId;
    }

    @Override
    public final void run() {
	NetworkClient
		.request("http://apt.offers.example/api/sdk/stat/clicked?",
			holder.holder.displayAdURLParams
				+ "&ad_id=" + adId
				+ "&track_id=" + trackId
				+ "&from=banner&");
    }
}
