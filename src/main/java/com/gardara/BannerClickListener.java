/*
 * Handles a tap on the banner: it always reports the click on a new thread, then acts on the ad's
 * click type. Type 2 shows a download dialog whose buttons go to DownloadConfirmListener or
 * DialogDismissListener. Type 1 opens targetUrl in QuMiActivity. Other types only report the
 * click.
 */
package com.gardara;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class BannerClickListener implements View.OnClickListener {
    final BannerAdManager holder;
    private final String adId;
    private final String trackId;
    private final int adType;
    private final String targetUrl;
    private final String appName;
    private final String packageName;

    BannerClickListener(final BannerAdManager holder, final String adId,final String trackId,final int adType,final String targetUrl,final String appName,final String packageName) { // NOPMD
	this.holder = holder;
	this.adId=adId;
	this.trackId=trackId;
	this.adType=adType;
	this.targetUrl=targetUrl;
	this.appName=appName;
	this.packageName=packageName;
    }

    @Override
    public final void onClick(View v) {
	new Thread(new ClickStatRunnable(this, adId, trackId)).start();
	if(adType==2){
	    if (targetUrl != null) {
		// The dialog uses the context of the banner's parent view, so the banner must be attached
		// when tapped.
		Context context=((View) holder.bannerView.getParent()).getContext();
	    new AlertDialog.Builder(context).setTitle("应用下载").setMessage(
			    "免费体验应用:" + appName + "!").setPositiveButton("下载",
			    new DownloadConfirmListener(holder,targetUrl,packageName,adId,appName,trackId))
		    .setNegativeButton("取消", new DialogDismissListener(holder))
		    .create().show();		
	}
	}else if(adType==1){
	    if (targetUrl != null) {
		Intent intent = new Intent(holder.ctx, QuMiActivity.class);

		// This flag lets startActivity work when holder.ctx is not an Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("includeUrl", targetUrl);
		holder.ctx.startActivity(intent);
	    }
	}
    }
}
