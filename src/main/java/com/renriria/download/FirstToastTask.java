/*
 * Timer task that shows the toast built by ToastRunnable again; ToastRunnable schedules it 3
 * seconds after the first showing.
 */
package com.renriria.download;

import android.widget.Toast;

import java.util.TimerTask;

final class FirstToastTask extends TimerTask {
    final ToastRunnable runnable;
    private final Toast toast;

    FirstToastTask(ToastRunnable runnable, Toast toast) {
        this.runnable = runnable;
        this.toast = toast;
    }

    @Override
    public final void run() {
        toast.show();
    }
}
