package com.ixvarex.popup;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 每个 Activity 类只创建一个悬浮图标，按类名登记。
 */
public final class FloatingLogoHost {

	/**
	 * Shared by all instances and created lazily. One entry is kept per activity class name.
	 */
	private static ArrayList registry;

	private Activity activity;

	private FloatingLogoView logo;

	/**
	 * Creates a logo only when no entry exists for this activity. An entry left by an earlier
	 * instance of the same class, e.g. one recreated on rotation, is replaced.
	 */
	public FloatingLogoHost(Activity activity) {
		if (this.logo != null)
			return;
		this.activity = activity;
		boolean register = true;
		for (int i = 0; i < getRegistry().size(); i++) {
			if (((ActivityEntry) getRegistry().get(i)).className
					.equals(activity.getComponentName().getClassName())) {
				if (((ActivityEntry) getRegistry().get(i)).host.activity != activity) {
					getRegistry().remove(i);
					break;
				}
				register = false;
				break;
			}
		}
		if (register) {
			logo = new FloatingLogoView(activity);
			ActivityEntry entry;
			entry = new ActivityEntry();
			entry.className = activity.getComponentName().getClassName();
			entry.host = this;
			getRegistry().add(entry);
		}
	}

	/**
	 * Returns the host registered for this activity class, or null.
	 */
	public static FloatingLogoHost find(Activity activity) {
		for (int i = 0; i < getRegistry().size(); i++) {
			if (((ActivityEntry) getRegistry().get(i)).className
					.equals(activity.getComponentName().getClassName())) {
				return ((ActivityEntry) getRegistry().get(i)).host;
			}
		}
		return null;
	}

	private static synchronized ArrayList getRegistry() {
		if (registry == null) {
			registry = new ArrayList();
		}
		return registry;
	}
}
