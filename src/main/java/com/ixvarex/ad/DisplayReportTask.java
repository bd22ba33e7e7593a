/*
 * Sends the display stat for one page of grid ads and then settles each ad's state. After the
 * request it works out the page's ad count the same way reportGridPage does. It marks those ads
 * yesDisplay when the reply decodes to "success", and noDisplay when the reply is null or anything
 * else. The callback is fixed to null, so no one is notified.
 */
package com.ixvarex.ad;

import com.gardara.NetworkClient;
import com.gardara.QuMiSession;
import com.ixvarex.ad.model.AdManager;
import com.ixvarex.ad.model.DisplayState;
import com.ixvarex.net.ResponseCallback;

// AdGridStats 的展示上报任务
final class DisplayReportTask implements Runnable {
	final AdGridStats owner;
    private final String adIds;
    private final String trackIds;
    private final int page;
    private final ResponseCallback callback;

    DisplayReportTask(AdGridStats owner, String adIds, String trackIds, int page) {
    	this.owner = owner;
        this.adIds = adIds;
        this.trackIds = trackIds;
        this.page = page;
        this.callback = null;
    }

    public final void run() {
        String response = NetworkClient.request("http://apt.adnetwork.example/api/sdk/cloud/stat/displayed?",
        					new StringBuilder(String.valueOf(QuMiSession.buildConnectParams())).append("&ad_id=").append(this.adIds).append("&track_id=").append(this.trackIds).append("&from=grid&").toString());
        // Worked out from AdManager's current count, for example 20 ads on page 2 gives 2. If the
        // count changed after reportGridPage ran, this range can differ from the ids that were
        // sent.
        int range = (AdManager.getInstance().getCount() / AdGridStats.PAGE_CAPACITY > this.page) ? AdGridStats.PAGE_CAPACITY : AdManager.getInstance().getCount() % AdGridStats.PAGE_CAPACITY;
        int i = 0;
        // The null check comes first so that decodeResult never receives a null reply.
        if (response != null && AdGridStats.decodeResult(response).equals("success")) {
            for (; i < range; i++) {
                AdManager.getInstance().getAd((String) AdManager.getInstance().getPendingIds().get((this.page * AdGridStats.PAGE_CAPACITY) + i)).setDisplayState(DisplayState.yesDisplay);
            }
            if (this.callback != null) {
            	this.callback.onResponse(response);
            }
            // Returning here keeps the success path from also running the noDisplay loop below.
            return;
        }
        // i is still 0 here, so every ad on the page is marked noDisplay.
        while (i < range) {
        	AdManager.getInstance().getAd((String) AdManager.getInstance().getPendingIds().get((this.page * AdGridStats.PAGE_CAPACITY) + i)).setDisplayState(DisplayState.noDisplay);
            i++;
        }
    }
}
