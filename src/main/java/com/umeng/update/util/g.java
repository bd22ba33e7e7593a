package com.umeng.update.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import java.lang.reflect.Field;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class g {
	protected Context b;
	protected Notification.Builder d;
	protected Notification c = new Notification();

	public g(Context context) {
		this.b = context.getApplicationContext();
		if (Build.VERSION.SDK_INT >= 14)
			d = new Notification.Builder(context);
	}

	@TargetApi(11)
	public void e() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			try {
				Field field = Notification.Builder.class
						.getDeclaredField("mActions");
				field.setAccessible(true);
				field.set(d, field.get(d).getClass().newInstance());
			} catch (Exception e) {
			}
	}

	public g b(RemoteViews remoteView) {
		if (Build.VERSION.SDK_INT < 16) {
			if (Build.VERSION.SDK_INT >= 14) {
				d.setContent(remoteView);
			}
		}
		this.c.contentView = remoteView;
		return this;
	}

	public g a(PendingIntent intent) {
		if (Build.VERSION.SDK_INT >= 14) {
			d.setContentIntent(intent);
		}
		this.c.contentIntent = intent;
		return this;
	}

	public g a(boolean ongoing) {
		if (Build.VERSION.SDK_INT >= 14) {
			d.setOngoing(ongoing);
		}
		if (ongoing) {
			c.flags |= Notification.FLAG_ONGOING_EVENT;
		} else
			c.flags &= ~Notification.FLAG_ONGOING_EVENT;
		return this;
	}

	public g b(boolean autoCancel) {
		if (Build.VERSION.SDK_INT >= 14) {
			d.setAutoCancel(autoCancel);
		}
		if (autoCancel) {
			c.flags |= Notification.FLAG_AUTO_CANCEL;
		} else
			c.flags &= ~Notification.FLAG_AUTO_CANCEL;
		return this;
	}

	public g a(int resId) {
		if (Build.VERSION.SDK_INT >= 14) {
			d.setSmallIcon(resId);
		}
		this.c.icon = resId;
		return this;
	}

	public g d(CharSequence tickerText) {
		if (Build.VERSION.SDK_INT >= 14) {
			d.setTicker(tickerText);
		}
		this.c.tickerText = tickerText;
		return this;
	}

	public g a(long when) {
		if (Build.VERSION.SDK_INT >= 14) {
			d.setWhen(when);
		}
		this.c.when = when;
		return this;
	}
}
