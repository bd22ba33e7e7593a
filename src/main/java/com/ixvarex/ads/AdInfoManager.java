/*
 * Hands out ads from AdInfoStore one by one in rotation, and gives a snapshot copy of the whole ad
 * list.
 */
package com.ixvarex.ads;

import java.util.ArrayList;
import java.util.List;

//功能：  广告轮换与列表获取
 public final class AdInfoManager {
		
	 private ArrayList adInfos;
		
	 /**
	  * Static, so the rotation position is shared across calls and is reset by the constructor.
	  */
	 private static int currentIndex;
		
	 private static AdInfoManager instance;

	 private AdInfoManager() {
		adInfos = new ArrayList();
		currentIndex = 0;
	 }
		
	//取得单例实例
	 public static synchronized AdInfoManager getInstance() {
		if (instance == null) {
			instance = new AdInfoManager();
		}
			return instance;
	 }
		
	//得到广告详细，依次轮换
	 public static AdInfo getAdInfo() 
	 {
		 AdInfo adInfo = null;
		 if(!AdInfoStore.getInstance().getLoaded()){
			 return null;
		 }
		 else{
	    	// With three ads, successive calls return ads 0, 1, 2, then 0 again. An index past a
	    	// shrunken list falls back to ad 0 inside getAdInfoAt.
	    	adInfo=AdInfoStore.getInstance().getAdInfoAt(currentIndex);
			currentIndex++;
		 	if(currentIndex >= AdInfoStore.getInstance().getAdInfoList().size())
			{
				currentIndex = 0;
			}
		}
			return adInfo;
	}
		
	//得到广告列表
		
	public final List getAdInfoList()
	{
		// The same private list is refilled on each call, so a list returned earlier also changes.
		adInfos.clear();
		adInfos.addAll(AdInfoStore.getInstance().getAdInfoList());
		return adInfos;
	}
}
