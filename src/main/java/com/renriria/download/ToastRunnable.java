/*
 * Builds a custom long-duration toast showing the given text, shows it at once, and schedules
 * FirstToastTask and SecondToastTask on one Timer to show the same toast again at 3 s and 6 s, for
 * three showings in all. Every view uses QuMiConnect.ctx, so that context must be set before run.
 */
package com.renriria.download;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardara.QuMiConnect;

import java.util.Timer;

final class ToastRunnable implements Runnable {
    private final String text;

    ToastRunnable(String text) {
        this.text = text;
    }

    @Override
    public final void run() {
        // Concatenating with "" turns a null text into the string "null" instead of failing.
        String toastText = "" + text;
        Toast toast = new Toast(QuMiConnect.ctx);
        toast.setDuration(Toast.LENGTH_LONG);
        LinearLayout layout = new LinearLayout(QuMiConnect.ctx);
        TextView textView = new TextView(QuMiConnect.ctx);
        textView.setText(toastText);
        textView.setTextSize(20.0F);
        textView.setTextColor(Color.RED);
        // This later call replaces the colour set on the line above, so only this value is used.
        textView.setTextColor(-16640);
        layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundColor(-14872316);
        toast.setView(layout);
        toast.show();
        Timer repeater = new Timer();
        repeater.schedule(new FirstToastTask(this, toast), 3000L);
        repeater.schedule(new SecondToastTask(this, toast), 6000L);
    }
}
