/*
 * Static entry point to the ad SDK. A ConnectQuMi overload sets up the session and the shared
 * managers, and the instance methods then pass points, offer wall, banner, popup and exit ads to
 * those managers. Most state is static, including the Context ctx, the singleton instance, the
 * managers and the lists. Each ConnectQuMi call replaces that state, and later calls use the last
 * Context passed in. The popup-style ads share one timestamp in the "lastdisptim" prefs, which
 * spaces their displays by myirtime seconds. They also need an active network. The class also has
 * an image download with a file cache, and an MD5 hex helper.
 */
package com.gardara;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import com.renriria.download.AdActionHandler;
import com.renriria.interv.AdDialog;
import com.renriria.interv.AdManager;
import com.renriria.interv.AdPopupView;
import com.ixvarex.ads.AdDownloader;
import com.ixvarex.ads.AdInfo;
import com.ixvarex.ads.AdInfoManager;
import com.ixvarex.ads.ZdyAdManager;
import com.ixvarex.popup.AppUtils;

/**
 * Raw-type warnings are suppressed because the list fields and their getters use raw List and
 * ArrayList.
 */
@SuppressWarnings("rawtypes")
public class QuMiConnect {

	public static int dctime = 0;
	/**
	 * When true, CloseAdTask skips showing its AdView's ad.
	 */
	public static boolean closebutton = false;
	
	private static String cachePath = "/qumi/";
	private static List appInfoList;
	public static ArrayList noticemaplist = new ArrayList();
	private static JSONArray mbanList ;
	private static List mbanAppInfoList ;
	public static int myrtime = 0;
	/**
	 * Minimum gap in seconds between displays from showPopUpAd, showChapNewAd and LoadAd; 0 means
	 * the 10-second default.
	 */
	public static int myirtime = 0;
	/**
	 * Shared Context, overwritten by the constructors, ConnectQuMi and several show methods;
	 * savecookie, getcookie, initZDYAd and downloadBitmap use whichever Context was set last.
	 */
	public static Context ctx;
	private String offersTag = "QuMiOffersManager";
	static Dialog dialog;
	private String fileName = null;
	public static String displayAdURLParams;
	/**
	 * Assigned only by the ConnectQuMi overloads, not by the constructors, so
	 * getQumiConnectInstance returns null before the first connect.
	 */
	private static QuMiConnect instance;
	public static String myappkey = "";
	boolean popEnabled = true;
	int adCounter = 0;
	static String userId = "";
	private static PointsManager pointsManager;
	private static BannerAdManager displayAdManager;
	private static InterstitialDialog exitManager;

	public int prvsadid = 0;
	
	public int prvsadnum = 0;
	
	/**
	 * Gates showOffers: the offer wall activity starts only while this is true.
	 */
	public static boolean wlst = true;
	
	private Handler handler = new Handler();
	public static boolean dcflg = true;

	public QuMiConnect(Context paramContext, String appId,
			String appSecret) {
		ctx = paramContext;
		String qumilog = "appid:" + appId + ", appsec:" + appSecret;
		QuMiSession.initialize(paramContext, appId, appSecret);
	}

	public QuMiConnect(Context paramContext, String appId,
			String appSecret, String channelId) {
		ctx = paramContext;
		QuMiSession.initialize(paramContext, appId, appSecret,
				channelId);
	}

	public QuMiConnect(Context paramContext, String appId,
			String appSecret, String channelId, String userName) {
		ctx = paramContext;
		String qumilog = "appid:" + appId + ", appsec:" + appSecret
				+ ", channel:" + channelId + ", username:" + userName;
		QuMiSession.initialize(paramContext, appId, appSecret,
				channelId, userName);
	}

	public static QuMiConnect getQumiConnectInstance() {
		return instance;
	}

	/**
	 * Replaces ctx as a side effect while returning the existing instance unchanged.
	 */
	public static QuMiConnect getQumiConnectInstance(Context paramContext) {
		ctx = paramContext;
		return instance;
	}

