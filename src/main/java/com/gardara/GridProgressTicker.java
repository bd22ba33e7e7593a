/*
 * Runs once a second on the grid download's Timer thread and sends a what 0 progress message. When
 * percent reads 100, it stops its timer and sends what 1 so the handler shows the finished
 * notification.
 */
package com.gardara;

import android.os.Message;

import java.util.TimerTask;

final class GridProgressTicker extends TimerTask {

	final GridDownloadThread download;

	GridProgressTicker(GridDownloadThread downloadThread) {
		download = downloadThread;
	}
	@Override
	public final void run() {
		Message m = new Message();
		m.what = 0;
		// Alternates two and three trailing dots on successive ticks.
		if( download.dotsToggle )
		{
			download.dotsToggle = false;   
			m.obj=download.percent + "..";
		}
		else
		{
			download.dotsToggle = true;   
			m.obj=download.percent + "...";
		}

		download.progressHandler.sendMessage(m);
		if( download.percent == 100 )
		{
			m.what = 1;
			download.progressTimer.cancel();
			download.progressHandler.sendEmptyMessage(1);
		}
	}
}
