/*
 * Sends the spend amount captured from pendingSpend at construction and, on a non-null reply, lets
 * the owner store the balance the server returns.
 */
package com.gardara;

/**
 * 消费积分线程 
 *
 */
final  class PointsSpendTask implements Runnable {

	final PointsManager owner;
	final String points;
	
	PointsSpendTask(PointsManager pointsManager1) {
		owner = pointsManager1;
		points = pointsManager1.pendingSpend;
	}
	
	public final void run() {
		 String recvData = NetworkClient.request(
	                "http://exp.adserver.example/api/sdk/wallboard/point/spend?",
	                PointsManager.sdkParams + "&" + "point" + "=" + points + "&");
	        if(recvData != null)
	            owner.handlePointsResponse(recvData);
	}

}
