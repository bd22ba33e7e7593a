package com.brineza.jianr_mg;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's plain Application, as robolectric.properties names it for every test. It pins external
 * storage to this test's own folder: Robolectric picks that folder lazily, so a thread that a
 * previous test left running (the app's network queue logs from its own thread) could otherwise
 * pick the previous test's folder, and this test would see that test's mods.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().createIfNotExists("external-cache"));
    }
}
