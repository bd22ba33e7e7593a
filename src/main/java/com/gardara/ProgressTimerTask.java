/*
 * Each tick sends message 0 with the percent and alternating ".." / "..." text to the host's
 * handler. At 100 it cancels the host's timer, which stops later ticks, and sends message 1 so the
 * notification switches to the finished state.
 */
package com.gardara;

import android.os.Message;

import java.util.TimerTask;

/**
 * 定时任务 
 *
 */
final class ProgressTimerTask extends TimerTask {

	final ApkDownloadThread host;
	ProgressTimerTask(ApkDownloadThread downloadThread) {
		super();
		host = downloadThread;
	}
	
	/**
	 * 定时任务
	 */
	public final void run() {
		 Message msg = new Message();
         msg.what = 0;
         StringBuilder builder;
         String dots;
         if (host.dotsToggle) {
             host.dotsToggle = false;
             builder = (new StringBuilder(String.valueOf(host.progress)));
             dots = "..";
          } else {
             host.dotsToggle = true;
             builder = (new StringBuilder(String.valueOf(host.progress)));
             dots = "...";
          }
          msg.obj = builder.append(dots).toString();
          host.progressHandler.sendMessage(msg);
          if (host.progress == 100) {
             host.scheduleTimer.cancel();
             msg.what = 1;
             host.progressHandler.sendEmptyMessage(1);
          }
	}

}
