/*
 * Downloads the banner ad list on a worker thread, appends each ad to QuMiConnect's shared
 * app-info list, stores the returned queue, then shows the next ad. QuMiSession.imeiInvalid
 * chooses test or deploy mode.
 */
package com.gardara;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FetchAdsRunnable implements Runnable {
    final BannerAdManager h;

    FetchAdsRunnable(BannerAdManager manager) {
	this.h = manager;
    }

    @Override
    public final void run() {
	String st;
	if (QuMiSession.imeiInvalid)
	    // Test Mode
	    st = NetworkClient.request("http://apt.offers.example/api/sdk/ad/gets?",
		    h.displayAdURLParams + "&mode=test&from=banner&");
	else
	    // Deploy Mode
	    st = NetworkClient.request("http://apt.offers.example/api/sdk/ad/gets?",
		    h.displayAdURLParams + "&mode=deploy&from=banner&");

	// An empty or missing reply reports a network error to the listener and stops, so no ad is
	// shown.
	if (st == null || st.length() == 0) {
	    h.adListener.getDisplayAdResponseFailed("Network error.");
	    return;
	}

	try {
	    JSONObject response = new JSONObject(st);
	    String status = response.getString("state");
	    if (status.equalsIgnoreCase("success")) {

		JSONObject data = new JSONObject(response.getString("data"));
		JSONObject adData = new JSONObject(data.getString("addata"));
		@SuppressWarnings("rawtypes")
		Iterator it = adData.keys();
		while (it.hasNext()) {
		    String key = (String) it.next();
		    JSONObject ad = new JSONObject(adData.getString(key));
		    String packageName = (String) ad.get("package_name");
		    // ad_id and click_event are read as any JSON type, turned into text, then parsed as
		    // ints. A non-numeric value throws NumberFormatException, which the JSONException
		    // catch does not handle.
		    String adId = ad.get("ad_id") + "";
		    String appName = (String) ad.get("app_name");
		    String pictureUrl = (String) ad.get("picture_url");
		    String clickEvent = ad.get("click_event") + "";
		    String targetUrl = (String) ad.get("target_url");
		    String trackId = (String) ad.get("track_id");

		    AdInfo adinfo = new AdInfo();
		    adinfo.adId = adId;
		    adinfo.targetUrl = targetUrl;
		    adinfo.appName = appName;
		    adinfo.packageName = packageName;
		    adinfo.adIdNumber = Integer.valueOf(adId);
		    adinfo.trackId = trackId;
		    adinfo.pictureUrl = pictureUrl;
		    adinfo.clickEvent = Integer.valueOf(clickEvent);
		    // Entries are added to whatever the list already holds; showAd takes the last entry
		    // with a given id.
		    QuMiConnect.getQumiConnectInstance().getMbanAppInfo().add(
			    adinfo);
		}
		JSONArray tables = new JSONArray(data.getString("adqueue"));
		QuMiConnect.getQumiConnectInstance().setMbanList(tables);
	    }
	} catch (JSONException e) {
	}
	// This is also reached when the state is not success or parsing failed, so the search then
	// uses whatever queue and list QuMiConnect already holds.
	int idx = h.findNextAdIndex();
	h.showAd(idx, idx);
    }
}
