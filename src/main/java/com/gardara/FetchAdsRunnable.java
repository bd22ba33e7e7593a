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

	if (st == null || st.length() == 0) {
	    h.adListener.getDisplayAdResponseFailed("Network error.");
	    return;
	}

	try {
	    JSONObject obj1 = new JSONObject(st);
	    String status = obj1.getString("state");
	    if (status.equalsIgnoreCase("success")) {

		JSONObject obj2 = new JSONObject(obj1.getString("data"));
		JSONObject obj3 = new JSONObject(obj2.getString("addata"));
		@SuppressWarnings("rawtypes")
		Iterator it = obj3.keys();
		while (it.hasNext()) {
		    String key = (String) it.next();
		    JSONObject obj4 = new JSONObject(obj3.getString(key));
		    String packageName = (String) obj4.get("package_name");
		    String adId = obj4.get("ad_id") + "";
		    String appName = (String) obj4.get("app_name");
		    String pictureUrl = (String) obj4.get("picture_url");
		    String clickEvent = obj4.get("click_event") + "";
		    String targetUrl = (String) obj4.get("target_url");
		    String trackId = (String) obj4.get("track_id");

		    AdInfo adinfo = new AdInfo();
		    adinfo.adId = adId;
		    adinfo.targetUrl = targetUrl;
		    adinfo.appName = appName;
		    adinfo.packageName = packageName;
		    adinfo.adIdNumber = Integer.valueOf(adId);
		    adinfo.trackId = trackId;
		    adinfo.pictureUrl = pictureUrl;
		    adinfo.clickEvent = Integer.valueOf(clickEvent);
		    QuMiConnect.getQumiConnectInstance().getMbanAppInfo().add(
			    adinfo);
		}
		JSONArray tables = new JSONArray(obj2.getString("adqueue"));
		QuMiConnect.getQumiConnectInstance().setMbanList(tables);
	    }
	} catch (JSONException e) {
	}
	int idx = h.findNextAdIndex();
	h.showAd(idx, idx);
    }
}
