package com.ixvarex.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether a network is up; the poll loops wait while it is not.
 */
public final class NetStateManager {
	private static Context context;

	public NetStateManager(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static boolean isNetworkAvailable() {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
