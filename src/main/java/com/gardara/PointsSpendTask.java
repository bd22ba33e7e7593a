package com.gardara;

/**
 * 消费积分线程 
 *
 */
final  class PointsSpendTask implements Runnable {

	final PointsManager owner;
	
	PointsSpendTask(PointsManager pointsManager1) {
		owner = pointsManager1;
	}
	
	public final void run() {
		 String recvData = NetworkClient.request(
	                "http://exp.adserver.example/api/sdk/wallboard/point/spend?",
	                PointsManager.sdkParams + "&" + "point" + "=" + owner.pendingSpend + "&");
	        if(recvData != null)
	            owner.handlePointsResponse(recvData);
	}

}
