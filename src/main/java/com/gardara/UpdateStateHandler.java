package com.gardara;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Carries the wall's state updates to the main thread: a "javascript:..." text is run in the wall
 * page, any other text is shown as a toast.
 */
final class UpdateStateHandler extends Handler {
	UpdateStateHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (!(msg.obj instanceof String)) {
			return;
		}
		String text = (String) msg.obj;
		if (text.startsWith("javascript:")) {
			if (QuMiActivity.webView != null) {
				QuMiActivity.webView.loadUrl(text);
			}
		} else if (QuMiActivity.mcc != null) {
			Toast.makeText(QuMiActivity.mcc, text, Toast.LENGTH_SHORT).show();
		}
	}
}
