/*
 * Timer task that ToastRunnable schedules 6 seconds after the first showing, giving the same toast
 * its third display.
 */
package com.renriria.download;

import android.widget.Toast;

import java.util.TimerTask;

final class SecondToastTask extends TimerTask {
    final ToastRunnable runnable;
    private final Toast toast;

    SecondToastTask(ToastRunnable runnable, Toast toast) {
        this.runnable = runnable;
        this.toast = toast;
    }

    @Override
    public final void run() {
        toast.show();
    }
}
