/*
 * Turns a JSON ad-list response into AdInfo objects and refills AdInfoStore. It expects a "state"
 * string and a "data" array. Each element becomes one ad: missing optional fields default to "" or
 * 0, and the file size is converted to megabytes. It returns the state string on success, or
 * "error" when the JSON cannot be read.
 */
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
            // A missing "state" or "data" throws JSONException, which makes the method return
            // "error" before the store is touched.
            status = jsonObject.getString("state");
            JSONArray ads = jsonObject.getJSONArray("data");
            int length = ads.length();
            // The store is emptied, and its loaded flag reset, before parsing. If parsing fails
            // partway, only the ads read so far remain.
            AdInfoStore.getInstance().clear();
            
            System.out.println("state="+status);
            
            for (int i = 0; i < length; i++)
            {
                JSONObject adObject = ads.getJSONObject(i);
                if(adObject != null)
                {
                    AdInfo adinfo = new AdInfo();
                    
                    // Each optional text field becomes "" when its key is absent, so getters
                    // return empty strings rather than null.
                    adinfo.setAdId(!adObject.has("ad_id") ? "" :adObject.getString("ad_id"));
                    adinfo.setSubject(!adObject.has("ad_subject") ? "" :adObject.getString("ad_subject"));
                    adinfo.setSummary(!adObject.has("ad_summary") ? "" : adObject.getString("ad_summary"));
                    adinfo.setIconUrl(!adObject.has("icon_url") ? "" :adObject.getString("icon_url"));
                    adinfo.setDescription(!adObject.has("description") ? "" : adObject.getString("description"));	                    
                    // The screenshots key is required. Without it, JSONException ends the whole
                    // parse with "error".
                    JSONArray shots = adObject.getJSONArray("screenshots");
                    int shotCount = shots.length();
                    String[] shotUrls=new String[shotCount];
                    for(int j=0;j<shotCount;j++)
                    {
                        shotUrls[j]=shots.getString(j);
                    }
                    adinfo.setScreenshots(shotUrls);
                    adinfo.setPackageName(!adObject.has("package_name") ? "" :adObject.getString("package_name"));
                    adinfo.setCpaTerm(!adObject.has("cpa_term") ? "" :adObject.getString("cpa_term"));
                    adinfo.setDownloadUrl(!adObject.has("download_url") ? "" :adObject.getString("download_url"));
                    String fileSize="";
                    if(adObject.has("file_size"))
						fileSize = String.valueOf(Float.valueOf(adObject.getString("file_size"))/1024/1024);
                    // Keeps one digit after the point. For example, "2.3456" is cut to "2.3".
                    if(fileSize!="")
                    	if(fileSize.indexOf('.')!=-1)
                    		fileSize = fileSize.substring(0,fileSize.indexOf('.')+2);
					adinfo.setFileSize(fileSize);
					adinfo.setCopyright(!adObject.has("copyright") ? "" :adObject.getString("copyright"));
					// The point value arrives as a string and is parsed to an int, with 0 when it
					// is absent.
					adinfo.setPoint(!adObject.has("point") ? 0 :Integer.valueOf(adObject.getString("point")));
					adinfo.setTrackId(!adObject.has("track_id") ? "" :adObject.getString("track_id"));
					// The install state is taken from the current device, so ads for apps already
					// installed are marked Install.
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
