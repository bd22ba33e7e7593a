/*
 * Plain holder for one ad's fields, filled by IntercutLoader from server JSON.
 */
package com.gardara;

public final class AdInfo {
	public String adId;
	public int clickEvent;
	public int adIdNumber;
	public String pictureUrl;
	public String trackId;
	public String appName;
	public String packageName;
	public String targetUrl;
}
