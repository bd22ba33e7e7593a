/*
 * Builds and shows a full-screen translucent popup for one ad. It picks the ad from a JSON array
 * held in preferences, rotating through the array with a stored index. In the constructor it
 * chooses the ad and schedules preloads of the next two pictures. It then loads the chosen picture
 * from a local file cache and lays out the picture, a prompt and three buttons, in a landscape or
 * a portrait arrangement. Finally it sends a display stat and advances the stored index.
 * QuMiConnect.popReady is set to true only when a cached picture was found and the layout was
 * built. AdClickListener calls back into launchApp, installApk and startDownloadNotification, and
 * the helper runnables and tasks reach the context and urlParams through the dialog.
 */
package com.gardara;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PopupAdDialog extends Dialog {
	/**
	 * 图片存储路径
	 */
	private static String cacheDirSuffix = "/qumi/";
	/**
	 * Read directly by the listeners, stat runnables and preload tasks that hold this dialog.
	 */
	Context context;
	/** 上传地址的参数 */
	public static String urlParams;
	private Handler handler;
	final Runnable dialogRunnable;
	/** 通知栏管理器 */
	private NotificationManager notificationManager;
	/**
	 * Set by loadCachedPicture to the cache-relative name, such as "/qumi/b.png".
	 */
	private String picturePath;
	/**
	 * Root directory for APK files. It is external storage when mounted and the app's files
	 * directory otherwise, and installApk only accepts files under it.
	 */
	private String apkDir; // apk保存路径
	ImageView imageView;

	/**
	 * The order below matters: urlParams, the ad index and apkDir must be set before the views are
	 * built and the stat thread is started.
	 */
	public PopupAdDialog(final Context context, SdkMarker adData) {
		// 设置透明主题;
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.picturePath = null;
		this.apkDir = "";
		this.handler = new DialogMessageHandler(this);
		this.dialogRunnable = new ShowBannerRunnable(this);
		this.adData = adData;
		JSONArray jsonarr;
		JSONObject json = null;
		this.context = context;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		displayMetrics = this.context.getResources().getDisplayMetrics();
		int dm = 0;
		// dm is 0 for landscape (width greater than height) and 1 otherwise; it selects the prompt
		// text and which layout is built.
		if (displayMetrics.widthPixels > displayMetrics.heightPixels)
		{
			dm = 0;
		}
		else
		{
			dm = 1;
		}
		this.notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Rebuilt on every construction. It is a static field, so the click and display stat
		// runnables of any dialog read the latest value.
		urlParams = QuMiSession.buildConnectParams();

		PrefsStore expo = new PrefsStore(this.context, "qupoptuarray");
		String jsonarrs = expo.getValue("previousarr");

		PrefsStore expos = new PrefsStore(this.context, "qupoptu");

		// Index of the ad to show next. It defaults to whatever PrefsStore.getInt returns for a
		// missing key, and it is saved as id + 1 after a successful display.
		int previous = expos.getInt("previous");
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			this.apkDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		else
		{
			this.apkDir = this.context.getFilesDir().getPath();
		}

		int id = 0;
		int nextIndex = 0;
		String imageUrl = null;

		if (jsonarrs != null)
		{

			try
			{
				jsonarr = new JSONArray(jsonarrs);

				// Wraps the stored index once. Worked example: with 5 ads and previous 7, the
				// search starts at 2.
				if (previous >= jsonarr.length())
				{
					previous = previous - jsonarr.length();
				}
				// A result of -1 is treated as no available ad; nextIndex is searched from the
				// slot after the chosen one.
				id = AdUtils.findAvailableAd(this.context, jsonarr, previous);
				nextIndex = AdUtils
						.findAvailableAd(this.context, jsonarr, id + 1);

				// The pictures of the next two available ads are fetched in the background at 1 s
				// and 2 s, so later popups can find them in the cache.
				if (nextIndex != -1)
				{
					int nextNextIndex = AdUtils.findAvailableAd(this.context, jsonarr,
							nextIndex + 1);

					String imageUrl2 = ((JSONObject) jsonarr.get(nextIndex))
							.getString("picture_url");

					String imageUrl3 = ((JSONObject) jsonarr.get(nextNextIndex))
							.getString("picture_url");

					Timer timer = new Timer();
					timer.schedule(
							new FirstPicturePreloadTask(this, imageUrl2),
							1000);

					Timer timer1 = new Timer();
					timer1.schedule(
							new SecondPicturePreloadTask(this, imageUrl3),
							2000);
				}

				// 没有可用的广告时使用上次的位置
				if(id == -1)
				{
					id = previous;
				}
				json = (JSONObject) jsonarr.get(id);

				for(int i = 0; i < jsonarr.length(); i++)
				{
				}
				// If any JSON step above throws, imageUrl stays null; loadCachedPicture then fails
				// on new URL(null) and returns null.
				imageUrl = json.getString("picture_url");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			final TextView exitq = new TextView(getContext());
			exitq.setText(" 确定退出吗?");
			exitq.setId(1789535543);
			if (dm == 0)
			{
				exitq.setText("确\n定\n退\n出\n吗\n ?");
			}
			exitq.setBackgroundColor(0xFFFFFFFF);
			exitq.setTextColor(0xFFFFFFFF);
			exitq.getTextSize();
			exitq.setTextSize(19);
			exitq.setBackgroundColor(Color.BLACK);
			exitq.getBackground().setAlpha(0);

			final ImageView imageView = new ImageView(getContext());

			Bitmap bitmap = loadCachedPicture(imageUrl);

			// With no cached picture the popup is not marked ready, and a retry download of the
			// same picture is scheduled for one second later.
			if (bitmap == null)
			{
				QuMiConnect.popReady = false;
				Timer timers = new Timer();

				RetryPicturePreloadTask task = new RetryPicturePreloadTask(this,
						imageUrl);

				timers.schedule(task, 1000);
			}

			imageView.setImageBitmap(bitmap);
			imageView.setId(1789535533);
			String targetUrl = "";
			int clickEvent = 0;
			String adId = "";
			String appName = "";
			String trackId = "";
			String packageName = "";

			// If a field is missing, the fields read before it keep their values and the rest keep
			// the defaults set above; clickEvent 0 makes the image click do nothing.
			try
			{

				targetUrl = json.getString("target_url");
				appName = json.getString("app_name");
				adId = json.getString("ad_id");
				json.getInt("layout_format");
				clickEvent = json.getInt("click_event");
				trackId = json.getString("track_id");
				packageName = json.getString("package_name");

				// Saves the ad and track ids keyed by package name, for lookups made after the
				// popup is gone.
				PrefsStore expo1 = new PrefsStore(this.context, "qmppid");
				expo1.putString("pop" + packageName, adId);
				expo1.putString("popt" + packageName, trackId);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			imageView.setOnClickListener(new AdClickListener(this, clickEvent,
					adId, trackId, packageName, appName, targetUrl));

			final RelativeLayout.LayoutParams mVideoParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			DisplayMetrics displayMetric = new DisplayMetrics();
			displayMetric = this.context.getResources().getDisplayMetrics();
			int wm = displayMetric.widthPixels, hm = displayMetric.heightPixels;
			// Swaps so wm is always the long side and hm the short side. Example: a 720x1280
			// portrait screen gives wm 1280 and hm 720.
			if (wm <= hm)
			{
				final int tempValue = wm;
				wm = hm;
				hm = tempValue;
			}
			if (bitmap != null)
			{
				RelativeLayout.LayoutParams ll;
				if (bitmap.getHeight() >= bitmap.getWidth())
				{
					ll = new RelativeLayout.LayoutParams((hm * 4) / 5,
							(bitmap.getHeight() * hm / bitmap.getWidth() * 4) / 5);
					RelativeLayout.LayoutParams ll1 = new RelativeLayout.LayoutParams(
							(hm * 4) / 5, (hm * 25) / 100);

					if (hm > 690)
					{

						ll = new RelativeLayout.LayoutParams((hm * 7) / 10, 	(bitmap.getHeight() * hm / bitmap.getWidth() * 7) / 10);

						ll1 = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(
								(hm * 7) / 10, (hm * 25) / 100));
					}
				}
				else
				{

					ll = new RelativeLayout.LayoutParams((hm * 4) / 5, 	(bitmap.getHeight() * hm / bitmap.getWidth() * 4) / 5);
					if (hm > 690)
					{
						ll = new RelativeLayout.LayoutParams((hm * 7) / 10,	(bitmap.getHeight() * hm / bitmap.getWidth() * 7) / 10);
					}
				}

				final RelativeLayout.LayoutParams mll = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) ll);
				mll.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

				// Loading our layout and rendering it to the window
				if (dm == 0)
				{

					// Landscape arrangement: a half-transparent full-screen root holding a darker
					// panel with the vertical prompt on the left, the picture to its right, and
					// the three buttons stacked to the right of the picture.
					final RelativeLayout rellay2 = new RelativeLayout(getContext());
					RelativeLayout.LayoutParams rellayout2 = new RelativeLayout.LayoutParams(
							wm, hm);
					rellay2.setBackgroundColor(Color.BLACK);
					rellay2.getBackground().setAlpha(100);

					RelativeLayout rellay = new RelativeLayout(getContext());
					rellay.setBackgroundColor(Color.BLACK);
					rellay.getBackground().setAlpha(200);
					RelativeLayout.LayoutParams totsize = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams exitsize = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams cansize = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams imagesize = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);

					RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// The panel height is 4/5 of the short side, or 7/10 when the short side is
					// over 690 px. Example: hm 600 gives 480, and hm 720 gives 504.
					int imagewh1 = (hm * 4) / 5;
					if (hm > 690)
					{
						imagewh1 = (hm * 7) / 10;
					}
					RelativeLayout.LayoutParams imagelin = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, imagewh1);

					final Button exitButton = new Button(getContext());
					exitButton.setText("退 出");
					exitButton.setId(1789535550);
					exitButton
							.setOnClickListener(new ExitConfirmListener( this, adData));

					final Button cancelButton = new Button(getContext());
					cancelButton.setText("取 消");
					cancelButton.setId(1789535551);
					cancelButton.setOnClickListener(new CancelDialogClickListener( this));

					final Button runButton = new Button(getContext());
					runButton.setText("精彩\n推荐");
					runButton.setId(1789535552);
					runButton.setOnClickListener(new CloseAdClickListener( this));

					RelativeLayout.LayoutParams im = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							imagewh1);
					// The picture is a square slightly smaller than the panel. Example: imagewh1
					// 504 gives 504*29/30 = 487 after integer division.
					int imageles = (imagewh1 * 29) / 30;
					final RelativeLayout.LayoutParams mbottonImage = new RelativeLayout.LayoutParams(
							imageles, imageles);
					// RelativeLayout rules refer to siblings by the ids set with setId above, so
					// those ids must stay distinct within the panel.
					mbottonImage.addRule(RelativeLayout.RIGHT_OF, exitq.getId());
					mbottonImage.addRule(RelativeLayout.CENTER_VERTICAL);
					RelativeLayout.LayoutParams ex1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					final RelativeLayout.LayoutParams mbottonexit = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) ex1);
					mbottonexit.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
					mbottonexit.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
					RelativeLayout.LayoutParams can1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					final RelativeLayout.LayoutParams mbottoncan = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) can1);
					mbottoncan.addRule(RelativeLayout.BELOW, exitButton.getId());
					mbottoncan.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
					RelativeLayout.LayoutParams run1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					final RelativeLayout.LayoutParams mbottonrun = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) run1);
					mbottonrun.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
					mbottonrun.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
					rellay.addView(exitq, im);
					rellay.addView(imageView, mbottonImage);

					rellay.addView(exitButton, mbottonexit);
					rellay.addView(cancelButton, mbottoncan);
					rellay.addView(runButton, mbottonrun);
					rellay2.addView(rellay, imagelin);
					// This rule is added after addView, but the panel keeps this same params
					// object, so centering still applies at layout time.
					imagelin.addRule(RelativeLayout.CENTER_IN_PARENT);
					setContentView(rellay2, rellayout2);

				}
				else
				{
					// 竖向
					RelativeLayout rellay2 = new RelativeLayout(getContext());
					// Width is the short side and height the long side, matching a portrait screen
					// after the swap above.
					RelativeLayout.LayoutParams rellayout2 = new RelativeLayout.LayoutParams(
							hm, wm);
					rellay2.setBackgroundColor(Color.BLACK);
					rellay2.getBackground().setAlpha(100); 			//透明
					RelativeLayout rellay = new RelativeLayout(getContext());
					rellay.setBackgroundColor(Color.BLACK);
					rellay.getBackground().setAlpha(250);

					RelativeLayout.LayoutParams totsize = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams losize = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					RelativeLayout.LayoutParams exitsize = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams cansize = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams imagesize = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);

					RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					int imagewh1 = (hm * 4) / 5;
					ll = new RelativeLayout.LayoutParams(imagewh1,	(bitmap.getHeight() * hm / bitmap.getWidth() * 4) / 5);

					if (hm > 690)
					{
						imagewh1 = (hm * 7) / 10;
						ll = new RelativeLayout.LayoutParams(imagewh1,	(bitmap.getHeight() * hm / bitmap.getWidth() * 7) / 10);

						RelativeLayout.LayoutParams ll1 = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(
								imagewh1, (hm * 25) / 100));
					}

					RelativeLayout.LayoutParams ar = new RelativeLayout.LayoutParams(
							imagewh1, RelativeLayout.LayoutParams.WRAP_CONTENT);

					final Button exitButton = new Button(getContext());
					exitButton.setText("退 出");
					exitButton.setId(1789535550);
					// Portrait uses different listener classes for its buttons than the landscape
					// arrangement does.
					exitButton.setOnClickListener(new DialogCancelClickListener(
							this, adData));

					final Button cancelButton = new Button(getContext());
					cancelButton.setText("取 消");
					cancelButton.setId(1789535551);
					cancelButton.setOnClickListener(new PortraitCancelClickListener( this));

					final Button runButton = new Button(getContext());
					runButton.setText("精彩推荐");
					runButton.setId(1789535552);
					runButton.setOnClickListener(new CloseBannerClickListener( this));

					RelativeLayout.LayoutParams im3 = new RelativeLayout.LayoutParams(
							imagewh1,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					im3.bottomMargin = 5;
					im3.topMargin = 5;
					int imageles = (imagewh1 * 29) / 30;
					final RelativeLayout.LayoutParams mbottonImage = new RelativeLayout.LayoutParams(
							imageles, imageles);
					mbottonImage.addRule(RelativeLayout.BELOW, exitq.getId());
					mbottonImage.addRule(RelativeLayout.CENTER_IN_PARENT);
					// The container gets its own id so the buttons can be placed BELOW it.
					RelativeLayout ard = new RelativeLayout(getContext());
					ard.setId(1789535562);
					ard.setBackgroundColor(0xFF222222);
					RelativeLayout.LayoutParams ar1 = new RelativeLayout.LayoutParams(
							imagewh1, imagewh1);
					ar1.addRule(RelativeLayout.BELOW, exitq.getId());
					ard.addView(imageView, mbottonImage);
					// Button sizes scale with the short side. Example: hm 720 gives exit and
					// recommend buttons 180x86 and a cancel button 144x86.
					RelativeLayout.LayoutParams ex1 = new RelativeLayout.LayoutParams(
							(hm * 1) / 4, (hm * 12) / 100);

					final RelativeLayout.LayoutParams mbottonexit = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) ex1);
					mbottonexit.addRule(RelativeLayout.BELOW, ard.getId());
					mbottonexit.topMargin = 8;

					RelativeLayout.LayoutParams can1 = new RelativeLayout.LayoutParams(
							(hm * 1) / 5, (hm * 12) / 100);
					final RelativeLayout.LayoutParams mbottoncan = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) can1);
					mbottoncan.addRule(RelativeLayout.BELOW, ard.getId());
					mbottoncan.topMargin = 8;
					RelativeLayout.LayoutParams run1 = new RelativeLayout.LayoutParams(
							(hm * 1) / 4, (hm * 12) / 100);
					final RelativeLayout.LayoutParams mbottonrun = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) run1);
					mbottonrun.addRule(RelativeLayout.BELOW, ard.getId());
					mbottonrun.topMargin = 8;
					rellay.addView(exitq,im3);
					rellay.addView(ard,ar1);
					rellay.addView(exitButton, mbottonexit);
					rellay.addView(cancelButton, mbottoncan);
					rellay.addView(runButton, mbottonrun);
					// These rules are added after addView; they still take effect because each
					// button keeps the same params object.
					mbottonrun.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,imageView.getId());
					mbottoncan.addRule(RelativeLayout.CENTER_IN_PARENT, imageView.getId());
					rellay2.addView(rellay, ar);
					ar.addRule(RelativeLayout.CENTER_IN_PARENT);
					setContentView(rellay2, rellayout2);
				}

				// The display stat is sent only once the layout is built, and the index is
				// advanced so the next popup starts after this ad.
				new Thread(new DisplayStatRunnable(this, adId,
						trackId)).start();
				expos.putInt("previous", id + 1);
				// WRAP_CONTENT on the window lets the explicitly sized root decide the dialog's
				// size.
				getWindow().setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// 表示广告加载成功
				QuMiConnect.popReady = true;
			}
			else
			{
				// No cached picture: the layout is skipped and the index is not advanced, so the
				// same ad is tried again next time.
				QuMiConnect.popReady = false;
			}
		}else {
			// No stored ad array at all, so nothing is built.
			QuMiConnect.popReady = false;
		}
	}

	/**
	 * Maps a picture URL to a cache file named after its last path segment. Example: a URL ending
	 * in "/a/b.png" maps to "/qumi/b.png" under external storage, or under the files directory
	 * when storage is not mounted.
	 */
	private Bitmap loadCachedPicture(String url) {
		String fileName;
		Bitmap bitmap = null;
		FileInputStream inputStream = null;
		File folder = null;
		File file = null;

		try {
			String currentUrl = new URL(url).toString();
			String urlStr[] = currentUrl.split("/");
			fileName = cacheDirSuffix + urlStr[urlStr.length - 1];
			this.picturePath = fileName;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				fileName = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ fileName;
			} else {
				String dir = this.context.getFilesDir().getPath();
				fileName = dir + fileName;
			}
			file = new File(fileName);
			// When the file is missing, the cache folder is created and null is returned, so the
			// caller schedules a download.
			if (file.exists()) {
				inputStream = new FileInputStream(file);
				inputStream.available();
				inputStream.close();
			} else {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					folder = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + cacheDirSuffix);
				} else {
					folder = new File(this.context.getFilesDir().getPath(),
							"/qumi");
				}
				folder.mkdirs();
			}
			// A decode failure returns the still-null bitmap; a malformed or null URL is caught by
			// the outer handler and also yields null.
			if (file.exists()) {
				try {
					inputStream = new FileInputStream(file);

					bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Opens QuMiActivity with freshly built connect parameters tagged with from=exitad; NEW_TASK
	 * is needed because the context need not be an Activity.
	 */
	protected final void openAdActivity() {
		final Intent j = new Intent(this.context, QuMiActivity.class);
		j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		j.putExtra("URL_PARAMS", QuMiSession.buildConnectParams() + "&from=exitad");
		this.context.startActivity(j);
	}

	/**
	 * Starts the system package installer for apkDir/appName.apk. If the package is already
	 * installed, the install is reported at once; otherwise an install check is scheduled 10 s
	 * later and repeated every 20 s.
	 */
	protected final void installApk(String appName, final String adId,
			final String packageName, final String trackId) {
		File apkfile = new File(this.apkDir + File.separator + appName + ".apk");
		// An appName that resolves outside apkDir, such as one containing "../", makes the method
		// return without doing anything.
		if (!isInsideApkDir(apkfile)) {
			return;
		}
		final Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(
						Uri.fromFile(apkfile),
						"application/vnd.android.package-archive");
		this.context.startActivity(intent);

		if (AdUtils.isAppInstalled(this.context, packageName)) {
			AdUtils.reportInstalled(adId, trackId);
		} else {
			Timer timers = new Timer();
			// The task is handed its own Timer together with the ad, track and package values it
			// needs.
			InstallCheckTask installCheckTask = new InstallCheckTask(
					this.context, appName, adId, trackId, timers, packageName);
			timers.schedule(installCheckTask, 10000L, 20000L);
		}
	}


	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
	 * trailing separator makes a sibling such as "/sdcard2/x.apk" fail against the base "/sdcard";
	 * an IOException counts as outside.
	 */
	private boolean isInsideApkDir(File file) {
		try {
			String base = new File(this.apkDir).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Records the download start time that AdClickListener uses for its 60 s repeat guard, posts a
	 * notification, and starts ApkDownloadThread. A null targetUrl does nothing.
	 */
	protected final void startDownloadNotification(final String targetUrl,
			final String appName, final String adId, final String trackId,
			final String packageName) {
		if (targetUrl != null) {
			final Handler handterFile = new Handler();
			PrefsStore expos = new PrefsStore(this.context,
					"qumipAppStats");

			expos.putLong(packageName + "pdStart", System.currentTimeMillis());

			Notification notification = new Notification();

				notification.icon = android.R.drawable.stat_sys_download_done;

			notification.tickerText = "下载";
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			PendingIntent pendingIntent = PendingIntent.getActivity(
					this.context, 0, intent, 0);
			notification
					.setLatestEventInfo(this.context, "准备下载",
							"接收数据中,即将下载" + appName, pendingIntent);

			// The notification id is the ad id parsed as an integer, so a non-numeric adId throws
			// NumberFormatException before the download thread starts.
			this.notificationManager.notify(Integer.valueOf(adId).intValue(),
					notification);
			// 这里开始下载
			new ApkDownloadThread(this.context, targetUrl, Integer
					.valueOf(adId), appName, packageName, trackId, notification,
					pendingIntent).start();
		}
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Starts the app through the package manager's launch intent, with NEW_TASK so that a
	 * non-Activity context can start it.
	 */
	protected final void launchApp(String packageName)
	{
		Intent localIntent = this.context.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(localIntent);
	}
	/**
	 * The ad data passed in at construction, handed on to the exit button listeners.
	 */
	SdkMarker adData;
}
