/*
 * Downloads one ad's APK on its own thread while a one-second ProgressTicker drives a status-bar
 * notification through DownloadHandler. The constructor chooses the save directory and posts a
 * "preparing" notification keyed by the ad id. run records the start, streams the file, sets page
 * state 2, reports the download, stamps the finish time and opens the installer. It then either
 * polls for the install with InstallTracker or, if the app is already installed, reports the
 * install once. An IOException stops the ticker, sets failed and removes the notification.
 */
package com.renriria.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.gardara.NetworkClient;
import com.gardara.QuMiActivity;
import com.gardara.QuMiConnect;
import com.gardara.QuMiSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public final class AppDownloader extends Thread {

    private String downloadUrl;
    /**
     * adId is kept as decimal text because it is both sent as a URL value and parsed back as the
     * notification id.
     */
    String adId,displayAdURLParams;
    private Timer installTimer;

    Timer progressTimer = new Timer();
    /**
     * failed is set only on IOException; DownloadHandler checks it to drop ticks that arrive after
     * the failure.
     */
    volatile boolean failed;
    /**
     * progress is a percentage from 0 to 100, written by run and read by ProgressTicker and
     * DownloadHandler; reaching 100 is what ends the ticker.
     */
    int progress;
    /**
     * toggle only alternates the trailing dots of each tick's message.
     */
    boolean toggle = true;
    /**
     * Handler() binds to the looper of the thread that constructs this object, so that thread must
     * have one; the start toast and the failure cleanup run there.
     */
    Handler mainHandler = new Handler();
    Handler progressHandler = new DownloadHandler(this);
    String saveDir = "";
    
    NotificationManager notificationManager;
	Notification notification;
	PendingIntent pendingIntent;
	
	String appName;
	private String packageName;
	Context context;
	private String trackId;
	
    public AppDownloader(String downloadUrl, int adId, String appName, String packageName, String trackId) {
        this.downloadUrl = downloadUrl;
        this.adId = String.valueOf(adId);
        displayAdURLParams = QuMiSession.buildConnectParams();
        progress = 0;
        this.appName = appName;
        this.packageName = packageName;
        this.context = QuMiConnect.ctx; 
        this.trackId = trackId;       
        
        //notification
        saveDir = Environment.getExternalStorageState().equals(
	                  android.os.Environment.MEDIA_MOUNTED)?Environment.getExternalStorageDirectory().getAbsolutePath():
	                	  context.getFilesDir().getPath();
        notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download_done;
		notification.tickerText = "下载";
		
        Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// This one-shot intent only backs the preparing notification; DownloadHandler replaces it
		// with an installer intent when the download completes.
		pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		//通知栏
		notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		notification.setLatestEventInfo(context,"准备下载","接收数据中,即将下载 " + this.appName, pendingIntent);
		// The notification id is the numeric ad id, so a later download of the same ad updates the
		// same notification.
		notificationManager.notify(Integer.valueOf(this.adId), notification);
    }

    final Runnable toastTask = new StartToastRunnable(this);

    @Override
    public void run() {
        // The start toast is posted before any network work begins.
        mainHandler.post(toastTask);

        // The ticker fires immediately and then every 1000 ms until progress reaches 100 or a
        // download error occurs.
        progressTimer.schedule(new ProgressTicker(this), 0, 1000);
        
        PrefsStore appStats = new PrefsStore(context, "qumiAppStats");
        // The app-name key holds 1 while downloading and 2 when done. AdActionHandler compares
        // "dStart" with the current time to restart a download older than 50 seconds.
        appStats.putInt(appName + "", 1);
        appStats.putLong(appName + "dStart", System.currentTimeMillis());

        HttpGet get = new HttpGet(downloadUrl);
        HttpClient httpClient = new DefaultHttpClient();
        OutputStream outputStream = null;
        try {
            HttpResponse response = httpClient.execute(get);

            HttpEntity entity = response.getEntity();
            // getContentLength is negative when the server gives no length; progress then stays 0
            // during the loop and jumps to 100 afterwards.
            long length = entity.getContentLength();
            InputStream inputStream = entity.getContent();

            if (inputStream != null) {

                // The APK goes into saveDir. When the file is missing, the files directory is
                // created, which covers the unmounted case where saveDir is that directory.
                File file = new File(saveDir + File.separator + this.appName + ".apk");
                if(! file.exists()){
                	new File(context.getFilesDir().getPath()).mkdirs();
                }

                // In append mode this creates an empty, world-readable file of that name in the
                // files directory and closes it at once, leaving any existing bytes in place.
                context.openFileOutput(this.appName + ".apk",Context.MODE_WORLD_READABLE|Context.MODE_APPEND).close();

                outputStream = new FileOutputStream(file);
                byte buffer[] = new byte[1024];
                int total = 0;
                int count;

                while ((count = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);

                    total += count;
                    if(length > 0) {
                    	// For example, 512000 of 2048000 bytes gives 25. The float multiply keeps
                    	// total * 100 from overflowing int.
                    	progress = (int) (total * 100.0F / length);
                    }
                }
            }

            // The completion steps below also run when the entity returned no stream.
            if(outputStream != null) {
            	outputStream.flush();
            	outputStream.close();
            }
            
            // Setting 100 makes the next tick send message 1 and stop the ticker.
            progress = 100;
            
           new PrefsStore(context, "qumiAppStats").putInt(appName + "", 2);
           Message message = new Message();
			message.what = 0;
			message.obj = "javascript:updateState(" + this.adId + ", 2)";
			QuMiActivity.updatestate.sendMessage(message);
            //统计数据上报
       		try {
       			// A failed download report is only printed and does not stop the install steps.
       			NetworkClient.request("http://stats.offerwall.example/api/sdk/wallboard/stat/downloaded?", displayAdURLParams+"&ad_id=" + this.adId + "&track_id=" + trackId + "&from=wallboard&");
       		} catch (Exception e) {
       			e.printStackTrace();
       		}
       		
    		// This finish time is keyed by package name.
    		new PrefsStore(context, "qumiAppStats").putLong(packageName + "dFinishTime", System.currentTimeMillis());
    		//安装应用程序
    		File apkFile = new File(AppUtils.getStoragePath(QuMiConnect.ctx) + File.separator + appName + ".apk");
    		// The installer path comes from AppUtils.getStoragePath, not from saveDir.
    		Intent installIntent = new Intent();
    		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		installIntent.setAction("android.intent.action.VIEW");
    		installIntent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
    		QuMiConnect.ctx.startActivity(installIntent);    	
    		// ActiveCheckTask requires this flag before it sends any activation report.
    		new PrefsStore(context, "qumiads").putInt("in" + packageName, 1);
    		//未检测到安装时开启安装检查定时器
    		installTimer = new Timer();
    		// When the app is not yet installed, InstallTracker first runs after 5 seconds and
    		// then every 20 seconds, with this timer passed in to cancel.
    		if(!AppUtils.notifyInstalledLegacy(packageName,adId)){
    			InstallTracker instlistener = new InstallTracker(this,appName,packageName,adId,installTimer, trackId);
    			// 5秒后开始，每20秒检查一次应用程序安装情况
    			installTimer.schedule(instlistener, 5000, 20000);
    		} else {
    			//上报已安装
    			String insflg = new PrefsStore(context, "qumiinsan").getValue(adId + "anins");
    			message = new Message();
    			message.what = 0;
    			message.obj = "javascript:updateState(" + adId + ", 1)";
    			QuMiActivity.updatestate.sendMessage(message);
    			
    			// A null "anins" flag triggers one install report; only a "success" reply stores
    			// "1", and any exception is swallowed.
    			if (insflg == null) {
    				String  aid = adId;
    				String tId = trackId;
    				try{
    					String strRes = NetworkClient.request("http://stats.offerwall.example/api/sdk/wallboard/stat/installed?", displayAdURLParams+"&ad_id=" + aid + "&track_id=" + tId + "&");
    					if(strRes != null) {
    						JSONObject resultObject = new JSONObject(strRes);
    						String statestr_ = resultObject.getString("state");
    						JSONObject dataObject = new JSONObject(resultObject.getString("data"));
    						String point = dataObject.getString("return_point");
    						int balancepoint = dataObject.getInt("point");
    						if(statestr_.equalsIgnoreCase("success")) {
    							new PrefsStore(context, "qumiinsan").putString(aid + "anins", "1");
    							new PrefsStore(context, "qumiinsan").putString(aid + "anins", "1");

    						} else if(statestr_.equalsIgnoreCase("error")) {
    							
    						}
    					}
    				}catch (Exception e) {
    				}		
    				
    				
    			}else if(insflg.equalsIgnoreCase("1")){
    				
    			}
    			// On this branch the install timer was created but never scheduled, so cancelling
    			// only discards it.
    			if(installTimer != null){
    				installTimer.cancel();
      		   	}
    		}
    		
        } catch (IOException ex) {
        	// The ticker is stopped and failed is set before the cancel is posted, so
        	// DownloadHandler ignores ticks already queued.
        	progressTimer.cancel();
        	failed = true;
        	mainHandler.post(() -> notificationManager.cancel(Integer.valueOf(adId)));
        }
    }
}
