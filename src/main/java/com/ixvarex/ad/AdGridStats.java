/*
 * Reports the display of one page of grid ads. reportGridPage takes that page's slice of
 * AdManager's pending id list. It joins the ad ids and the track ids into two comma-separated
 * strings, marks each ad waitDisplay and hands a DisplayReportTask to the shared executor, which
 * later sets each ad's final display state. decodeResult turns a server reply into the state
 * string that the report tasks compare with "success". Callers reach the class through the
 * singleton that getInstance creates on first use.
 */
package com.ixvarex.ad;

import com.ixvarex.ad.model.AdManager;
import com.ixvarex.ad.model.DisplayState;
import com.ixvarex.ad.model.StateParser;
import com.ixvarex.net.ResponseCallback;
import com.ixvarex.popup.AppUtils;

public final class AdGridStats extends AdStatsBase {
    private static AdGridStats instance = null;
    private ResponseCallback callback = null;

    private AdGridStats() {

    }

    public static String decodeResult(String resultJson) {
    	return (String) StateParser.parseState(resultJson);
   }

    /**
     * Synchronized so that two threads calling this for the first time cannot create two
     * instances.
     */
    public static synchronized AdGridStats getInstance() {
        if (instance == null) {
            instance = new AdGridStats();
        }

        return instance;
    }

    public final void reportGridPage(int pageId) {
        this.callback = null;
    	// Each page holds PAGE_CAPACITY (9) ads, so page 2 starts at pending index 18.
    	int pageStart = pageId * PAGE_CAPACITY;
    	String adIds = AdManager.getInstance().getAd((String) AdManager.getInstance().getPendingIds().get(pageStart)).getAdId();

    	String trackIds = AdManager.getInstance().getAd((String) AdManager.getInstance().getPendingIds().get(pageStart)).getTrackId();

    	AdManager.getInstance().getAd((String) AdManager.getInstance().getPendingIds().get(pageStart)).setDisplayState(DisplayState.waitDisplay);
        // Full pages take 9 ads and the last page takes the remainder. With 20 ads, pages 0 and 1
        // get 9 (20/9 = 2 is greater than the page number), and page 2 gets 20 % 9 = 2.
        int count = (AdManager.getInstance().getCount() / PAGE_CAPACITY > pageId) ? PAGE_CAPACITY : AdManager.getInstance().getCount() % PAGE_CAPACITY;

        // Starts at 1 because the page's first ad was read above, so each later id is joined with
        // a leading comma.
        for (int i = 1; i < count; i++) {
        	adIds = new StringBuilder(String.valueOf(adIds)).append(",").append(AdManager.getInstance()
        			.getAd((String) AdManager.getInstance().getPendingIds().get(i + pageStart)).getAdId()).toString();

        	trackIds = new StringBuilder(String.valueOf(trackIds)).append(",").append(AdManager.getInstance()
        			.getAd((String) AdManager.getInstance().getPendingIds().get(i + pageStart)).getTrackId()).toString();

            AdManager.getInstance().getAd((String) AdManager.getInstance().getPendingIds().get(i + pageStart)).setDisplayState(DisplayState.waitDisplay);
        }

        DisplayReportTask task = new DisplayReportTask(this, adIds, trackIds, pageId);

        // If the executor is shut down the task is dropped, and the ads stay in waitDisplay.
        if (!AppUtils.getExecutor().isShutdown()) {
        	AppUtils.getExecutor().execute(task);
        }
    }
}
