/*
 * Receives the response body of a network request as a string.
 */
package com.ixvarex.net;

//功能：  回调接口

public interface ResponseCallback
{
	
	public abstract void onResponse(String response);

}
