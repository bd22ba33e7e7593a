package com.gardara;

final class PointsAwardTask implements Runnable {
	final PointsManager owner;

	PointsAwardTask(PointsManager pointsManager1) {
		owner = pointsManager1;
	}

	public final void run() {
		String recvData = NetworkClient.request(
				"http://exp.adserver.example/api/sdk/wallboard/point/award?",
				PointsManager.sdkParams + "&point=" + owner.pendingAward + "&");
		if (recvData != null)
			owner.handlePointsResponse(recvData);
	}
}
