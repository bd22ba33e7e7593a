/*
 * Loads, shows and refreshes banner ads. Each load runs on a new thread: an empty shared ad list
 * in QuMiConnect triggers a network fetch, otherwise the next queue position is chosen. Either way
 * showAd builds a view from the downloaded picture, reports the impression, wires the click
 * handler, hands the view to the AdListener and schedules a RefreshTask that loads again. Pictures
 * are cached by file name under /qumi/, on external storage when it is mounted and in the app
 * files directory otherwise. setAdListener must come first, since it sets the listener and the URL
 * parameters that every request uses.
 */
package com.gardara;

import android.content.Context;
import android.content.IntentFilter;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public final class BannerAdManager {

	private NetworkClient statHelper = null;
	private String displayAdCacheKey = "qumidisplayad";
	/**
	 * Set by each download to the cache-relative path, for example "/qumi/x.png"; shared by all
	 * calls on this manager.
	 */
	private String cachedImageName = null;
	private Timer timer = new Timer();
	private BannerAdManager selfRef = null;
    String displayAdURLParams;
    private static String imageCacheDir = "/qumi/";
    AdListener adListener;
    Context ctx;
    Timer refreshTimer;
    /**
     * Read by DownloadConfirmListener to post download notifications.
     */
    NotificationManager notificationManager;
    View bannerView;
    /**
     * Static, so it applies to every manager; CloseAdViewListener sets it to false to stop later
     * refreshes.
     */
    public static boolean autoRefresh = true;

    public BannerAdManager(Context context) {
	this.ctx = context;
	statHelper = new NetworkClient();
	IntentFilter intentFilter = new IntentFilter(
		"android.intent.action.PACKAGE_ADDED");
	intentFilter.addDataScheme("package");

	notificationManager = (NotificationManager) this.ctx
		.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    /**
     * Both branches end in showAd on the worker thread, so the listener is called off the main
     * thread.
     */
    final void startLoadingAds() {
	if (QuMiConnect.getQumiConnectInstance().getMbanAppInfo().size() == 0) {
	    new Thread(new FetchAdsRunnable(this)).start();
	} else {
	    new Thread(new FetchAdsQueueRunnable(this)).start();
	}
    }

    /**
     * Linear scan that returns the package of the first entry whose adId parses to the given id,
     * or null when none matches. A non-numeric adId throws NumberFormatException.
     */
    private static String findAppPackageById(List adInfoList, int adId) {
	int size = adInfoList.size();
	for (int i = 0; i < size; i++) {
	    if (Integer.valueOf(((AdInfo) adInfoList.get(i)).adId) == adId) {
		return ((AdInfo) adInfoList.get(i)).packageName;
	    }
	}
	return null;
    }

    /**
     * Downloads the image at the given URL and caches it under the /qumi/
     * directory; an already cached file is decoded instead of downloading
     * it again. Returns null when the connection fails.
     */
    private Bitmap downloadBitmap(String imgsrc) {
	Bitmap bitmap;
	HttpURLConnection urlcon;
	String cachedImagePath = null;
	File file;
	boolean isNeedDownloadBitmap = true;

	bitmap = null;
	if (imgsrc != null) {
	    InputStream input = null;
	    URL url;
	    try {
		url = new URL(imgsrc);
		urlcon = (HttpURLConnection) url.openConnection();
		urlcon.setConnectTimeout(6 * 1000);
		urlcon.setDoInput(true);
		urlcon.connect();
		input = urlcon.getInputStream();
		String[] named = (new URL(imgsrc)).toString().split("/");
		cachedImageName = (new StringBuilder(imageCacheDir))
			.append(named[named.length - 1]).toString();
		long img_len = urlcon.getContentLength();
		if (Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED)) {
		    cachedImagePath = Environment
			    .getExternalStorageDirectory()
			    .getAbsolutePath();
		    cachedImagePath += cachedImageName;

		} else {
		    cachedImagePath = ctx.getFilesDir().getPath();
		    cachedImagePath += cachedImageName;
		}
		file = new File(cachedImagePath);
		if (file.exists()) {
		    FileInputStream fis = new FileInputStream(file);
		    long file_len = fis.available();
		    fis.close();
		    // an existing cached file is used whatever its length
		    isNeedDownloadBitmap = false;
		} else {
		    File cacheDir;
		    if (Environment.getExternalStorageState().equals(
			    Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment
				.getExternalStorageDirectory()
				.getAbsolutePath() + imageCacheDir);
		    } else {
			// Created on a cache miss so that the later createNewFile has a parent directory.
			cacheDir = new File(ctx.getFilesDir().getPath(), "/qumi");
		    }
		    cacheDir.mkdirs();
		}
		if (isNeedDownloadBitmap) {
		    // The network stream is decoded, then re-encoded as PNG at quality 100 and written to
		    // the cache file.
		    bitmap = BitmapFactory.decodeStream(input);
		    try {
			if (bitmap != null) {
			    file.createNewFile();
			    FileOutputStream onputStream = new FileOutputStream(
				    file);
			    ByteArrayOutputStream bitmapOr = new ByteArrayOutputStream();
			    bitmap
				    .compress(Bitmap.CompressFormat.PNG, 100,
					    bitmapOr);
			    byte[] buff = bitmapOr.toByteArray();
			    ByteArrayInputStream bais = new ByteArrayInputStream(
				    buff);
			    byte buffer[] = new byte[bais.available()];
			    int readCount = 0;
			    while ((readCount = bais.read(buffer)) != -1) {
			        onputStream.write(buffer, 0, readCount);
			    }
			    bais.close();
			    onputStream.close();
			}
		    } catch (Exception e) {
			// If writing fails, the bitmap already decoded from the network is returned.
			return bitmap;
		    }
		}
		// The cache file is preferred when it exists, so a freshly written file is read back from
		// disk.
		try {
		    if (file.exists()) {
			FileInputStream cached = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(cached);
			cached.close();
		    } else {
			bitmap = BitmapFactory.decodeStream(input);
		    }
		    urlcon.disconnect();
		    input.close();
		} catch (Exception e) {
		}
	    } catch (Exception e) {
		// A failure while connecting or opening the stream returns null, even if a cached copy
		// exists.
		bitmap = null;
	    }
	}
	return bitmap;
    }

    /**
     * Searches the queue from just after the previously shown position and returns the first
     * position whose ad package makes AdUtils.hasPackage return false. It returns 0 when no such
     * position exists or either list is empty. For example, with a queue of 5 and a previous
     * position of 2, only positions 3 and 4 are checked; at i = 2, 2 + 2 + 1 = 5 falls into the
     * wrapped branch, whose result is ignored.
     */
    protected final int findNextAdIndex() {
	int nextId = 0;
	List adInfoList = QuMiConnect.getQumiConnectInstance()
		.getMbanAppInfo();
	JSONArray tables = QuMiConnect.getQumiConnectInstance().getMbanList();
	int prvsadid = QuMiConnect.getQumiConnectInstance().prvsadid;
	int prevAdNum = QuMiConnect.getQumiConnectInstance().prvsadnum;
	// A stale position beyond the queue length restarts the search at 0.
	if (prevAdNum > tables.length()) {
	    prevAdNum = 0;
	}
	if (adInfoList.size() > 0 && tables.length() > 0) {
	    for (int i = 0; i < tables.length(); i++) {
		if (prevAdNum + i + 1 >= tables.length()) {

		    try {
			// past the end of the queue the result is not used
			AdUtils
				.hasPackage(
					ctx,
					BannerAdManager
						.findAppPackageById(
								adInfoList,
								tables
										.getInt(prevAdNum
												+ i
												+ 1
												- tables
														.length())));
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		} else {
		    try {
			if (AdUtils
				.hasPackage(
					ctx,
					BannerAdManager
						.findAppPackageById(
								adInfoList,
								tables
										.getInt(prevAdNum
												+ i
												+ 1))) == false) {
			    nextId = prevAdNum + i + 1;

			    int adid = tables.getInt(nextId);

			    break;
			}
		    } catch (JSONException e) {

		    }
		}
	    }
	}
	return nextId;

    }

    /**
     * Sets the adListener and starts loading ads.
     *
     */
    public final void setAdListener(final AdListener value) {
	adListener = value;
	// The params must exist before loading, because fetch and stat requests append them.
	this.displayAdURLParams = QuMiSession.buildConnectParams();
	startLoadingAds();
    }

    /**
     * queueIndex picks the ad id from the queue; reportedIndex goes to the impression report,
     * which stores it as the previous position for the next search.
     */
    protected final boolean showAd(int queueIndex, int reportedIndex) {
	AdInfo adinfo = new AdInfo();
	JSONArray lst = QuMiConnect.getQumiConnectInstance().getMbanList();
	int adId = 0;
	try {
	    // If reading the queue fails, adId stays 0; with no matching entry, a blank AdInfo whose
	    // fields are null is used.
	    adId = lst.getInt(queueIndex);
	} catch (JSONException e1) {
	    e1.printStackTrace();
	}
	List applist = QuMiConnect.getQumiConnectInstance().getMbanAppInfo();
	// The last matching entry wins when ids repeat.
	for (int i = 0; i < applist.size(); i++) {
	    if (Integer.valueOf(((AdInfo) applist.get(i)).adId) == adId) {
		adinfo = (AdInfo) applist.get(i);
	    }
	}
	String pictureUrl = adinfo.pictureUrl;
	final String targetUrl = adinfo.targetUrl;
	final String appName = adinfo.appName;
	final String adId2 = String.valueOf(adId);

	final int clickEvent = adinfo.clickEvent;
	final String trackId = adinfo.trackId;

	final String packageName = adinfo.packageName;
	PrefsStore adidps1 = new PrefsStore(ctx, "qumibannerid");
	adidps1.putValue("ban" + packageName, adId2);
	adidps1.putValue("bant" + packageName, trackId);
	// 保存banner相关Prefs的值

	// 展示广告
	Bitmap bitmap = downloadBitmap(pictureUrl);
	// Without a bitmap the view gets wrap-content width and a fixed height of 50 px.
	if (bitmap == null) {
	    bannerView = new View(ctx);
	    bannerView.setLayoutParams(new ViewGroup.LayoutParams(
		    ViewGroup.LayoutParams.WRAP_CONTENT, 50));

	    bannerView.setBackgroundDrawable(new BitmapDrawable(bitmap));
	} else {
	    bannerView = new View(ctx);
	    bannerView.setLayoutParams(new ViewGroup.LayoutParams(bitmap
		    .getWidth(), bitmap.getHeight()));

	    bannerView.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}
	// 上报广告展示
	new Thread(new ImpressionStatRunnable(this, adId2, trackId,
		reportedIndex)).start();
	bannerView.setOnClickListener(new BannerClickListener(this, adId2,
		trackId, clickEvent, targetUrl, appName, packageName));
	adListener.getDisplayAdResponse(bannerView);
	// Any pending refresh is cancelled so that at most one refresh timer is outstanding.
	if (refreshTimer != null) {
	    refreshTimer.cancel();
	    refreshTimer = null;
	}
	if (autoRefresh && refreshTimer == null) {
	    refreshTimer = new Timer();
	    // The refresh delay is myrtime seconds when it is at least 8, else 10 s. For example,
	    // myrtime 5 gives 10000 ms and myrtime 30 gives 30000 ms.
	    if (QuMiConnect.myrtime >= 8) {
		refreshTimer.schedule(new RefreshTask(this),
			QuMiConnect.myrtime * 1000);
	    } else {
		refreshTimer.schedule(new RefreshTask(this), 10 * 1000);
	    }

	}
	return true;
    }

}
