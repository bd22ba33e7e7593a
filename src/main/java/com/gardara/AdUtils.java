/*
 * Static helpers for the ad SDK: choosing a banner ad, checking installed packages and downloaded
 * APKs, caching ad images, and sending installed stats. findAvailableAd combines a PrefsStore
 * lookup with isAppInstalled. downloadImage and cacheImage share one path: open the HTTP stream,
 * name the file after the URL's last segment in a qumi folder, keep any existing file, and
 * otherwise re-encode the image as PNG. Files go to external storage when it is mounted, else to
 * the app's files directory. The report methods do not rethrow failures.
 */
package com.gardara;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdUtils {


	/**
	 * Visits entries in a circle from lastClickPos and returns the first index whose stored report
	 * time equals the constant below and whose package is not installed. It returns -1 if none
	 * qualifies, including for an empty array. For example, 5 ads starting from 3 are visited as
	 * 3, 4, 0, 1, 2.
	 */
	public static int findAvailableAd(Context context, JSONArray ads,
			int lastClickPos) throws JSONException {

		// A start equal to the length is kept and wraps to 0 on the first step; only larger starts
		// are reset.
		if (lastClickPos > ads.length()) {
			lastClickPos = 0;

		}
		for (int i = 0; i < ads.length(); i++) {
			int index = lastClickPos + i;

			// One subtraction is enough: the start is at most the length and i is below it, so
			// index stays under twice the length. Length 5, start 4 and i 3 give 7, then 2.
			if (index >= ads.length()) {
				index = index - ads.length();
			}

			JSONObject ad = (JSONObject) ads.get(index);

			String packageName = ad.getString("package_name");

			PrefsStore sp = new PrefsStore(context, "qumibanneractan");

			// The key is "acts" + package name + "acttime".
			long reportTime = sp.getLong("acts" + packageName + "acttime");
			boolean alreadyInstalled = isAppInstalled(context, packageName);
			if (reportTime == 1111111111L && !alreadyInstalled) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * 判断屏幕是否显示
	 * 
	 * @param method
	 * @param powerManager
	 * @return
	 */
	public static boolean isScreenOn(Method method, PowerManager powerManager) {
		// The method is invoked reflectively with no arguments; any failure, such as a wrong
		// method, a non-Boolean result or a null result, gives false.
		boolean screenOn = false;
		try {
			screenOn = ((Boolean) method.invoke(powerManager)).booleanValue();
			return screenOn;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * NameNotFoundException leaves appInfo null, so the result is false.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageInfo appInfo = null;
		boolean appInstalled = false;
		try {
			appInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		appInstalled = appInfo != null;
		return appInstalled;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Only existence is checked, so a partly written file also counts. This is the same path
	 * ApkDownloadThread writes for a given title.
	 */
	public static boolean isApkDownloaded(Context context, String resTitle) {
		File saveFile;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			saveFile = new File(Environment.getExternalStorageDirectory(), "/"
					+ resTitle + ".apk");
		} else {
			String path = context.getFilesDir().getPath();
			saveFile = new File(path, File.separator + resTitle + ".apk");
		}
		boolean downloaded = false;
		if (saveFile.exists())
			downloaded = true;
		else
			downloaded = false;
		return downloaded;
	}

	public static void downloadImage(Context context, String resUrl) {
		try {
			URL imgUrl = new URL(resUrl);
			HttpURLConnection conn = (HttpURLConnection) imgUrl
					.openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.connect();
			InputStream dis = conn.getInputStream();
			String filePath = null;
			String[] arr = new URL(resUrl).toString().split("/");
			filePath = "/qumi/" + arr[arr.length - 1];
			long dFileSize = 0;
			dFileSize = conn.getContentLength();
			String saveDir = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED) ? Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ filePath : context.getFilesDir().getPath() + filePath;
			File iconFile = new File(saveDir);
			boolean needSave = true;
			// An existing file is kept whatever its size; the size comparison does not affect
			// needSave.
			if (iconFile.exists()) {
				FileInputStream existing = new FileInputStream(iconFile);
				long existingSize = existing.available();
				existing.close();
				int sizeCompare = existingSize < dFileSize ? -1 : existingSize == dFileSize ? 0 : 1;
				needSave = false;
			} else {
				String saveT;
				File saveFileT;
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					saveT = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/qumi/";
					saveFileT = new File(saveT);
				} else {
					String path = context.getFilesDir().getPath();
					saveFileT = new File(path, "/qumi");
				}
				saveFileT.mkdirs();
			}
			if (needSave) {
				// Re-encoding at PNG quality 100 makes the saved bytes PNG whatever the source
				// format or extension. If decoding returns null, no file is created.
				Bitmap decoded = BitmapFactory.decodeStream(dis);
				if (decoded != null) {
					iconFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(iconFile);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					decoded.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] pngBytes = baos.toByteArray();
					ByteArrayInputStream pngInput = new ByteArrayInputStream(pngBytes);
					// The buffer is sized to the whole PNG, so the loop normally copies it in one
					// read.
					byte[] chunk = new byte[pngInput.available()];

					int read;
					while ((read = pngInput.read(chunk)) != -1) {
						fos.write(chunk, 0, read);
					}

					pngInput.close();
					fos.close();
				}
			}
			if (iconFile.exists()) {
				FileInputStream cached = new FileInputStream(iconFile);
				BitmapFactory.decodeStream(cached);
				cached.close();
			} else {
				BitmapFactory.decodeStream(dis);
			}

			conn.disconnect();
			dis.close();
		} catch (Exception e) {
		}
	}

	/**
	 * banner广告 安装上报
	 * 
	 * @param adId
	 * @param track_id
	 */
	public static void reportBannerInstalled(String adId, String track_id) {
		// The query is the session stats params plus ad_id, track_id and from=banner, with a
		// trailing "&".
		String adShowParam = QuMiSession.buildStatParams();
		try {
			// 调用安装上报接口
			String getURL = "http://apt.adserver.example/api/sdk" + ApiConfig.bannerInstalledPath;
			String responseText = NetworkClient.request(getURL, adShowParam
					+ "&ad_id=" + adId + "&track_id=" + track_id
					+ "&from=banner&");
			// The reply is parsed only to read "state". Bad JSON or a missing key is printed, and
			// the caller learns nothing either way.
			if (null != responseText) {
				JSONObject object = new JSONObject(responseText);
				object.getString("state");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same path as downloadImage; the copy is a do-while that skips the -1 read.
	 */
	public static void cacheImage(Context context, String resUrl) {
		try {
			URL imgUrl = new URL(resUrl);
			HttpURLConnection conn = (HttpURLConnection) imgUrl
					.openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.connect();
			InputStream dis = conn.getInputStream();

			String filePath = null;
			String[] arr = new URL(resUrl).toString().split("/");
			filePath = "/qumi/" + arr[arr.length - 1];

			long dFileSize = 0;
			dFileSize = conn.getContentLength();

			String saveDir = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED) ? Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ filePath : context.getFilesDir().getPath() + filePath;

			File iconFile = new File(saveDir);
			boolean needSave = true;

			if (iconFile.exists()) {
                FileInputStream existing = new FileInputStream(iconFile);
                long existingSize = existing.available();
                existing.close();
                int sizeCompare = existingSize < dFileSize ? -1 : existingSize == dFileSize ? 0 : 1;
                needSave = false;
			} else {
                File saveFileT;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String saveT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qumi/";
                    saveFileT = new File(saveT);
                } else {
                    String path = context.getFilesDir().getPath();
                    saveFileT = new File(path, "/qumi");
                }
                saveFileT.mkdirs();
			}

			if (needSave) {
                Bitmap decoded = BitmapFactory.decodeStream(dis);
                if (decoded != null) {
                    iconFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(iconFile);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    decoded.compress(Bitmap.CompressFormat.PNG, 100, baos);

                    byte[] pngBytes = baos.toByteArray();
                    ByteArrayInputStream pngInput = new ByteArrayInputStream(pngBytes);
                    byte[] chunk = new byte[pngInput.available()];

                    int read;
                    do {
                    read = pngInput.read(chunk);
                      if (read != -1) {
                         fos.write(chunk, 0, read);
                      }
                    } while(read != -1);
                    pngInput.close();
                    fos.close();
                }
			}

			Bitmap bitmap;
			if (iconFile.exists()) {
				FileInputStream cached = new FileInputStream(iconFile);
				bitmap = BitmapFactory.decodeStream(cached);
				cached.close();
			} else {
				bitmap = BitmapFactory.decodeStream(dis);
			}

			conn.disconnect();
			dis.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Sends the intercut installed stat with from=intercut; the reply is discarded and exceptions
	 * are ignored. ApkDownloadThread calls this when the package is already installed after
	 * download.
	 */
	public static void reportInstalled(String adId, String trackId) {
		String adShowParam = QuMiSession.buildStatParams();
		String getURL = "http://cut.adserver.example/api/sdk/intercut/stat/installed?";
		try {
            NetworkClient.request(getURL, adShowParam + "&ad_id=" + adId
						+ "&track_id=" + trackId + "&from=intercut");
		} catch (Exception e) {
			;
		}
	}

	public static boolean hasPackage(Context context, String packageName) {
		PackageInfo info = null;
		boolean installed;
		try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// This value is always overwritten by the null check below, so the result matches
			// isAppInstalled.
			installed = false;
		}

		if (info != null) {
            installed = true;
		} else {
            installed = false;
		}

		return installed;
	}

}