	/**
	 * Reads the credentials from the app's manifest meta-data and forwards them to the
	 * five-argument ConnectQuMi. The channel is read with Bundle.getInt, which yields 0 when the
	 * key is absent, giving channel "0"; a missing user name becomes an empty string. If the
	 * package lookup throws NameNotFoundException, it still connects, with an empty id and secret
	 * and channel 0.
	 */
	public static void ConnectQuMi(Context paramContext) {
		ctx = paramContext;
		String id = "";
		int channel = 0;
		String secret = "";
		String tmpusername = "";
		String appid = "QuMiappid", appsec = "QuMiappsec", chanel = "QuMiChannel", username = "QMUserAccountName";
		try {
			ApplicationInfo localApplicationInfo = paramContext
					.getPackageManager().getApplicationInfo(
							paramContext.getPackageName(),
							PackageManager.GET_META_DATA);
			id = localApplicationInfo.metaData.getString(appid);
			secret = localApplicationInfo.metaData.getString(appsec);
			String tmpChanel = localApplicationInfo.metaData.getInt(chanel)+"";
			channel = Integer.parseInt(tmpChanel);
			tmpusername = localApplicationInfo.metaData.getString(username);
			if(null ==tmpusername){
				tmpusername = "";
			}
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			// connect with empty credentials when the package info is missing
		}
		ConnectQuMi(paramContext, id, secret, channel + "", tmpusername);

	}

	/**
	 * Replaces the instance and rebuilds pointsManager and exitManager on every call.
	 * displayAdManager is created only when null, so a later connect keeps the banner manager
	 * built with the first Context. The app-info list, the mban array and the mban app list are
	 * reset to empty.
	 */
	public static void ConnectQuMi(Context paramContext, String appId,
			String appSecret) {
		ctx = paramContext;
		myappkey = "";
		instance = new QuMiConnect(paramContext, appId, appSecret);
		if (displayAdManager == null) {
			displayAdManager = new BannerAdManager(paramContext);
		}
		pointsManager = new PointsManager(paramContext);
		exitManager = new InterstitialDialog(paramContext);

		appInfoList = new ArrayList();
		mbanList = new JSONArray();
		mbanAppInfoList =  new ArrayList();
	}

	/**
	 * Same setup as the three-argument overload, except that the channel and user name are also
	 * passed to the session.
	 */
	public static void ConnectQuMi(Context paramContext, String appId,
			String appSecret, String channelId, String userName) {
		ctx = paramContext;
		myappkey = "";
		instance = new QuMiConnect(paramContext, appId, appSecret,
				channelId,userName);

		if (displayAdManager == null) {
			displayAdManager = new BannerAdManager(paramContext);
		}
		pointsManager = new PointsManager(paramContext);
		exitManager = new InterstitialDialog(paramContext);

		appInfoList = new ArrayList();
		mbanList = new JSONArray();
		mbanAppInfoList =  new ArrayList();
	}

	/**
	 * Needs a prior ConnectQuMi call, since pointsManager is assigned only there.
	 */
	public void awardPoints(AdEventListener paramQuMiNotifier, int paramInt) {
		pointsManager.awardPoints(paramQuMiNotifier, paramInt);
	}

	public void spendPoints(AdEventListener paramQuMiNotifier, int paramInt) {
		pointsManager.spendPoints(paramQuMiNotifier, paramInt);
	}

	public void downloadAd(Context paramContext, String paramString) {
		AdDownloader.getInstance().download(paramContext, paramString);
	}

	public AdInfo getAdInfo() {
		return AdInfoManager.getInstance().getAdInfo();
	}

	public List getAdInfoList() {
		return AdInfoManager.getInstance().getAdInfoList();
	}

	public List getMbanAppInfo(){
		return mbanAppInfoList;
	}
	/**
	 * Only registers the listener on the banner manager; no ad is fetched or returned here.
	 */
	public void getDisplayAd(AdListener paramQuMiDAListener) {
		displayAdManager.setAdListener(paramQuMiDAListener);
	}

	public static boolean queryflg() {
		return QuMiSession.adEnabled;
	}

	/**
	 * Reuses the offer-wall text cached in the "qmjfqsavetime" prefs when it is non-empty and at
	 * most 600000 ms (10 minutes) old, copying it into us and returning. For example, text saved 5
	 * minutes ago (300000 ms) is reused. Otherwise it starts a WallboardTextTask on a new thread,
	 * so this method does not block.
	 */
	public void initOfferAd(Context paramContext) {
		WallboardTextTask localWallboardTextTask;
		PointsManager localPointsManager;

		localPointsManager = pointsManager;
		PrefsStore localCachePrefs = new PrefsStore(paramContext,
				"qmjfqsavetime");
		String str1 = localCachePrefs.getValue("jftexts");
		long l = localCachePrefs.getLong("jftextstime");
		// 判断本地是否有：jftexts ，且时间小于10分钟
		if ((null != str1) && (!str1.equalsIgnoreCase(""))) {
			if (System.currentTimeMillis() - l <= 600000L) {
				us = str1;
				return;
			}
		}

		localWallboardTextTask = new WallboardTextTask(localPointsManager,
				paramContext);
		new Thread(localWallboardTextTask).start();
	}

