/*
 * Message handler owned by the popup dialog. Its switch lists no cases, so every message only
 * reaches the base Handler.
 */
package com.gardara;

import android.os.Handler;
import android.os.Message;

final class DialogMessageHandler extends Handler {
	final PopupAdDialog dialog;

	DialogMessageHandler(PopupAdDialog paramPopupAdDialog) {
		this.dialog = paramPopupAdDialog;
	}

	public final void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		switch (paramMessage.what) {
		}
	}
}
