/*
 * Click handler for an ad. It asks the QuMiConnect instance for the stored context to download the
 * ad given at construction, then cancels the dialog if one was supplied.
 */
package com.raltetia;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ixvarex.ads.AdInfo;
import com.gardara.QuMiConnect;

//功能：点击下载广告

final class AdClickListener implements android.view.View.OnClickListener
{
    final AdListAdapter owner;
    private final Context context;
    private final AdInfo adInfo;
    private final Dialog dialog;
    
    AdClickListener(AdListAdapter adapter,Context con, AdInfo adinfo, Dialog outsideDownloadConfirmationDialog)
    {
        owner = adapter;
        context=con;
        adInfo=adinfo;
        dialog=outsideDownloadConfirmationDialog;
    }
    
    @Override
    public final void onClick(View v)
    {
    	
		QuMiConnect.getQumiConnectInstance(context).downloadAd(context, adInfo.getAdId());
        // The dialog may be null, in which case only the download is started.
        if(dialog != null)
        {
            dialog.cancel();
        }
    }
}
