/*
 * Sends the award amount captured from pendingAward at construction, and passes any non-null reply
 * to the owner to store the new balance.
 */
package com.gardara;

final class PointsAwardTask implements Runnable {
	final PointsManager owner;
	final String points;

	PointsAwardTask(PointsManager pointsManager1) {
		owner = pointsManager1;
		points = pointsManager1.pendingAward;
	}

	public final void run() {
		String recvData = NetworkClient.request(
				"http://exp.adserver.example/api/sdk/wallboard/point/award?",
				PointsManager.sdkParams + "&point=" + points + "&");
		if (recvData != null)
			owner.handlePointsResponse(recvData);
	}
}
