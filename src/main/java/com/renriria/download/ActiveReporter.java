/*
 * Sends one activation report for an ad on its own thread and parses the JSON reply. On "success"
 * it stores count plus one and the success time, and queues the returned ad id and log count on
 * QuMiConnect.noticemaplist. When points are returned and a listener exists, it pushes the new
 * balance to the page and, for a positive reward, starts a PointDelayTask. A null reply or
 * malformed JSON ends the run silently.
 */
package com.renriria.download;

import android.os.Message;

import com.gardara.AdEventListener;
import com.gardara.NetworkClient;
import com.gardara.QuMiActivity;
import com.gardara.QuMiConnect;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class ActiveReporter implements Runnable {
	final InstallChecker outer;
	private final int adId;
	private final String trackId;
	private final int activeCount;

	ActiveReporter(InstallChecker outer, int adId,
			int activeCount, final String trackId) {
		this.outer = outer;
		this.adId = adId;
		this.activeCount = activeCount;
		this.trackId = trackId;
	}

	@Override
	public final void run() {
		// The query is the checker's shared parameters followed by ad id, count and track id. For
		// example, ad 7 with count 2 gives "...&ad_id=7&active_count=2&track_id=...&".
		String strRes = NetworkClient.request("http://stats.offerwall.example/api/sdk/wallboard/stat/actived?",
				outer.urlParams + "&ad_id=" + adId + "&active_count=" + activeCount + "&track_id=" + trackId
						+ "&");
		if (strRes != null) {

			try {
				JSONObject resultObject = new JSONObject(strRes);
				String statestr = resultObject.getString("state");

				// "data" is read as a string and parsed again. If "state", "data", "return_point"
				// or "balance_point" is missing, a JSONException is thrown before the state is
				// checked, so nothing is stored.
				JSONObject dataObject = new JSONObject(
						resultObject.getString("data"));
				String point = dataObject.getString("return_point");
				int balancepoint = dataObject.getInt("balance_point");

				if (statestr.equalsIgnoreCase("success")) {
					
					PrefsStore activePrefs = new PrefsStore(outer.context, "qumiactan");
					// The next report sends the incremented count; for example, a stored 2 becomes
					// 3 here and the next report carries 3.
					activePrefs.putInt(adId + "actcount", activeCount + 1);
					activePrefs.putLong(adId + "acttimeann", System.currentTimeMillis());
					
					String tempArpid = dataObject.getString("ad_id");
					String tempArpCount = dataObject.getString("log_count");
					
					HashMap<String, String> tmpMap = new HashMap<String, String>();
					tmpMap.put("anid", tempArpid);
					tmpMap.put("anlogcount", tempArpCount);
					// The same map object is appended on every success, so repeated reports add
					// repeated entries.
					QuMiConnect.noticemaplist.add(tmpMap);
					
					if (point.equalsIgnoreCase("true")) {
						AdEventListener qumiNotifier = outer.qumiNotifier;
						if (qumiNotifier != null) {
							// 改变显示页面本身的积分
							Message message = new Message();
							message.what = 0;
							message.obj = "javascript:updatePoint("
									+ balancepoint + ")";
							QuMiActivity.updatestate.sendMessage(message);
							
							int rewardPoint = dataObject.getInt("point");
							// A zero or negative reward stops here, after the balance has already
							// been pushed to the page.
							if(rewardPoint <=0 ) {
								return;
							} else {								
								String verifycode_ = dataObject
										.getString("verifycode");
							
								new Thread(new PointDelayTask(this,
										balancepoint, rewardPoint)).start();
							}


						}
						
					}

				} else if (statestr.equalsIgnoreCase("error")) {

				}

			} catch (JSONException e) {
			}

		}
	}
}
