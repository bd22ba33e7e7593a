/*
 * Thin wrapper over one named private SharedPreferences file. Each put starts a new editor and
 * commits synchronously, so the value is written before the call returns; getters supply fixed
 * defaults for missing keys.
 */
package com.gardara;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	public PrefsStore(Context context, String storeName) {

		this.context = context;
		this.prefs = this.context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
		this.editor = prefs.edit();
	}
	public final void putLong(String key, Long value) {
		this.editor = prefs.edit();
		this.editor.putLong(key, value.longValue());
		this.editor.commit();
	}

	public final void putString(String key, String value) {
		this.editor = prefs.edit();
		this.editor.putString(key, value);
		this.editor.commit();
	}

	public final void putValue(String key, String value) {
		putString(key, value);
	}

	/**
	 * Missing keys read as 0, so a first-time "previous" index starts at the beginning of the ad
	 * list.
	 */
	public final int getInt(String key) { 
		return prefs.getInt(key, 0);
	}

	public final long getLong(String key) {
		// The non-zero default is what ActivationPollTask subtracts from the current time when no
		// report has been stamped yet.
		return prefs.getLong(key, 1111111111L);
	}
	public final void putInt(String key, int value) {
		 this.editor = prefs.edit();
		this.editor.putInt(key, value);
		this.editor.commit();
	}
  public final String getValue(String key)
  {
    
    // Missing keys return null, which InterstitialDialog uses to detect that no ad array was
    // saved.
    return prefs.getString(key,null);
  }
}
