/*
 * AdPageListener starts this on a new thread for an ad chosen by bannerIndex. The ad is read from
 * the list that listener passed in, not from a fresh AdInfoManager read, so the index refers to
 * that same list.
 */
package com.renriria.interv;

import com.gardara.NetworkClient;
import com.gardara.QuMiSession;

import java.util.List;

/**
 * Reports a display for one ad, then calls AdDisplayHelper.showAds. The position field is stored but
 * not read here.
 */
final class DisplayStatTask implements Runnable {
	final AdPageListener pageListener;
	private final List adList;
	/**
	 * bannerIndex after AdPageListener has wrapped it against adList's size.
	 */
	private final int index;
	private final int position;

	DisplayStatTask(AdPageListener adPageListener, List list, int bannerIndex,
			int position) {
		this.pageListener = adPageListener;
		this.adList = list;
		this.index = bannerIndex;
		this.position = position;
	}

	public final void run() {
		NetworkClient
				.request("http://cut.adserver.example/api/sdk/intercut/stat/displayed?",
						QuMiSession.buildConnectParams()
						+ "&ad_id="
						+ ((AdInfo) adList.get(index)).getAdId()
						+ "&track_id="
						+ ((AdInfo) adList.get(index)).getTrackId()
						+ "&from="
						+ "intercut" + "&");

		AdDisplayHelper.showAds();
	}
}