	/**
	 * Offer-wall text that initOfferAd fills from the cache.
	 */
	public static String us = "";

	public static String getUs() {
		return us;
	}

	public void setUserId(String userId) {
		AppUtils.setUserId(userId);
		QuMiConnect.userId = userId;
	}
	
	/**
	 * Gates showPopUpAd and the ad branch of showQuMiExitAd; showChapNewAd and LoadAd set it to
	 * true before showing.
	 */
	public static boolean popReady = true;

	public static void setPopReady(boolean pRe) {
		popReady = pRe;
	}
	
	/**
	 * Stores a key/value pair in the prefs file named by paramString1, using the shared ctx;
	 * getcookie reads it back the same way.
	 */
	public static void savecookie(String paramString1, String paramString2,
			String paramString3) {
		PrefsStore localAdIdPrefs = new PrefsStore(ctx, paramString1);
		localAdIdPrefs.putValue(paramString2, paramString3);
	}

	public static String getcookie(String paramString1, String paramString2) {
		PrefsStore localAdIdPrefs = new PrefsStore(ctx, paramString1);
		return localAdIdPrefs.getValue(paramString2);
	}

	public static JSONArray getMbanList() {
		return mbanList;
	}
	
	public static void setMbanList(JSONArray mlist){
		mbanList=mlist;
	}
	
	public static List getmIAppInfo() {
		return appInfoList;
	}

	/**
	 * Dismisses the dialog last built by a show method; dialog stays null until one of them has
	 * run.
	 */
	public static void canceldialog() {
		dialog.dismiss();
	}


	public static Dialog getmDia() {
		return dialog;
	}
	
	/**
	 * Starts an ad fetch only while the interstitial AdInfoManager reports it is not ready.
	 */
	public void initPopAd(Context context){
		ctx = context;
		if(!com.renriria.interv.AdInfoManager.getInstance().isReady()){
			AdManager.getInstance(ctx).fetchAds();
		}	
	}
	
	public void initZDYAd(){
		ZdyAdManager.getInstance(ctx).requestAds();
	}
	/**
	 * Shows an AdPopupView when more than myirtime seconds (10 by default) have passed since the
	 * last recorded display and a network is active. With myirtime 30 and the last display 25 s
	 * ago, dvalue is 25000, which is not above 30000, so nothing appears. The dialog is built even
	 * when popReady is false, but it is shown and the timestamp saved only when popReady is true.
	 */
	public void showPopUpAd(Context context) {
		ctx = context;
		ConnectivityManager localConnectivityManager = (ConnectivityManager) ctx
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The "lastdisptime" key is shared with showChapNewAd, LoadAd and showQuMiExitAd, so a
		// display from any of them restarts the wait for the others.
		PrefsStore prefs = new PrefsStore(ctx, "lastdisptim");
		long lastdisptime = prefs.getLong("lastdisptime");
		int time = 10;
		if (QuMiConnect.myirtime != 0) {
			time = QuMiConnect.myirtime;
		}

		// Converts seconds to milliseconds; the comparison below is strict, so an elapsed time of
		// exactly timeint still blocks the display.
		long timeint = time * 1000;
		long dvalue = System.currentTimeMillis() - lastdisptime;
		boolean isready;
		if (dvalue > timeint) {
			isready = true;
		} else {
			isready = false;
		}
		if (isready && localConnectivityManager != null
				&& localConnectivityManager.getActiveNetworkInfo() != null) {
			if (popEnabled) {
				dialog = new AdPopupView(ctx);
				if (popReady) {
					dialog.show();
					prefs.putLong("lastdisptime", System.currentTimeMillis());
				}
			}
		}

	}
	
	
	/**
	 * Same interval and network check as showPopUpAd, but it builds an AdDialog and forces
	 * popReady to true, so the dialog shows whenever those checks pass.
	 */
	public void showChapNewAd(Context context) {
		ctx = context;
		ConnectivityManager localConnectivityManager = (ConnectivityManager) ctx
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		PrefsStore prefs = new PrefsStore(ctx, "lastdisptim");
		long lastdisptime = prefs.getLong("lastdisptime");
		int time = 10;
		if (QuMiConnect.myirtime != 0) {
			time = QuMiConnect.myirtime;
		}

		long timeint = time * 1000;
		long dvalue = System.currentTimeMillis() - lastdisptime;
		boolean isready;
		if (dvalue > timeint) {
			isready = true;
		} else {
			isready = false;
		}
		if (isready && localConnectivityManager != null
				&& localConnectivityManager.getActiveNetworkInfo() != null) {
			if (popEnabled) {
				dialog = new AdDialog(ctx);
				popReady = true;
				dialog.show();
				prefs.putLong("lastdisptime", System.currentTimeMillis());
			}
		}

	}

