/*
 * Opens the settings screen from the me page, taps its rows and checks the text the screen or its
 * dialog shows. settings() taps row 4 of the me list and builds AppConfig from the intent
 * MainActivity started. tap() clears the recorded dialogs first and joins the dialog's texts with
 * the screen's, and the tests check these with contains. The tests cover clearing the image cache,
 * the update check against the service's version, the ad switch and the log switch. A last test
 * checks that the site entry opens a view intent.
 */
package com.brineza.jianr_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brineza.toolkit.Logs;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Settings (AppConfig, me → 设置) and the me page's link to the site. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @BeforeClass
    public static void service() {
        TestSupport.startService();
    }



    private static AppConfig settings() {
        MainActivity main = TestSupport.mePage();
        // Row 4 of the me list starts the settings screen. TestSupport.opened asserts that the
        // started component really is AppConfig.
        TestSupport.item((ListView) main.findViewById(R.id.listView), 4);
        return TestSupport.opened(main, AppConfig.class);
    }

    /** Taps a settings entry and returns what the screen then shows, dialog first. */
    private static String tap(AppConfig settings, int position) {
        // After the reset, getLatestDialog returns null when this tap opens no dialog. Without it,
        // the previous tap's dialog text would be read as this tap's.
        ShadowDialog.reset();
        TestSupport.item((ListView) settings.findViewById(R.id.bookmark), position);
        // With no dialog, the result starts with an empty string. Otherwise it holds the dialog's
        // text list, a space, and the screen's text list.
        return (ShadowDialog.getLatestDialog() == null ? ""
                : TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()))
                + " " + TestSupport.texts(settings.getWindow().getDecorView());
    }

    /**
     * Unlike TestSupport.click, this clicks every TextView whose text matches, visible or not, and
     * does not idle the looper afterwards.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void clearingTheImageCacheEmptiesImageTmp() throws Exception {
        // This is the image cache folder under the external storage that TestApplication pins to
        // this test's temp folder.
        File cache = new File(Environment.getExternalStorageDirectory(), "jianRMG/imageTmp");
        cache.mkdirs();
        assertTrue(new File(cache, "qa.png").createNewFile());
        AppConfig settings = settings();
        assertTrue(tap(settings, 0).contains("缓存清理完毕"));
        assertFalse(new File(cache, "qa.png").exists());
        // A second tap, with the folder now empty, reports that there is no cache.
        assertTrue(tap(settings, 0).contains("没有缓存"));
    }

    @Test
    public void updateCheckOffersANewerVersionWithItsTextAndSaysWhenLatest() throws Exception {
        AppConfig settings = settings();
        TestSupport.item((ListView) settings.findViewById(R.id.bookmark), 1);
        // The check answers off the main thread, so the test waits for the dialog. With the
        // installed version name, the first check offers 1.1.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(TestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新版本 1.1"));

        // Sets the installed versionName to 1.1 through Robolectric's package manager shadow, so
        // the next check finds nothing newer.
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "1.1";
        TestSupport.item((ListView) settings.findViewById(R.id.bookmark), 1);
        TestSupport.waitFor(() -> TestSupport.shows(settings.getWindow().getDecorView(), "已经是最新版"));
    }

    @Test
    public void adSettingTogglesAndSaysItsNewState() {
        AppConfig settings = settings();
        // Ads start off. Each 切换 flips the setting, and the next tap reports the flipped state.
        assertTrue(tap(settings, 2).contains("当前已关闭广告"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "切换");
        assertTrue(TestSupport.shows(settings.getWindow().getDecorView(), "已开启广告"));
        assertTrue(tap(settings, 2).contains("当前已开启广告"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "切换");
        assertTrue(TestSupport.shows(settings.getWindow().getDecorView(), "已关闭广告"));
    }

    @Test
    public void logSwitchTurnsTheAppsLogOnAndOff() {
        AppConfig settings = settings();
        // Each tap on row 4 switches logging and shows the new state. The first printf, made while
        // logging is on, reaches ShadowLog. The second is made after logging is switched off, so
        // the tag holds only "on".
        assertTrue(tap(settings, 4).contains("当前状态：开启"));
        Logs.printf("qa", "on");
        assertTrue(tap(settings, 4).contains("当前状态：关闭"));
        Logs.printf("qa", "off");
        assertEquals("[on]", ShadowLog.getLogsForTag("qa").stream().map(l -> l.msg).collect(java.util.stream.Collectors.toList()).toString());
    }

    @Test
    public void siteEntryOpensTheSitePage() {
        MainActivity main = TestSupport.mePage();
        // Row 5 of the me list is the site entry.
        TestSupport.item((ListView) main.findViewById(R.id.listView), 5);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://home.modsite.example/joinQQ.html", view.getAction() + " " + view.getData());
    }
}
