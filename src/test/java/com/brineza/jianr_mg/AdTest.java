package com.brineza.jianr_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.gardara.AdView;
import com.gardara.QuMiConnect;
import com.raltetia.QmRalteTia;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ad SDK where the app shows it: the banner on a mod's page and the points wall, against the stand-in ad service. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    @BeforeClass
    public static void service() {
        TestSupport.startService();
    }

    /** The SDK keeps its first Context and the close flag in statics, which outlive one test. */
    @Before
    public void resetSdk() throws Exception {
        Field manager = QuMiConnect.class.getDeclaredField("displayAdManager");
        manager.setAccessible(true);
        manager.set(null, null);
        QuMiConnect.closebutton = false;
    }

    @Test
    public void modPageShowsBannerThatOffersDownloadAndCloses() throws Exception {
        File config = new File(Environment.getExternalStorageDirectory(), "jianRMG/config.conf");
        config.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(config)) {
            w.write("{\"ad\":{\"ad\":true}}");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = new Intent(main, MessageView.class).putExtra("className", "lh_dd_hibiki");
        MessageView page = Robolectric.buildActivity(MessageView.class, intent).setup().windowFocusChanged(true).get();
        AdView ad = (AdView) page.findViewById(R.id.adView);
        TestSupport.waitFor(() -> ad.getVisibility() == View.VISIBLE && ad.getChildCount() == 2
                && ad.getChildAt(0).getBackground() instanceof BitmapDrawable);

        ad.getChildAt(0).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(offer).getMessage()), String.valueOf(shadowOf(offer).getMessage()).contains("舰队小游戏"));

        ad.getChildAt(1).performClick();
        TestSupport.waitFor(() -> ad.getChildCount() == 0);
    }

    @Test
    public void offerWallListsOffersAndTapStartsDownload() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) main.findViewById(R.id.frameLayout)).getChildAt(1).performClick(); // 点击广告
        QmRalteTia wall = TestSupport.opened(TestSupport.opened(main, Ad.class), QmRalteTia.class);
        View root = ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
        TestSupport.waitFor(() -> TestSupport.shows(root, "+10积分") && TestSupport.shows(root, "+20积分"));

        ListView list = (ListView) ((ViewGroup) root).getChildAt(1);
        list.getChildAt(0).performClick();
        TestSupport.waitFor(() -> {
            Intent next = shadowOf(wall).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        assertEquals("application/vnd.android.package-archive", shadowOf(wall).getNextStartedActivity().getType());
    }
}
