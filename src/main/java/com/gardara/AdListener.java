package com.gardara;

import android.view.View;

/**
 * Receives the banner that BannerAdManager built, or why none was built.
 */
public interface AdListener {
	void getDisplayAdResponse(View view);

	void getDisplayAdResponseFailed(String errorMessage);
}
