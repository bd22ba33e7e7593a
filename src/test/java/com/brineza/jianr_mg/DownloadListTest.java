/*
 * Exercises DownloadList against mods placed on disk by ModTest.downloaded: openList goes me page
 * → 下载列表, and the tests find cards by their titles. They cover the channel and upgrade dialogs,
 * root installs and restores into the game's data directory, installs into the helper client's
 * folder on external storage, and a long press after a delete. Tests that create
 * /data/data/com.huanmeng.zhanjian2 remove it with rm -rf when they end. The class runs with
 * ModTest.LegacyStorageRequest as a shadow.
 */
package com.brineza.jianr_mg;

import static com.brineza.jianr_mg.ModTest.choose;
import static com.brineza.jianr_mg.ModTest.click;
import static com.brineza.jianr_mg.ModTest.dialog;
import static com.brineza.jianr_mg.ModTest.downloaded;
import static com.brineza.jianr_mg.ModTest.modDir;
import static com.brineza.jianr_mg.ModTest.pick;
import static com.brineza.jianr_mg.TestSupport.shows;
import static com.brineza.jianr_mg.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brineza.net.DataModel;
import com.brineza.toolkit.tool;
import com.peldavan.materialList.view.MaterialListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** The download list (me page → 下载列表): upgrade, delete, install, restore, channels. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ModTest.LegacyStorageRequest.class)
public class DownloadListTest {
    @BeforeClass
    public static void service() {
        TestSupport.startService();
    }

    /**
     * Waits until the me page shows 下载列表 before picking it, then returns the DownloadList it
     * started.
     */
    static DownloadList openList() {
        MainActivity main = TestSupport.mePage();
        waitFor(() -> shows(main.getWindow().getDecorView(), "下载列表"));
        pick(main.getWindow().getDecorView(), "下载列表");
        return TestSupport.opened(main, DownloadList.class);
    }

    /**
     * Two game packages at 2.4.0 bring up the channel dialog. Setting list.json's version to 0 and
     * its name to 旧名 makes the downloaded copy look older than the service's, so the upgrade
     * dialog appears too.
     */
    @Test
    public void listsModsPicksChannelUpgradesAndDeletes() throws Exception {
        ModTest.installPackage("com.huanmeng.zhanjian2", "2.4.0");
        ModTest.installPackage("com.huanmeng.zhanjian2.bilibili", "2.4.0");
        downloaded("lh_ss_u47").finish();
        File list = new File(modDir("lh_ss_u47"), "list.json");
        JSONObject old = new JSONObject(ModTest.read(list)).put("version", 0).put("modName", "旧名");
        Files.write(list.toPath(), old.toString().getBytes("UTF-8"));

        DownloadList dl = openList();
        View root = dl.getWindow().getDecorView();
        waitFor(() -> shows(root, "旧名") && dialog("检测到渠道服") != null && dialog("检测到下列mod版本有升级") != null);
        // The channels field must list the bilibili package before the plain one.
        assertEquals(Arrays.asList("com.huanmeng.zhanjian2.bilibili", "com.huanmeng.zhanjian2"),
                ReflectionHelpers.getField(dl, "channels"));
        pick(dialog("检测到渠道服"), "com.huanmeng.zhanjian2.bilibili");
        assertEquals("com.huanmeng.zhanjian2.bilibili", ReflectionHelpers.getField(dl, "gamePath"));

        // The upgrade rewrites list.json, so the wait watches for the service's real mod name, and
        // the version must then equal what getData returns.
        click(dialog("检测到下列mod版本有升级"), "升级");
        waitFor(() -> list.exists() && ModTest.read(list).contains("U47 潜艇立绘"));
        assertEquals(new JSONObject(ModTest.post("getData", "className=lh_ss_u47")).getInt("version"),
                new JSONObject(ModTest.read(list)).getInt("version"));
        // Once the queued downloads complete, the list must show 下载完成 and the mod's file must be
        // in its directory.
        ModTest.completeDownloads(dl);
        waitFor(() -> shows(root, "下载完成"));
        assertTrue(new File(modDir("lh_ss_u47"), "S_BROKEN_71.muka").exists());

        // 删除 must remove both the card and the whole mod directory.
        click(root, "删除");
        waitFor(() -> !shows(root, "旧名"));
        assertFalse(modDir("lh_ss_u47").exists());
    }

