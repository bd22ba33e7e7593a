/*
 * Polls on a timer until an installed ad app is seen running, then marks the ad as state 1 on the
 * page. If the app was installed through a download here, it may also start a background
 * activation report, subject to a 10-second gap and, in DC mode, a 30-second gap. Once the app is
 * seen running, the task cancels its own timer, whether or not a report was sent.
 */
package com.renriria.download;

import android.os.Build;
import android.os.Message;

import com.gardara.QuMiActivity;
import com.gardara.QuMiConnect;

import java.util.Timer;
import java.util.TimerTask;

final class ActiveCheckTask extends TimerTask {
	final InstallChecker outer;
	private final Timer timer;

	ActiveCheckTask(InstallChecker outer,
			Timer timer) {
		this.outer = outer;
		this.timer = timer;
	}

	@Override
	public final void run() {
		boolean isAppRunning = false;
		// Above API level 20 the check uses AppUtils.isAppRunning; on older levels it looks for
		// the package in the recent-tasks list.
		if(Build.VERSION.SDK_INT > 20) {
			isAppRunning = AppUtils.isAppRunning(outer.context,outer.packageName);
		} else {
			isAppRunning = AppUtils.isAppInRecentTasks(outer.context,outer.packageName);
		}
		if(isAppRunning) {

   			PrefsStore ps = new PrefsStore(outer.context, "qumiactan");
   			// The count and last-attempt time are read once per tick, so the report below sends
   			// the count as it was before this tick.
   			int actcount = ps.getInt(outer.adId + "actcount");
   			long acttimestmap = ps.getLong(outer.adId + "acttime");
			Message message = new Message();
			message.what = 0;
			message.obj = "javascript:updateState(" + outer.adId + ", 1)";
			QuMiActivity.updatestate.sendMessage(message);
   			
   			// The "in" plus package flag is set to 1 by AppDownloader after it opens the
   			// installer, so apps installed some other way never lead to a report from here.
   			if(new PrefsStore(outer.context, "qumiads").getInt("in" + outer.packageName) == 1) {
       			// Within 10 seconds of the last stamped attempt nothing is sent. Otherwise the
       			// attempt time is stamped before the report starts, so the next tick is held back
       			// even if the report fails.
       			if((System.currentTimeMillis() - acttimestmap) < 10 * 1000) {
       					
       			} else {
       				new PrefsStore(outer.context, "qumiactan").putLong(outer.adId + "acttime", System.currentTimeMillis());
             			//DC模式下以实际上报的时间作为临时上报间隔时间
 						boolean activeflag = false;
 						if(QuMiConnect.dcflg) {
   							long dutime = new PrefsStore(outer.context, "qumiads").getInt(outer.packageName + "dur");
   							//距上次激活上报超过30秒后再计数
 		           			long acttimestmapann = new PrefsStore(outer.context, "qumiactan").getLong(outer.adId + "acttimeann");
 		           			// "acttimeann" is written by ActiveReporter only after a successful
 		           			// report. For example, a success 25 seconds ago blocks the report, and
 		           			// one 31 seconds ago allows it.
 		           			if((System.currentTimeMillis() - acttimestmapann) > 30 * 1000) {
 		           				activeflag = true;
 		           			}  
 						} else {
 							activeflag = true;
 						}
 						
 						if(activeflag) {
 							new Thread(new ActiveReporter(outer,Integer.valueOf(outer.adId),actcount,outer.trackId)).start();
 						}   					       			
       			}
   			}
			timer.cancel();  			
		}

	}
}
