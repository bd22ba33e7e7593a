/*
 * Reports a banner impression on a worker thread, sending the banner's screen position and
 * visibility and, when one is stored, the last ad id the server accepted. It then records this ad
 * id and its queue position in QuMiConnect, where findNextAdIndex reads them to choose the
 * following ad.
 */
package com.gardara;

import org.json.JSONException;
import org.json.JSONObject;

final class ImpressionStatRunnable implements Runnable {
    final BannerAdManager holder;
    private final String adId;
    private final String trackId;
    private final int position;

    ImpressionStatRunnable(final BannerAdManager holder,final String adId,final String trackId,final int position) { // NOPMD
	this.holder = holder;
	this.adId=adId;
	this.trackId=trackId;
	this.position=position;
    }

    @Override
    public final void run() {
	String response;
	// get the location info
	int[] location = new int[2];
	// The position is read on this thread, which starts before the listener receives the view, so
	// it reflects whatever layout the view has at that moment. It is sent as XxY, for example
	// posi=0x1180.
	this.holder.bannerView.getLocationOnScreen(location);
	int locationX = location[0];
	int locationY = location[1];
	int visibility = this.holder.bannerView.getVisibility();
	String lastAdId = new PrefsStore(holder.ctx, "qumibpre")
		.getValue("qumibpreid");
	if (lastAdId == null) // first time
	{
	    response = NetworkClient
		    .request("http://apt.offers.example/api/sdk/stat/displayed?",
			    holder.displayAdURLParams
				    + "&ad_id=" + adId
				    + "&track_id=" + trackId
				    + "&posi=" + locationX + "x"
				    + locationY + "&vis="
				    + visibility + "&&from=banner&");
	} else {
	    response = NetworkClient
		    .request("http://apt.offers.example/api/sdk/stat/displayed?",
			    this.holder.displayAdURLParams
				    + "&ad_id=" + adId
				    + "&track_id=" + trackId
				    + "&posi=" + locationX + "x"
				    + locationY + "&vis="
				    + visibility
				    + "&last_ad_id=" + lastAdId
				    + "&&from=banner&");
	}

	// These are set whatever the reply, so even a failed report moves the queue on; a position of
	// 3 makes the next search start at 4.
	QuMiConnect.getQumiConnectInstance().prvsadid = Integer
		.valueOf(adId);
	QuMiConnect.getQumiConnectInstance().prvsadnum = position;
	if (response != null && response.length() != 0) {
	    try {
		JSONObject obj = new JSONObject(response);
		String state = obj.getString("state");
		// Only a success state replaces the stored last ad id.
		if (state.equalsIgnoreCase("success")) {
		    PrefsStore adidps = new PrefsStore(this.holder.ctx, "qumibpre");
		    adidps.putValue("qumibpreid", adId);
		}
	    } catch (JSONException ex) {
	    }
	}

    }

}
