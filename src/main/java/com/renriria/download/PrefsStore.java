/*
 * Thin wrapper over one named private SharedPreferences file; each put opens a fresh editor and
 * commits synchronously, so a later PrefsStore opened on the same name reads the value once the
 * call returns.
 */
package com.renriria.download;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public PrefsStore(Context context, String name) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    public final void putLong(String key, Long value) {
        editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public final void putString(String key, String value) {
        editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Missing keys read as 0.
     */
    public final int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * Missing keys read as a fixed non-zero default, not 0, so time comparisons against an unset
     * key use that value.
     */
    public final long getLong(String key) {
        return prefs.getLong(key, Long.valueOf(1111111111));
    }

    public final String getValue(String key) {
        return prefs.getString(key, null);
    }

    public final void putInt(String key, int value) {
        editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }
}