    /** The card that shows this title. */
    static View card(View root, String title) {
        // Matches only views whose parent is a RecyclerView, that is card rows, and returns null
        // when none shows the title, which the waits use as "not there yet".
        return ModTest.find(root, v -> v.getParent() instanceof RecyclerView && shows(v, title));
    }

    @Test
    public void installsRestoresAndRemovesThroughHelperClientAndRefusesRootInstall() throws Exception {
        downloaded("cv_hibiki").finish();
        downloaded("lh_ss_u47").finish();
        downloaded("live2d_z1").finish();
        DownloadList dl = openList();
        View root = dl.getWindow().getDecorView();
        waitFor(() -> card(root, "响 中文配音") != null && card(root, "U47 潜艇立绘") != null && card(root, "Z1 Live2D") != null);
        // Into the game itself it needs root; with root the first tap backs up the game's files and installs.
        File game = new File("/data/data/com.huanmeng.zhanjian2/files/hot/ccbResources/model");
        // su decides which outcome is expected: with root, the game files are seeded with
        // "original" so the backup can be checked afterwards; without root, the root-needed notice
        // must appear.
        boolean su = tool.su();
        JSONArray files = new JSONObject(ModTest.read(new File(modDir("lh_ss_u47"), "list.json"))).getJSONArray("filesName");
        for (int i = 0; su && i < files.length(); i++) {
            game.mkdirs();
            Files.write(new File(game, files.getString(i)).toPath(), "original".getBytes());
        }
        click(card(root, "U47 潜艇立绘"), "安装");
        click(dialog("安装mod需要ROOT权限"), "确定");
        waitFor(() -> shows(root, su ? "安装成功" : "没有ROOT权限，请检查"));
        if (su) {
            File backup = new File(modDir("lh_ss_u47"), ".backup/com.huanmeng.zhanjian2/S_BROKEN_71.muka");
            assertEquals("original", new String(Files.readAllBytes(backup.toPath())));
            waitFor(() -> new File(game, "L_NORMAL_71.muka").length() == 1);
            // Removes the seeded game directory so it does not leak into later tests.
            Runtime.getRuntime().exec(new String[]{"rm", "-rf", "/data/data/com.huanmeng.zhanjian2"}).waitFor();
        }

        // With com.bigzhao.jianrmagicbox installed, 安装 offers 免ROOT安装到专用客户端, which writes into
        // that package's folder on external storage; 还原(专用客户端) must then delete the installed file
        // and show 还原完成.
        ModTest.installPackage("com.bigzhao.jianrmagicbox", "2.4.0");
        File helper = new File(Environment.getExternalStorageDirectory(), "Android/data/com.bigzhao.jianrmagicbox");
        click(card(root, "U47 潜艇立绘"), "安装");
        choose("免ROOT安装到专用客户端");
        File muka = new File(helper, "files/res/ccbResources/model/L_NORMAL_71.muka");
        assertTrue(muka.exists());
        waitFor(() -> shows(card(root, "U47 潜艇立绘"), "免ROOT还原"));
        click(card(root, "U47 潜艇立绘"), "免ROOT还原");
        choose("还原(专用客户端)");
        assertFalse(muka.exists());
        assertTrue(shows(root, "还原完成"));
        // An install path without a leading slash restores too.
        click(card(root, "Z1 Live2D"), "安装");
        choose("免ROOT安装到专用客户端");
        File live2d = new File(helper, "MagicBox/Live2D/model.json");
        assertTrue(live2d.exists());
        click(card(root, "Z1 Live2D"), "免ROOT还原");
        choose("还原(专用客户端)");
        assertFalse(live2d.exists());

        // The voice mod spreads over two id folders; 卸载 must remove both folders, and afterwards
        // both cards must offer 安装 again.
        click(card(root, "响 中文配音"), "安装");
        choose("免ROOT安装到专用客户端");
        assertTrue(new File(helper, "MagicBox/CV/10012/get.mp3").exists() && new File(helper, "MagicBox/CV/11012/cv.txt").exists());
        waitFor(() -> shows(card(root, "响 中文配音"), "免ROOT还原"));
        click(card(root, "响 中文配音"), "免ROOT还原");
        choose("卸载");
        assertFalse(new File(helper, "MagicBox/CV/10012").exists() || new File(helper, "MagicBox/CV/11012").exists());
        waitFor(() -> shows(card(root, "响 中文配音"), "安装") && shows(card(root, "U47 潜艇立绘"), "安装"));
    }