	/**
	 * Same behaviour as showChapNewAd: an AdDialog display that is spaced by the interval, checked
	 * for a network, and sets popReady to true.
	 */
	public void LoadAd(Context context) {
		ctx = context;
		ConnectivityManager localConnectivityManager = (ConnectivityManager) ctx
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		PrefsStore prefs = new PrefsStore(ctx, "lastdisptim");
		long lastdisptime = prefs.getLong("lastdisptime");
		int time = 10;
		if (QuMiConnect.myirtime != 0) {
			time = QuMiConnect.myirtime;
		}

		long timeint = time * 1000;
		long dvalue = System.currentTimeMillis() - lastdisptime;
		boolean isready;
		if (dvalue > timeint) {
			isready = true;
		} else {
			isready = false;
		}
		if (isready && localConnectivityManager != null
				&& localConnectivityManager.getActiveNetworkInfo() != null) {
			if (popEnabled) {
				dialog = new AdDialog(ctx);
				popReady = true;
				dialog.show();
				prefs.putLong("lastdisptime", System.currentTimeMillis());
			}
		}

	}


	/**
	 * Sets the shared static notifier, then fetches the points on a new thread through
	 * PointsFetchTask, so results arrive asynchronously.
	 */
	public void showpoints(AdEventListener qumiNotifier) {
		PointsManager localPointsManager = pointsManager;
		PointsManager.qumiNotifier = qumiNotifier;
		new Thread(new PointsFetchTask(localPointsManager)).start();
	}
	
	/**
	 * Only launches the offer wall when wlst is true; FLAG_ACTIVITY_NEW_TASK is
	 * needed because appContext need not be an Activity.
	 */
	public synchronized void showOffers(AdEventListener qumiNotifier) {
		PointsManager.qumiNotifier = qumiNotifier;
		Intent localIntent = new Intent(PointsManager.appContext,
				QuMiActivity.class);
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.putExtra("URL_PARAMS", QuMiSession.buildConnectParams());
		if (wlst)
			PointsManager.appContext.startActivity(localIntent);
	}

	/**
	 * Delegates to the InterstitialDialog built by ConnectQuMi.
	 */
	public void showExitAd(Context context,SdkMarker mark) {
		exitManager.display(context);
	}

	// 退出广告
	public void showQuMiExitAd(Context context,SdkMarker mark) {
		ctx = context;
		ConnectivityManager localConnectivityManager = (ConnectivityManager) ctx
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		PrefsStore prefs = new PrefsStore(ctx, "lastdisptim");
		long lastdisptime = prefs.getLong("lastdisptime");
		if (localConnectivityManager != null
				&& localConnectivityManager.getActiveNetworkInfo() != null) {
			if (popEnabled) {
				// The PopupAdDialog is created before popReady is checked, so dialog is replaced
				// even when the fallback prompt appears instead.
				dialog = new PopupAdDialog(ctx,mark);
				if (popReady) {
					dialog.show();
					prefs.putLong("lastdisptime", System.currentTimeMillis());
				}else{
					// Confirm-exit prompt; the same builder block appears in all three fallback
					// branches.
					AlertDialog.Builder exitBuilder = new AlertDialog.Builder(context);
					exitBuilder.setMessage("确认退出吗？");
					exitBuilder.setTitle("提示");
					exitBuilder.setPositiveButton("确认", new ExitPromptConfirmListener(this,mark));
					exitBuilder.setNegativeButton("取消", new ExitCancelListener(this));
					AlertDialog alertDialog = exitBuilder.create();
					alertDialog.show();
				}
			}else{
				AlertDialog.Builder exitBuilder = new AlertDialog.Builder(context);
				exitBuilder.setMessage("确认退出吗？");
				exitBuilder.setTitle("提示");
				exitBuilder.setPositiveButton("确认", new ExitPromptConfirmListener(this,mark));
				exitBuilder.setNegativeButton("取消", new ExitCancelListener(this));
				AlertDialog alertDialog = exitBuilder.create();
				alertDialog.show();
			}
		}else{
			AlertDialog.Builder exitBuilder = new AlertDialog.Builder(context);
			exitBuilder.setMessage("确认退出吗？");
			exitBuilder.setTitle("提示");
			exitBuilder.setPositiveButton("确认", new ExitPromptConfirmListener(this,mark));
			exitBuilder.setNegativeButton("取消", new ExitCancelListener(this));
			AlertDialog alertDialog = exitBuilder.create();
			alertDialog.show();
		}

	}

	
	public void downjfAd(String adapkurl){
		AdActionHandler.getInstance();
		AdActionHandler.handleAdAction(adapkurl);
	}
	
	
	
