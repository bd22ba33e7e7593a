/*
 * Reports that a popup ad was displayed, sending ad id, track id and an intercut tag after
 * PopupAdDialog's static URL parameters. The reply is parsed for its state, but success, another
 * state, a parse error and an empty reply all end the run with no further action.
 */
package com.gardara;

import org.json.JSONException;
import org.json.JSONObject;

final class DisplayStatRunnable implements Runnable {
	final PopupAdDialog holder;
    private final String adId;
    private final String trackId;

	DisplayStatRunnable(final PopupAdDialog holder, final String adId,
			final String trackId) { // NOPMD
		this.holder = holder;
		this.adId = adId;
		this.trackId = trackId;
    }

	@Override
	public final void run() {
		String st = NetworkClient
				.request("http://cut.offers.example/api/sdk/intercut/stat/displayed?",
						PopupAdDialog.urlParams + "&ad_id=" + adId
								+ "&track_id=" + trackId + "&from=intercut&");
		if (st != null && st.length() != 0) {
			try {
				JSONObject obj = new JSONObject(st);
				if (obj.getString("state").equalsIgnoreCase("success")) {
					return;
				}
			} catch (JSONException localJSONException) {
				return;
			}
		}
	}
}
