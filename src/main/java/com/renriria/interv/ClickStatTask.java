/*
 * Sends one click report for the ad at a position in AdInfoManager's list. It appends the ad id,
 * track id and from=intercut to QuMiSession's connection parameters. AdClickListener runs it on a
 * new thread.
 */
package com.renriria.interv;

import com.gardara.NetworkClient;
import com.gardara.QuMiSession;

final class ClickStatTask implements Runnable {
	final AdClickListener clickListener;
	private final int position;

	ClickStatTask(AdClickListener adClickListener, int position) {
		this.clickListener = adClickListener;
		this.position = position;
	}

	public final void run() {
		NetworkClient
				.request("http://cut.adserver.example/api/sdk/intercut/stat/clicked?",
						QuMiSession.buildConnectParams()
						+ "&ad_id="
						+ ((AdInfo) AdInfoManager.getInstance().getAdInfoList()
								.get(position)).getAdId()
						+ "&track_id="
						+ ((AdInfo) AdInfoManager.getInstance().getAdInfoList()
								.get(position)).getTrackId()
						+ "&from="
						+ "intercut"
						+ "&");
	}
}
