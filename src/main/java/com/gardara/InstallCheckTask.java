/*
 * Timer task that checks whether an advertised package is installed. The first run that finds it
 * reports the install, cancels its own timer and schedules ActivateCheckTask on a new timer, first
 * after 3000 ms and then every 10000 ms. Its package-visible fields serve as shared context for
 * ActivateCheckTask and ActivateStatRunnable.
 */
package com.gardara;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public final class InstallCheckTask extends TimerTask {

    Context ctx;
    private String appName;
    String adId;
    String trackId;
    Timer timer;
    String displayAdURLParams;
    String packageName;

    public InstallCheckTask(Context ctx, String appName, String adId,
	    String trackId, Timer timer,String packagename) {
	this.ctx = ctx;
	this.appName = appName;
	this.adId = adId;
	this.trackId = trackId;
	this.timer = timer;
	// The params are built once here and reused for the install report and the later activation
	// reports.
	this.displayAdURLParams = QuMiSession.buildConnectParams();
	this.packageName =packagename; 
    }

    /**
     * 判断应用是否安装
     *
     * @param packageName
     *            应用包名
     * @return true 已安装，false 未安装
     */
    private boolean isPackageInstalled(String packageName) {
	PackageInfo packageInfo = null;
	try {
	    packageInfo = this.ctx.getPackageManager().getPackageInfo(
		    packageName, 0);
	} catch (PackageManager.NameNotFoundException e) {
	    packageInfo = null;
	}

	return packageInfo != null;
    }

    /**
     * 判断应用是否安装，安装后上报并开始检测是否激活
     */
    @Override
    public final void run() {
	if (isPackageInstalled(packageName)) {
	    try {
		String st = NetworkClient
			.request("http://cut.offers.example/api/sdk/intercut/stat/installed?",
				displayAdURLParams + "&ad_id=" + adId
					+ "&track_id=" + trackId
					+ "&from=intercut");
		// The reply is parsed, but its state does not change what follows; any exception is
		// swallowed, so activation checking starts either way.
		if (st != null) {
		    @SuppressWarnings("unused")
		    JSONObject obj = new JSONObject(st);
		    @SuppressWarnings("unused")
		    String status = obj.getString("state");
		}
	    } catch (Exception ex) {
	    }
	    // Cancels the timer passed in, which stops this task repeating only if it was scheduled on
	    // that timer.
	    timer.cancel();
	    Timer activatetimer = new Timer();
	    activatetimer.schedule(new ActivateCheckTask(this, activatetimer),
		    3000, 10000);
	}
    }
}