    /**
     * Both DataModels are taken before the first card is deleted, then the second is pressed at
     * its new place; the activity started must carry the second mod's className.
     */
    @Test
    public void longPressAfterADeleteOpensThePressedMod() throws Exception {
        downloaded("lh_ss_u47").finish();
        downloaded("live2d_z1").finish();
        DownloadList dl = openList();
        View root = dl.getWindow().getDecorView();
        waitFor(() -> card(root, "U47 潜艇立绘") != null && card(root, "Z1 Live2D") != null);
        MaterialListView list = dl.findViewById(R.id.materialList);
        DataModel first = (DataModel) list.getAdapter().getCard(0).getTag();
        DataModel second = (DataModel) list.getAdapter().getCard(1).getTag();
        click(card(root, first.getModName()), "删除");
        // Idling a second lets the delete and relayout finish before the pressed card's position
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View pressed = card(root, second.getModName());
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, and the looper is then advanced a second, long enough for the
        // long press to fire without an up.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pressed.getX() + 1, pressed.getY() + 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(second.getClassName(), shadowOf(dl).getNextStartedActivity().getStringExtra("className"));
    }

    @Test
    public void rootRestoreCopiesBackAndFullPackageRestoreDeletesFilesWithSpacesInTheirNames() throws Exception {
        downloaded("lh_ss_u47").finish();
        // The first file comes back from its backup; the second has none, so the FULL package restore deletes it.
        File dir = modDir("lh_ss_u47");
        File game = new File("/data/data/com.huanmeng.zhanjian2/files/hot/ccbResources/model");
        File backup = new File(dir, ".backup/com.huanmeng.zhanjian2");
        game.mkdirs();
        backup.mkdirs();
        File list = new File(dir, "list.json");
        JSONObject json = new JSONObject(ModTest.read(list));
        JSONArray names = json.getJSONArray("filesName");
        for (int i = 0; i < names.length(); i++) {
            // The first two file names get spaces in place of underscores, e.g. a_b.muka becomes a
            // b.muka, and the files, the game copies and list.json are all renamed to match.
            String name = i < 2 ? names.getString(i).replace('_', ' ') : names.getString(i);
            assertTrue(new File(dir, names.getString(i)).renameTo(new File(dir, name)));
            names.put(i, name);
            Files.write(new File(game, name).toPath(), "mod".getBytes());
            // Each file except index 1 gets a backup, so restoring must copy index 0 back from its
            // backup and delete index 1 from the game.
            if (i != 1) Files.write(new File(backup, name).toPath(), "original".getBytes());
        }
        Files.write(list.toPath(), json.toString().getBytes("UTF-8"));
        // install.lock is created before the list opens, and the card's 还原 action is what the test
        // clicks next.
        new File(dir, "install.lock").createNewFile();
        DownloadList dl = openList();
        View root = dl.getWindow().getDecorView();
        waitFor(() -> card(root, "U47 潜艇立绘") != null);
        click(card(root, "U47 潜艇立绘"), "还原");
        click(dialog("可能是FULL包"), "确定");
        File restored = new File(game, names.getString(0));
        File deleted = new File(game, names.getString(1));
        waitFor(() -> "original".equals(ModTest.read(restored)) && !deleted.exists());
        Runtime.getRuntime().exec(new String[]{"rm", "-rf", "/data/data/com.huanmeng.zhanjian2"}).waitFor();
    }
}
