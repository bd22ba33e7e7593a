/*
 * Sends one display report for an ad given by id and track id, with the same query layout as
 * DisplayStatTask. It calls AdDisplayHelper.showAds after the request call returns.
 */
package com.renriria.interv;

import com.gardara.NetworkClient;
import com.gardara.QuMiSession;

final class DisplayStatByIdTask implements Runnable {

	private final String adId;
	private final String trackId;

	DisplayStatByIdTask(String adId, String trackId) {
		this.adId = adId;
		this.trackId = trackId;
	}

	public final void run() {
		NetworkClient
				.request("http://cut.adserver.example/api/sdk/intercut/stat/displayed?",
						QuMiSession.buildConnectParams() + "&ad_id=" + adId
						+ "&track_id=" + trackId + "&from=" + "intercut" + "&");

		AdDisplayHelper.showAds();
	}
}