	// Downloads the image only when no cached copy exists, then decodes the cached file
	final Bitmap downloadBitmap(String url) {

		// All exceptions are swallowed, so the method returns whatever bitmap was decoded before
		// the failure, possibly null.
		Bitmap bitmap = null;

		try {

			final URL iconURL = new URL(url);

			final HttpURLConnection conn = (HttpURLConnection) iconURL

			.openConnection();

			conn.setConnectTimeout(6 * 1000);

			conn.setDoInput(true);

			conn.connect();

			InputStream inputStream = conn.getInputStream();

			// The cache file name is the URL's last path segment placed under "/qumi/"; for
			// example, a URL ending in /img/a.png caches as /qumi/a.png.
			String[] as = new URL(url).toString().split("/");

			fileName = cachePath + as[as.length - 1];

			File file;

			boolean needDown = true;
			long ll = conn.getContentLength();

			// Uses external storage when it is mounted and the app's internal files directory
			// otherwise. In both cases an existing file skips the download, and a missing file
			// first has its directory created.
			if (Environment.getExternalStorageState().equals(

			android.os.Environment.MEDIA_MOUNTED)) {

				String localPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + fileName;

				file = new File(localPath);

				long localFileSize = 0;
				if (file.exists()) {
					FileInputStream fr = new FileInputStream(file);
					localFileSize = fr.available();
					fr.close();
					needDown = false;
				} else {
					File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + cachePath);
					dir.mkdirs();
				}

			} else {

				String path = ctx.getFilesDir().getPath();

				String localPath = path + fileName;

				file = new File(localPath);

				long localFileSize = 0;
				if (file.exists()) {
					FileInputStream fr = new FileInputStream(file);
					localFileSize = fr.available();
					fr.close();
					needDown = false;
				} else {
					File dir = new File(ctx.getFilesDir().getPath(), "/qumi");
					dir.mkdirs();
				}

			}

			if (needDown) {

				// The image is decoded from the network, then re-encoded as PNG at quality 100 and
				// written to the cache file, so the file holds PNG data whatever the source format
				// was.
				bitmap = BitmapFactory.decodeStream(inputStream);

				if (bitmap != null) {
					file.createNewFile();

					FileOutputStream fos = new FileOutputStream(file);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

					byte[] imageBunber = baos.toByteArray();

					ByteArrayInputStream bais = new ByteArrayInputStream(

					imageBunber);

					// The buffer is sized to the whole PNG, so the loop normally writes it in a
					// single read.
					byte[] buffer = new byte[bais.available()];

					int len = 0;

					while ((len = bais.read(buffer)) != -1) {

						fos.write(buffer, 0, len);

					}

					bais.close();

					fos.close();
				}

			}

			// Both paths end here. When the cache file exists, the bitmap is decoded again from
			// it; otherwise decoding falls back to the connection stream.
			if (file.exists()) {

				FileInputStream cached = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(cached);
				cached.close();

			} else {

				bitmap = BitmapFactory.decodeStream(inputStream);

			}

			conn.disconnect();

			inputStream.close();

		} catch (Exception e) {

		}
		return bitmap;
	}

	/**
	 * Returns the MD5 of s as 32 lowercase hex characters, or an empty string if the MD5 digest
	 * cannot be obtained.
	 */
	public static String md5(String s) {

		MessageDigest ms = null;

		try {

			ms = MessageDigest.getInstance("MD5");

		} catch (Exception e1) {

			e1.printStackTrace();

			return "";

		}

		char[] ch = s.toCharArray();

		byte[] b = new byte[ch.length];

		// Each char is narrowed to its low 8 bits, giving one byte per char for the digest.
		for (int i = 0; i < ch.length; i++) {

			b[i] = (byte) ch[i];

		}

		byte[] byteDigest = ms.digest(b);

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteDigest.length; i++) {

			// Pads single-digit values with a leading zero so every byte yields two hex
			// characters; for example, 0x0a gives "0a" rather than "a".
			if (Integer.toHexString(0xFF & byteDigest[i]).length() == 1) {

				md5StrBuff

				.append("0")

				.append(Integer.toHexString(0xFF & byteDigest[i]));

			} else {

				md5StrBuff.append(Integer

				.toHexString(0xFF & byteDigest[i]));

			}

		}

		return md5StrBuff.toString();

	}

	public static boolean autoRefresh = true;
	
}
