/*
 * Snapshots the default display's metrics and the resource configuration once, at construction,
 * then answers density and screen-size queries from those snapshots. Later rotation or
 * configuration changes are not reflected.
 */
package com.gardara;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayInfo {
	private Context context;
	private DisplayMetrics metrics;
	private Configuration configuration;

	public DisplayInfo(Context paramContext) {
		this.context = paramContext;
		this.metrics = new DisplayMetrics();
		((WindowManager) this.context.getSystemService("window"))
				.getDefaultDisplay().getMetrics(this.metrics);
		this.configuration = this.context.getResources().getConfiguration();
	}

	public final int getDensityDpi() {
		return this.metrics.densityDpi;
	}

	public final int getScreenLayoutSize() {
		// Masking keeps only the size bits, giving one of the Configuration.SCREENLAYOUT_SIZE_*
		// values such as SMALL or LARGE.
		return Configuration.SCREENLAYOUT_SIZE_MASK & this.configuration.screenLayout;
	}
}
