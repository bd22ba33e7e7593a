/*
 * Runs every second for an AppDownloader and sends a what-0 message, so DownloadHandler refreshes
 * the notification percentage; the text alternates between two and three trailing dots. Once
 * progress reads 100, it cancels the owner's progress timer and sends what 1 for the finished
 * notification.
 */
package com.renriria.download;

import android.os.Message;

import java.util.TimerTask;

final class ProgressTicker extends TimerTask {
	final AppDownloader owner;

	ProgressTicker(AppDownloader owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 0;

        if(owner.toggle) {
        	owner.toggle = false;
        	message.obj = owner.progress + ".." ;
        } else {
        	owner.toggle = true;
        	message.obj = owner.progress + "..." ;
        }
        
        owner.progressHandler.sendMessage(message);

        if (owner.progress == 100) {
            message.what = 1;
            owner.progressTimer.cancel();
            owner.progressHandler.sendEmptyMessage(1);
        }
	}
}
