package com.ixvarex.ads;

import com.ixvarex.net.ResponseCallback;

//功能：  广告列表请求回调

final class AdListResponseCallback implements ResponseCallback
{
    final ZdyAdManager adInfoManager;

    AdListResponseCallback(ZdyAdManager adinfomanager)
    {  
        adInfoManager = adinfomanager;
    }
    
    //打印响应并标记列表已加载
    @Override
    public final void onResponse(String response)
    {
        System.out.println("response="+response);
		Boolean  loaded = true;
		AdInfoStore.getInstance().setLoaded(loaded);
    }

}
