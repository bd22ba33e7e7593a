/*
 * Timer task scheduled by GridDownloadThread that polls whether the downloaded package is
 * installed. Once it is, the task reports the install, marks the ad installed if the server
 * answers success, cancels its own timer and starts a GridActivationChecker on a fresh timer. The
 * connection parameters are built once in the constructor; GridActivationReporter later reads them
 * through this object.
 */
package com.gardara;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

final class GridInstallChecker extends TimerTask
{
	String trackId;
	Context ctx;
	private String appName;
	String adId;
	String displayAdURLParams;
	String packageName;
	Timer timer;

	public GridInstallChecker(Context ctx, String appName, String adId,
			String trackId, Timer timer, String packageName)
	{
		this.ctx = ctx;
		this.appName = appName;
		this.adId = adId;
		this.trackId = trackId;
		this.timer = timer;
		this.displayAdURLParams = QuMiSession.buildConnectParams();
		this.packageName = packageName;
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an absent package, which leaves packageInfo
	 * null and the result false.
	 */
	private boolean isPackageInstalled(String packagename)
	{
		PackageInfo packageInfo = null;
		try
		{
			packageInfo = ctx.getPackageManager().getPackageInfo(packagename,
					0);
		} catch (PackageManager.NameNotFoundException e)
		{
			// not installed
		}
		if (packageInfo == null)
			return false;
		else
			return true;
	}

	@Override
	public final void run()
	{
		// While the package is absent the run does nothing, and the timer fires again 20 s later.
		if (isPackageInstalled(packageName))
		{
			// report the install
			String connectParams = displayAdURLParams;
			String url = "http://apt.adoffers.example/api/sdk/cloud/stat/installed?";
			String params = connectParams + "&ad_id=" + adId + "&track_id="
					+ trackId + "&from=grid&";
			String returnContent = null;
			try
			{
				returnContent = NetworkClient.request(url, params);
				if (returnContent != null)
				{
					JSONObject jo = new JSONObject(returnContent);
					String os = jo.getString("state");

					// The comparison ignores case; any other state, including "error", leaves the
					// ad unmarked.
					if (os.equalsIgnoreCase("success"))
					{
						com.ixvarex.ad.model.AdManager.getInstance().markInstalled(adId);
					}
					else if (os.equalsIgnoreCase("error"))
					{

					}
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
			// The timer is cancelled whether or not the report succeeded, so each checker reports
			// the install at most once.
			timer.cancel();
			// start to check activation, record activation if true
			Timer activationTimer = new Timer();
			// The activation check starts 3 s after install detection and then repeats every 10 s.
			activationTimer.schedule(new GridActivationChecker(this,
					activationTimer), 3000, 10000);
		}
	}
}
