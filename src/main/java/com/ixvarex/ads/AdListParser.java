package com.ixvarex.ads;

import com.ixvarex.popup.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//功能：广告列表解析

public final class AdListParser {
	
    //解析
    public static Object parse(String response)
    {
        try
        {
            String status = null;
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getString("state");
            JSONArray ads = jsonObject.getJSONArray("data");
            int length = ads.length();
            // The store is cleared before entries are added, so a parse replaces the whole list.
            AdInfoStore.getInstance().clear();
            
            System.out.println("state="+status);
            
            for (int i = 0; i < length; i++)
            {
                JSONObject _ad = ads.getJSONObject(i);
                if(_ad != null)
                {
                    AdInfo adinfo = new AdInfo();
                    
                    adinfo.setAdId(!_ad.has("ad_id") ? "" :_ad.getString("ad_id"));
                    adinfo.setSubject(!_ad.has("ad_subject") ? "" :_ad.getString("ad_subject"));
                    adinfo.setSummary(!_ad.has("ad_summary") ? "" : _ad.getString("ad_summary"));
                    adinfo.setIconUrl(!_ad.has("icon_url") ? "" :_ad.getString("icon_url"));
                    adinfo.setDescription(!_ad.has("description") ? "" : _ad.getString("description"));	                    
                    // "screenshots" has no default: if it is absent, a JSONException ends parsing
                    // with "error", and the store keeps only the ads added so far.
                    JSONArray shots = _ad.getJSONArray("screenshots");
                    int shotCount = shots.length();
                    String[] shotUrls=new String[shotCount];
                    for(int j=0;j<shotCount;j++)
                    {
                        shotUrls[j]=shots.getString(j);
                    }
                    adinfo.setScreenshots(shotUrls);
                    adinfo.setPackageName(!_ad.has("package_name") ? "" :_ad.getString("package_name"));
                    adinfo.setCpaTerm(!_ad.has("cpa_term") ? "" :_ad.getString("cpa_term"));
                    adinfo.setDownloadUrl(!_ad.has("download_url") ? "" :_ad.getString("download_url"));
                    String fileSize="";
                    if(_ad.has("file_size"))
						fileSize = String.valueOf(Float.valueOf(_ad.getString("file_size"))/1024/1024);
                    if(fileSize!="")
                    	if(fileSize.indexOf('.')!=-1)
                    		fileSize = fileSize.substring(0,fileSize.indexOf('.')+2);
					adinfo.setFileSize(fileSize);
					adinfo.setCopyright(!_ad.has("copyright") ? "" :_ad.getString("copyright"));
					// "point" is read as a string and parsed to int.
					adinfo.setPoint(!_ad.has("point") ? 0 :Integer.valueOf(_ad.getString("point")));
					adinfo.setTrackId(!_ad.has("track_id") ? "" :_ad.getString("track_id"));
					// Install state reflects the device at parse time only.
					adinfo.setInstallState(AppUtils.isPackageInstalled(adinfo.getPackageName())==false?InstallState.noInstall:InstallState.Install);	                        
					AdInfoStore.getInstance().addAdInfo(adinfo);
	                    
                }
            }
            if(status!=null)
            	return status;
            else
            	return "error";
        }
        catch (JSONException e)
        {
            return "error";
        }
    }
}
