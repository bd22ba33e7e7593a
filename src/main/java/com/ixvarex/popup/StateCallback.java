/*
 * Marks the logo loaded once the ad list request answers, whatever the response text.
 */
package com.ixvarex.popup;

import com.ixvarex.net.ResponseCallback;

final class StateCallback implements ResponseCallback {

	final FloatingLogoView logo;

	StateCallback(FloatingLogoView logo) {
		this.logo = logo;
	}

	public final void onResponse(String response) {
		logo.loaded = true;
	}
}
