/*
 * Entry point that creates the ad machinery once. The constructor sets up AppUtils and
 * NetStateManager with the context, sets AppUtils.userId to "", and marks the store not loaded.
 * requestAds then starts polling the ad list with a callback that sets the loaded flag.
 */
package com.ixvarex.ads;

import android.content.Context;

import com.ixvarex.ad.AdListRequest;
import com.ixvarex.popup.AppUtils;
import com.ixvarex.net.NetStateManager;

//功能：获取广告
public final class ZdyAdManager {




	Context mContext;
	private static ZdyAdManager  instance;
	 
	//私有化，只能通过调用getInstance获得实例
	private ZdyAdManager (Context context) {
		mContext=context;
		 new AppUtils(mContext);
		 AppUtils.userId="";
		 new NetStateManager(context);
			AdInfoStore.getInstance().setLoaded(false);
}
		//取得单例实例
		public static synchronized ZdyAdManager getInstance(Context context) {
			if (instance == null) {
				// Only the context from the first call is kept; contexts passed to later calls are
				// ignored.
				instance = new ZdyAdManager(context);
			}
			return instance;
				}
		
		//获取应用列表
		public final void requestAds(){
		AdListRequest adListRequest = new AdListRequest();
		adListRequest.startPolling(new AdListResponseCallback(this));
	}
}
