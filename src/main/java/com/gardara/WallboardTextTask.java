/*
 * Fetches the wallboard text using the session stats params plus "&flash=1". On state "success",
 * the body from data is kept in QuMiConnect.us and saved to the qmjfqsavetime store under jftexts,
 * with its save time in jftextstime. A null reply or any other state changes nothing, and JSON
 * errors are printed.
 */
package com.gardara;

import android.content.Context;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取ＳＤＫ服务器的积分墙文字 
 *
 */
final class WallboardTextTask implements Runnable {

	final PointsManager owner;
	private final Context context;

	WallboardTextTask(PointsManager pointsManager1, Context context) {
		owner = pointsManager1;
		this.context = context;
	}

	public final void run() {
		String url = "http://exp.adserver.example/api/sdk/wallboard/indexNew?"
				+ QuMiSession.buildStatParams();

		String response = NetworkClient.request(url + "&flash=1", "");
		if (response != null) {
			try {
				JSONObject result = new JSONObject(response);
				if (result.getString("state").equalsIgnoreCase("success")) {
					String data = result.getString("data");
					String body = QuMiConnect.us = new JSONObject(data).getString("body");
					PrefsStore store = new PrefsStore(context, "qmjfqsavetime");
					store.putString("jftexts", body);
					store.putLong("jftextstime", System.currentTimeMillis());
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
