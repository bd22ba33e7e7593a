/*
 * Process-wide singleton holding the parsed ads and a loaded flag. AdListParser clears it and adds
 * ads. The response callback sets loaded. Downloads and rotation read from it only once loaded is
 * true.
 */
package com.ixvarex.ads;

import java.util.ArrayList;
import java.util.List;

//功能：  应用列表

public final class AdInfoStore
{
    private ArrayList adInfos;
    /**
     * Gates AdDownloader and AdInfoManager. It starts false and is reset to false by clear.
     */
    private Boolean loaded;

    private static AdInfoStore instance;
    //禁止外部调用
    private AdInfoStore() 
    {
    	adInfos = new ArrayList();
        loaded = false; 	
    }
    
    //取得单例实例 
    public static synchronized AdInfoStore getInstance()
    {
        if (instance == null)
        	instance = new AdInfoStore();
        return instance;
    }
    
    //找出下标，找不到时返回110
    private int indexOfAdId(String adId) 
    {
        // 110 is the not-found result for a null id or no match. Otherwise the first matching
        // index is returned.
        if(adId==null)
        	return 110;
    	for (int i = 0 ; i < adInfos.size() ; i++)
        {
            AdInfo adInfo = (AdInfo)adInfos.get(i);
            if (adId.equals(adInfo.getAdId()))
            {
                return i;
            }
        }
        return 110;
    }
    
    //找出整个广告对象根据ID
    protected final AdInfo findAdInfo(String adId) 
    {
    	int i = indexOfAdId(adId);
        if(adId == null)
            return null;
    	// Maps the not-found index to null, so callers only need to check for null.
    	return ((i != 110) ? (AdInfo)adInfos.get(i) : null);
    }
    
    //根据广告id标示app已安装
    public final void markInstalled(String adId)
    {
        AdInfo adInfo = findAdInfo(adId);
        if(adInfo != null)
        {
        	// Unknown ids are ignored.
        	adInfo.setInstallState(InstallState.Install);
        }
    }
    
    protected final void addAdInfo(AdInfo adInfo)
    {
        adInfos.add(adInfo);
    }
    
    protected final void setLoaded(Boolean isloaded)
    {
        loaded = isloaded;
    }


    protected final Boolean   getLoaded()
    {
        return loaded;
    }
    
    //清除  
    protected final void clear()
    {
    	// Resetting loaded means readers see the store as unavailable until setLoaded(true) is
    	// called again.
    	adInfos.clear();
        loaded = false;
    }
 
    //返回广告列表
    protected final List getAdInfoList()
    {
        // This is the store's own list, not a copy, so later adds and clears show through it.
        return adInfos;
    }
    
    //得到app广告对象详细根据index
    protected final AdInfo getAdInfoAt(int index)
    {
        // An empty store gives null. An index past the end gives the first ad, so index 5 with 3
        // ads returns ad 0.
        if(adInfos.size() == 0)
            return null;
        else
            return (AdInfo)(index < adInfos.size() ? adInfos.get(index) : adInfos.get(0));
    }
}
