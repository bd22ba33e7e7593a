/*
 * Starts the download of one ad. It finds the ad by id in the shared AdInfoStore and passes its
 * title, download URL, id, track id and package name to a WallDownloadNotifier. Nothing starts
 * while the store is not marked loaded, or when the id is null or unknown.
 */
package com.ixvarex.ads;

import android.content.Context;

import com.gardara.WallDownloadNotifier;

//功能：  广告下载

public final class AdDownloader {
	
	private static AdDownloader instance;

	private AdDownloader() {
		
	}

	public static synchronized AdDownloader getInstance() 
	{
		if (instance == null) 
		{
			instance = new AdDownloader();
		}
		return instance;
	}

	//具体的广告下载
	public static void download(Context context,String adId) 
	{
		WallDownloadNotifier notifier=new WallDownloadNotifier(context);
		// The notifier is created before this check, so it exists even when the method returns
		// early.
		if(!AdInfoStore.getInstance().getLoaded())
			return;
		
        	if(adId!=null){
        		AdInfo adInfo=AdInfoStore.getInstance().findAdInfo(adId);
        		if(adInfo!=null){
        		String adName=adInfo.getSubject();
        		String  downloadUrl=adInfo.getDownloadUrl();
        		String packageName=adInfo.getPackageName();
        		String trackId=adInfo.getTrackId();
        		notifier.startDownload(downloadUrl, adName,adId,trackId,packageName);
				}		
        	}
	}
}
