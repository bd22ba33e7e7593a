/*
 * A process-wide singleton whose context is replaced on every getInstance call, so set and launch
 * act on the context passed most recently. The notifier set through setEnListener lives in a
 * static field, so one listener serves every caller and a later call replaces it. launch returns
 * without opening anything while QuMiConnect.wlst is false.
 */
package com.raltetia.points;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gardara.PointsManager;
import com.gardara.QuMiConnect;
import com.ixvarex.ads.ZdyAdManager;
import com.qm.pw.inter.QEarnNotifier;
import com.raltetia.QmRalteTia;

/**
 * Entry to the points wall: set() connects the SDK and asks for the wall's offers, launch() opens
 * the wall (QmRalteTia).
 */
public final class Conn {
	private static Conn instance;
	private Context context;

	private Conn(Context context) {
		this.context = context;
	}

	public static synchronized Conn getInstance(Context context) {
		if (instance == null) {
			instance = new Conn(context);
		}
		// Overwritten on every call, so the singleton keeps whichever Context came last, and keeps
		// an Activity referenced until the next call.
		instance.context = context;
		return instance;
	}

	public void set(String appId, String appSecret) {
		QuMiConnect.ConnectQuMi(context, appId, appSecret);
		ZdyAdManager.getInstance(context).requestAds();
	}

	public void setEnListener(QEarnNotifier notifier) {
		PointsManager.qumiNotifier = notifier;
	}

	public void launch() {
		if (!QuMiConnect.wlst) {
			return;
		}
		Intent intent = new Intent(context, QmRalteTia.class);
		// Starting an activity from a context that isn't an Activity needs FLAG_ACTIVITY_NEW_TASK;
		// without it, startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
