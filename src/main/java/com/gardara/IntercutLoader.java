/*
 * Fetches the interstitial ad list from the server. On state "success" it enables the popup, turns
 * each entry into an AdInfo added to the QuMiConnect list, caches each picture, and saves the raw
 * array under "previousarr" for InterstitialDialog to read later. It then picks the current ad
 * from the stored "previous" index, loads its bitmap at once and schedules the next two pictures
 * on separate timers one and two seconds later. Any other state disables the popup.
 */
package com.gardara;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class IntercutLoader implements Runnable {
	final IntercutManager owner;
	private final String queryParams;

	IntercutLoader(IntercutManager paramIntercutManager, String paramString) {
		this.owner = paramIntercutManager;
		this.queryParams = paramString;
	}

	public final void run() {
		String responseJson = NetworkClient.request(
				"http://cut.adserver.example/api/sdk/intercut/get?",
				(this.queryParams + "&from=intercut"));
		// A null response skips every update, leaving popEnabled as it was.
		if (responseJson != null) {
			try {
				JSONObject root = new JSONObject(responseJson);
				String strState = root.getString("state");
				JSONArray adsArr;
				String adId;
				String imageUrl;
				String eventType;
				String clickUrl;
				String appName;
				String packageName;
				String trackId;
				if (strState.equalsIgnoreCase("success")) {
					this.owner.popup.popEnabled = true;
					strState = root.getString("data");
					adsArr = new JSONArray(strState);
					// counter holds the number of ads in this response.
					this.owner.popup.counter = adsArr.length();
					for (int i = 0; i < adsArr.length(); i++) {
						JSONObject adObj = (JSONObject) adsArr.get(i);
						adId = adObj.getString("ad_id");
						imageUrl = adObj.getString("picture_url");
						eventType = adObj.getString("click_event");
						clickUrl = adObj.getString("target_url");
						appName = adObj.getString("app_name");
						packageName = adObj.getString("package_name");
						trackId = adObj.getString("track_id");
						AdInfo a = new AdInfo();
						a.adId = adId;
						a.targetUrl = clickUrl;
						a.appName = appName;
						a.packageName = packageName;
						// ad_id and click_event must be numeric strings; Integer.valueOf throws
						// NumberFormatException otherwise, which the JSONException catch does not
						// handle.
						a.adIdNumber = Integer.valueOf(adId).intValue();
						a.trackId = trackId;
						a.pictureUrl = imageUrl;
						a.clickEvent = Integer.valueOf(eventType).intValue();
						AdUtils.cacheImage(QuMiConnect.ctx, imageUrl);
						QuMiConnect.getmIAppInfo().add(a);
					}
					PrefsStore store = new PrefsStore(QuMiConnect.ctx, "qupoptu");
					int previous = store.getInt("previous");
					PrefsStore arrStore = new PrefsStore(QuMiConnect.ctx,"qupoptuarray");
					// Saving the whole array lets InterstitialDialog.display choose ads without
					// another request.
					arrStore.putString("previousarr", adsArr.toString());
					store = new PrefsStore(QuMiConnect.ctx, "qupoptu");
					previous = store.getInt("previous");
					int previous2;
					// show the ad after the last shown one and preload the two that follow it
					int current = AdUtils.findAvailableAd(QuMiConnect.ctx,adsArr, previous);
					// Wrap an index past the end back into range, e.g. current 4 with 3 ads
					// becomes 1.
					if (current >= adsArr.length())
						current -= adsArr.length();
					 // Each following ad is searched from one past the previous pick; previous2
					 // holds the next ad's index, not a stored preference.
					 previous2 = AdUtils.findAvailableAd(QuMiConnect.ctx,adsArr, current + 1);
					int next = AdUtils.findAvailableAd(QuMiConnect.ctx,adsArr, previous2 + 1);
					String nextImg = ((JSONObject) adsArr.get(previous2))
							.getString("picture_url");
					String nextNextImg = ((JSONObject) adsArr.get(next))
							.getString("picture_url");
					String currentImg = ((JSONObject) adsArr.get(current))
							.getString("picture_url");
					// The current picture loads immediately; the next two follow one and two
					// seconds later on their own timers.
					this.owner.popup.downloadBitmap(currentImg);
					Timer tt = new Timer();
					FirstImagePreloadTask f = new FirstImagePreloadTask(this,
							nextImg);
					tt.schedule(f, 1000L);
					tt = new Timer();
					SecondImagePreloadTask s = new SecondImagePreloadTask(this,
							nextNextImg);
					tt.schedule(s, 2000L);
				} else {
					this.owner.popup.popEnabled = false;
				}
			} catch (JSONException je) {
				je.printStackTrace();
			}
		}
	}
}
