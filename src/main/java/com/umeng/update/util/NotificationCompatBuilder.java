/*
 * Builds a notification two ways at once. On API 14 and up, each setter also feeds a platform
 * Notification.Builder, and each setter writes the same value into the public fields of a plain
 * Notification. Setters return this so calls can be chained. builder stays null below API 14, so
 * any direct use of it needs the same version check the setters make.
 */
package com.umeng.update.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import java.lang.reflect.Field;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NotificationCompatBuilder {
	protected Context context;
	protected Notification.Builder builder;
	protected Notification notification = new Notification();

	public NotificationCompatBuilder(Context context) {
		// Only the application context is stored, but the builder is made with the context exactly
		// as passed.
		this.context = context.getApplicationContext();
		if (Build.VERSION.SDK_INT >= 14)
			builder = new Notification.Builder(context);
	}

	@TargetApi(11)
	public void clearActions() {
		// On API 16 and up, reflection swaps the builder's private action list for a new, empty
		// instance of the same class. Any failure, such as a renamed field, is swallowed and the
		// actions stay as they were.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			try {
				Field field = Notification.Builder.class
						.getDeclaredField("mActions");
				field.setAccessible(true);
				field.set(builder, field.get(builder).getClass().newInstance());
			} catch (Exception e) {
			}
	}

	public NotificationCompatBuilder setContent(RemoteViews remoteView) {
		// Below API 16 the RemoteViews also reach the builder; from 16 on, only the Notification's
		// contentView gets them. Below 14 the builder doesn't exist.
		if (Build.VERSION.SDK_INT < 16) {
			if (Build.VERSION.SDK_INT >= 14) {
				builder.setContent(remoteView);
			}
		}
		this.notification.contentView = remoteView;
		return this;
	}

	public NotificationCompatBuilder setContentIntent(PendingIntent intent) {
		if (Build.VERSION.SDK_INT >= 14) {
			builder.setContentIntent(intent);
		}
		this.notification.contentIntent = intent;
		return this;
	}

	public NotificationCompatBuilder setOngoing(boolean ongoing) {
		if (Build.VERSION.SDK_INT >= 14) {
			builder.setOngoing(ongoing);
		}
		// The ongoing bit is set or cleared alone, so the other bits in flags keep their values;
		// setAutoCancel below does the same for its bit.
		if (ongoing) {
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		} else
			notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
		return this;
	}

	public NotificationCompatBuilder setAutoCancel(boolean autoCancel) {
		if (Build.VERSION.SDK_INT >= 14) {
			builder.setAutoCancel(autoCancel);
		}
		if (autoCancel) {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		} else
			notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
		return this;
	}

	public NotificationCompatBuilder setSmallIcon(int resId) {
		if (Build.VERSION.SDK_INT >= 14) {
			builder.setSmallIcon(resId);
		}
		this.notification.icon = resId;
		return this;
	}

	public NotificationCompatBuilder setTicker(CharSequence tickerText) {
		if (Build.VERSION.SDK_INT >= 14) {
			builder.setTicker(tickerText);
		}
		this.notification.tickerText = tickerText;
		return this;
	}

	public NotificationCompatBuilder setWhen(long when) {
		if (Build.VERSION.SDK_INT >= 14) {
			builder.setWhen(when);
		}
		this.notification.when = when;
		return this;
	}
}
