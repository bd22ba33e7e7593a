/*
 * Handles one ad click, described by JSON with ad id, app name, package, download URL, tip text
 * and track id. For an app that is not installed, it looks for a saved APK on external storage, or
 * in the files directory when storage is not mounted. With no file it starts an AppDownloader.
 * With a file it either opens the installer, restarts a download older than 50 seconds, or tells
 * the page a download is running. For an installed app it shows the tip, marks it installed,
 * launches it and may send an activation report.
 */
package com.renriria.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;

import com.gardara.AdEventListener;
import com.gardara.NetworkClient;
import com.gardara.QuMiActivity;
import com.gardara.QuMiConnect;

import java.io.File;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance lazily creates one shared instance and is synchronized, so concurrent callers get
 * the same object; handleAdAction is static and does not use it.
 */
public final class AdActionHandler {

	private static AdActionHandler mInstance = null;
	
	private AdActionHandler () {
		
	}
	
	public static synchronized AdActionHandler getInstance() {
		if(mInstance == null) {
			mInstance = new AdActionHandler();
		}
		return mInstance;
	}
	
	/**
	 * All six keys are read first, so any missing key throws a JSONException before any action is
	 * taken; that exception is only printed.
	 */
	public static void handleAdAction(String actionJson) {
		
		try {
			JSONObject actionObject = new JSONObject(actionJson);
			
			String adid = actionObject.getString("ad_id");
			String appname = actionObject.getString("app_name");
			String packageName = actionObject.getString("package_name");
			String downloadUrl = actionObject.getString("download_url");
			String startToast = actionObject.getString("tips_text");
			String trackid = actionObject.getString("track_id");
			
			// The result of AppUtils.notifyInstalled alone decides between the download path and
			// the launch path.
			boolean isAppInstalled = AppUtils.notifyInstalled(packageName,adid);
			
			if(! isAppInstalled) {
				boolean appExists = false;
				if(Environment.getExternalStorageState().equals(
	                     android.os.Environment.MEDIA_MOUNTED)) { 
					// The file name is the app name plus ".apk"; for example, app "Foo" is looked
					// up as "Foo.apk" in the chosen directory.
					File file = new File(Environment.getExternalStorageDirectory() + File.separator, appname + ".apk");
					if(file.exists()) {
						appExists = true;
					} else {
						appExists = false;
					}
	            } else {
					File file = new File(QuMiConnect.ctx.getFilesDir().getPath(), appname + ".apk");
					if(file.exists()) {
						appExists = true;
					} else {
						appExists = false;
					}
	            }
				
				if (appExists){
					//本地已经存在安装包，不进行下载，防止短时间内多次的点击行为。
					PrefsStore appStats = new PrefsStore(QuMiConnect.ctx, "qumiAppStats");
					boolean appDownloaded = false;
					
					long finishTime = appStats.getLong(appname + "dFinishTime");
					long downloadStart = appStats.getLong(appname + "dStart");
					
					// The finish time is keyed by app name. Any stored value other than 1111111111
					// counts as a finished download.
					if(finishTime != 1111111111){		//非1111111111，则下载安装包完成，点击按钮则安装应用程序
						appDownloaded = true;
					}else{
						appDownloaded = false;
				    }

					if (appDownloaded) {
						
						//安装应用程序
						Timer timer = new Timer();
						
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The installer intent is pointed at the APK under QuMiActivity.fspath and
						// needs FLAG_ACTIVITY_NEW_TASK because it is started from a context that
						// may not be an activity.
						intent.setDataAndType(Uri.fromFile(new File(QuMiActivity.fspath + appname + ".apk")), "application/vnd.android.package-archive");
						QuMiConnect.ctx.startActivity(intent);
						
						//上报已安装
						if(AppUtils.notifyInstalled(packageName,adid)){
							Message message = new Message();
							message.what = 0;
							message.obj = "javascript:updateState(" + adid + ", 1)";
							QuMiActivity.updatestate.sendMessage(message);
							
							String insflg = new PrefsStore(QuMiConnect.ctx, "qumiinsan").getValue(adid + "anins");
							// A null "anins" flag means no install report has succeeded yet. On
							// success the flag becomes "1", so later clicks skip the request. Any
							// exception is swallowed and the flag stays unset.
							if (insflg == null) {
								try{
									String strRes = NetworkClient.request("http://stats.offerwall.example/api/sdk/wallboard/stat/installed?", QuMiActivity.mURLParams+"&ad_id=" + adid + "&&track_id=" + trackid + "&");
									if(strRes != null) {
										JSONObject resultObject = new JSONObject(strRes);
										String statestr_ = resultObject.getString("state");
										
										JSONObject dataObject = new JSONObject(resultObject.getString("data"));
										String point = dataObject.getString("return_point");
										int balancepoint = dataObject.getInt("point");
		
										if(statestr_.equalsIgnoreCase("success")) {
											new PrefsStore(QuMiConnect.ctx, "qumiinsan").putString(adid + "anins", "1");
											new PrefsStore(QuMiConnect.ctx, "qumiinsan").putString(adid + "anins", "1");
			
											if(point.equalsIgnoreCase("true")) {
												AdEventListener qumiNotifier = QuMiActivity.qumiNotifier;
											}
			
										} else if(statestr_.equalsIgnoreCase("error")) {
											
										}
		
									}
								}catch (Exception e) {
								}
							}else if(insflg.equalsIgnoreCase("1")){
								
							}

							// On this path the timer was never scheduled, so cancelling it only
							// discards it.
							timer.cancel();
						}else{
							// The checker first runs 5 seconds after scheduling and then every 20
							// seconds, until it finds the package and cancels this timer.
							InstallChecker instlistener = new InstallChecker(QuMiConnect.ctx,packageName,adid,timer,trackid,QuMiActivity.mURLParams);
							//5秒后开始，每20秒检查一次应用程序安装情况
							timer.schedule(instlistener, 5000, 20000);
							
						}
						
					} else if (System.currentTimeMillis() - downloadStart > 50000) {
						// 下载开始已超过50秒，重新下载
						new AppDownloader(downloadUrl, Integer.valueOf(adid), appname, packageName, trackid).start();
	
					} else {
						// 下载中，提示不要重复点击
						Message message = new Message();
						// what 0 carries a plain text message here rather than a javascript call.
						message.what = 0;
						message.obj = "下载中,不需要重复点击";
						QuMiActivity.updatestate.sendMessage(message);
					}
				} else {               
					// 后台下载
					new AppDownloader(downloadUrl, Integer.valueOf(adid), appname, packageName, trackid).start();

				}
			} else {
				//弹出提示
				ToastRunnable postAction = new ToastRunnable(startToast);
				// The toast is posted to the updatestate handler, so it runs on that handler's
				// thread rather than the caller's.
				QuMiActivity.updatestate.post(postAction);
				//更新为已安装状态
				Message message = new Message();
				message.what = 0;
				message.obj = "javascript:updateState(" + adid + ", 1)";
				QuMiActivity.updatestate.sendMessage(message);
				//启动
				Intent intent = QuMiConnect.ctx.getPackageManager().getLaunchIntentForPackage(packageName);
				// getLaunchIntentForPackage returns null for a package with no launcher activity,
				// and then nothing is started.
				if (intent != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					QuMiConnect.ctx.startActivity(intent);
				}
				//判断激活统计的时效
				PrefsStore activePrefs = new PrefsStore(QuMiConnect.ctx, "qumiactan");
				int actcount = activePrefs.getInt(adid + "actcount");
				long acttimestmap = activePrefs.getLong(adid + "acttime");
				// For example, an attempt stamped 12 seconds ago skips the report, while one 25
				// seconds ago restamps the time and goes on to report.
				if((System.currentTimeMillis() - acttimestmap) < 20 * 1000) {
					//20秒以内不重复激活上报
				} else {
					new PrefsStore(QuMiConnect.ctx, "qumiactan").putLong(adid + "acttime", System.currentTimeMillis());
	
					//DC模式下以实际上报的时间作为临时上报间隔时间
					if(QuMiConnect.dcflg) {
						long dutime = new PrefsStore(QuMiConnect.ctx, "qumiads").getInt(packageName + "dur");
						
						long acttimestmapann = new PrefsStore(QuMiConnect.ctx, "qumiactan").getLong(adid + "acttimeann");
	           			// In DC mode a second gate applies: the last successful report time in
	           			// "acttimeann" must be more than 30 seconds old.
	           			if((System.currentTimeMillis() - acttimestmapann) > 30 * 1000) {
	           					AppUtils.reportActivated(adid, trackid, packageName);
	           			}    					
					} else {
						AppUtils.reportActivated(adid, trackid, packageName);
					}

				}
				
			}

			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
}
