/*
 * Each second, sends the download's percent to the progress handler as message 0. The trailing
 * dots alternate between two and three, so the text changes even when the percent does not. At 100
 * it stops its timer and sends an empty message 1, so the handler gets "100.." or "100..." first
 * and then 1.
 */
package com.gardara;

import android.os.Message;

import java.util.TimerTask;

/**
 * 下载进度刷新任务
 * 
 */
final class WallProgressTicker extends TimerTask {
    final WallDownloadThread task;

    WallProgressTicker(WallDownloadThread task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 0;
        String obj;
        if (this.task.dotsToggle) {
            this.task.dotsToggle = false;
            obj = String.valueOf(this.task.progress) + "..";
        } else {
            this.task.dotsToggle = true;
            obj = String.valueOf(this.task.progress) + "...";
        }
        msg.obj = obj;
        this.task.progressHandler.sendMessage(msg);
        if (this.task.progress == 100) {
            msg.what = 1;
            this.task.progressTimer.cancel();
            this.task.progressHandler.sendEmptyMessage(1);
        }
    }
}
