/*
 * Polls on a timer until an ad's package is installed. On the first tick that finds it, it starts
 * an ActiveCheckTask that first runs after 3 seconds and then every 10 seconds. It also marks the
 * ad installed on the page and sends one install report unless "anins" is already "1", then
 * cancels its own timer. Its package-visible fields are the state that ActiveCheckTask,
 * ActiveReporter and PointDelayTask read through their outer or reporter reference.
 */
package com.renriria.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.webkit.WebView;

import com.gardara.AdEventListener;
import com.gardara.NetworkClient;
import com.gardara.PointsManager;
import com.gardara.QuMiActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public final class InstallChecker extends TimerTask {

    String packageName;
    private int attempts;
    /**
     * cancelled starts false and is not changed in this class, so each run depends only on the
     * install check.
     */
    private boolean cancelled;
    private Timer timer;
    String adId;
    Context context;
    String trackId;
    AdEventListener qumiNotifier;
    String urlParams;

    public InstallChecker(Context context, String packageName, String adId, Timer timer,String trackId,String urlParams) {
        this.packageName = packageName;
        this.adId = adId;
        attempts = 0;
        cancelled = false;
        this.timer = timer;
        this.context = context;
        this.trackId = trackId;
        // The listener is copied from PointsManager once, at construction, so later changes there
        // are not seen by this checker.
        qumiNotifier =  PointsManager.qumiNotifier;
        this.urlParams = urlParams;

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which this
     * method maps to false.
     */
    private boolean isInstalled(String name) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return info == null ? false : true;
    }

    @Override
    public void run() {

        if(!cancelled && isInstalled(packageName)) {
        	
            // Each detection creates its own activation timer, which ActiveCheckTask cancels once
            // it sees the app running.
            Timer activeTimer = new Timer();
            ActiveCheckTask actlistener = new ActiveCheckTask(this,activeTimer);
            activeTimer.schedule(actlistener, 3000, 10000);
            
            Message message = new Message();
			message.what = 0;
			message.obj = "javascript:updateState(" + adId + ", 1)";
			QuMiActivity.updatestate.sendMessage(message);

			String insflg = new PrefsStore(context, "qumiinsan").getValue(adId + "anins");
			if (insflg == null) {
			
				
				try{
					// A null reply, malformed JSON or network error is swallowed. The timer is
					// still cancelled below, so this checker does not retry the report.
					String strRes = NetworkClient.request("http://stats.offerwall.example/api/sdk/wallboard/stat/installed?", urlParams+"&ad_id=" + adId + "&&track_id=" + trackId + "&");
					if(strRes != null) {
						JSONObject resultObject = new JSONObject(strRes);
						String statestr_ = resultObject.getString("state");
						
						JSONObject dataObject = new JSONObject(resultObject.getString("data"));
						String point = dataObject.getString("return_point");
						int balancepoint = dataObject.getInt("point");

						if(statestr_.equalsIgnoreCase("success")) {
							new PrefsStore(context, "qumiinsan").putString(adId + "anins", "1");

							
						} else if(statestr_.equalsIgnoreCase("error")) {
							
						}

					}
				}catch (Exception e) {
				}
				if (timer != null) {
	            	timer.cancel();
	            }
			}else if(insflg.equalsIgnoreCase("1")){
				if (timer != null) {
	            	timer.cancel();
	            }
			}

        }

    }

	static WebView webView;
}
