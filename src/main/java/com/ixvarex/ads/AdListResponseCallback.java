/*
 * Callback given to the ad-list poller. For each response it prints the body and marks AdInfoStore
 * as loaded, without parsing the body.
 */
package com.ixvarex.ads;

import com.ixvarex.net.ResponseCallback;

//功能：  广告列表请求回调

final class AdListResponseCallback implements ResponseCallback
{
    final ZdyAdManager adManager;

    AdListResponseCallback(ZdyAdManager adManager)
    {  
        this.adManager = adManager;
    }
    
    //打印响应并标记列表已加载
    @Override
    public final void onResponse(String response)
    {
        System.out.println("response="+response);
		AdInfoStore.getInstance().setLoaded(true);
    }

}
