/*
 * Keeps the points balance in the qumiPointsPrefrences store under qumiOfferPoints, updated from
 * server replies. The constructor fills the static context and SDK params that the task classes
 * read, so one instance must be built before any task runs. awardPoints and spendPoints start one
 * thread per call.
 */
package com.gardara;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器交互 操控积分
 */
public final class PointsManager {

	public static AdEventListener qumiNotifier;

	/**
	 * 上下文，系统变量
	 */
	static Context appContext;

	/**
	 * SDK请求参数
	 */
	static String sdkParams;

	String pendingSpend = null;
	String pendingAward = null;

	public PointsManager(Context context) {
		appContext = context;
		new Intent().setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		sdkParams = QuMiSession.buildStatParams();
	}

	/**
	 * Expects "state" and "data", where data may be an object or a string holding JSON. State
	 * "success" with data {"point":120} stores 120 and returns true; any other state or a JSON
	 * error returns false. Synchronized so concurrent replies write one at a time.
	 */
	final synchronized boolean handlePointsResponse(String recvData) {
		try {
			JSONObject result = new JSONObject(recvData);
			String resultState = result.getString("state");
			JSONObject dataJson = new JSONObject(result.getString("data"));
			if (resultState.equalsIgnoreCase("success")) {
				int newPoints = dataJson.getInt("point");
				SharedPreferences prefs = appContext
						.getSharedPreferences("qumiPointsPrefrences", Context.MODE_PRIVATE);
				prefs.getInt("qumiOfferPoints", 0);
				android.content.SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("qumiOfferPoints", newPoints);
				editor.commit();
				return true;
			}
			resultState.equalsIgnoreCase("error");
		} catch (JSONException e) {
		}
		return false;

	}

	public final void awardPoints(AdEventListener adEventListener, int points) {
		qumiNotifier = adEventListener;
		if (points <= 0) {
			return;
		}
		pendingAward = String.valueOf(points);
		Thread thread = new Thread(new PointsAwardTask(this));
		thread.start();
	}

	public final void spendPoints(AdEventListener adEventListener, int points) {
		qumiNotifier = adEventListener;
		if (points <= 0) {
			return;
		}
		pendingSpend = String.valueOf(points);
		SharedPreferences prefs = appContext.getSharedPreferences(
				"qumiPointsPrefrences", Context.MODE_PRIVATE);
		prefs.getInt("qumiOfferPoints", 0);
		Thread thread = new Thread(new PointsSpendTask(this));
		thread.start();
	}
}
