/*
 * Provides app-wide helpers through static state. Constructing an instance stores the application
 * context, which loadAsset and isPackageInstalled then use, so an instance must exist before
 * either is called. It also lazily creates one shared cached thread pool and holds a public user
 * id string.
 */
package com.ixvarex.popup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppUtils {

    public static final int sdkVersion = Build.VERSION.SDK_INT;

    private static Context mContext = null;
    
    public static String userId = "";
    
    private static ExecutorService executor;
   
    
    
	public AppUtils(Context ctx) {
		mContext = ctx.getApplicationContext();
	}
    
	public static Bitmap loadAsset(String file) {
		AssetManager am = mContext.getAssets();
		Bitmap bmp = null;
		try {
			// A missing or unreadable asset is caught and printed, and the method then returns
			// null; a stream that opens but does not decode also gives null.
			InputStream is = am.open(file);
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}

	public static boolean isPackageInstalled(String pkgName) {
		PackageInfo pkg = null;
		try {
			// NameNotFoundException leaves pkg null, so a package that is not installed returns
			// false.
			pkg = mContext.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pkg != null;
	}

	/**
	 * The method is synchronized so concurrent first calls create a single pool; every later call
	 * returns that same instance.
	 */
	public static synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	public static void setUserId(String uid) {
		userId = uid;
	}
}
