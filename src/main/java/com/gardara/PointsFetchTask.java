/*
 * Requests the current balance with the shared SDK params. When there is no reply or
 * handlePointsResponse rejects it, the stored qumiOfferPoints value (default 0) is read instead.
 */
package com.gardara;

import android.content.Context;

final class PointsFetchTask implements Runnable {

	final PointsManager owner;
	PointsFetchTask(PointsManager pointsManager1) {
		owner = pointsManager1;
	}
	
	public final void run() {
		String recvData = NetworkClient.request(
				"http://exp.adserver.example/api/sdk/wallboard/point/get?",
				PointsManager.sdkParams);
		if (recvData == null || !owner.handlePointsResponse(recvData)) {
			PointsManager.appContext.getSharedPreferences(
					"qumiPointsPrefrences", Context.MODE_PRIVATE).getInt("qumiOfferPoints", 0);
		}
	}
}
