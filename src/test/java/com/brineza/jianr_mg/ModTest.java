/*
 * Exercises a single mod's page, MessageView, against the HTTP service started for the class. It
 * opens the page by share link or class name, then votes, comments, rates, favourites, shares,
 * downloads and installs, and it also scans with Qrcode. Helpers find views by text or predicate,
 * wait for asynchronous answers, and post forms straight to the service to confirm what the app
 * sent. login() registers a fresh user whose login file the @After hook removes. Downloads are
 * finished by the test itself, and a custom shadow lets them land in any external-storage folder.
 */
package com.brineza.jianr_mg;

import static com.brineza.jianr_mg.TestSupport.shows;
import static com.brineza.jianr_mg.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.getbase.floatingactionbutton.FloatingActionButton;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.function.Predicate;

/** One mod (MessageView): details, comments and ratings, share, download and install; Qrcode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ModTest.LegacyStorageRequest.class)
public class ModTest {
    /**
     * The device's DownloadManager for an app that targets SDK 22 (legacy external storage): any
     * folder of external storage may take a download. Robolectric's own shadow models only the
     * SDK 29+ rule (standard folders such as Download/).
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The real Request behind this shadow, so the method can call its own setDestinationUri.
         */
        @RealObject
        DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // The dirType folder under external storage is created first, and subPath is appended
            // to it; dirType jianRMG/x with subPath a.mp3 gives a file URI ending jianRMG/x/a.mp3.
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            dir.mkdirs();
            return request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(dir), subPath));
        }
    }

    @BeforeClass
    public static void service() {
        TestSupport.startService();
    }

    @After
    public void logout() {
        // Runs after every test, so a login saved by login() does not carry into the next test.
        new File("/data/data/com.brineza.jianr_mg/user.ini").delete();
    }

    /**
     * Registers a package with this version name in the shadow package manager, so the app finds
     * it installed.
     */
    static void installPackage(String name, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = version;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The stand-in service's answer to a form POST. */
    static String post(String method, String form) throws Exception {
        // setDoOutput turns the request into a POST with the form as its body; the path is the
        // service method's name.
        HttpURLConnection c = (HttpURLConnection) new URL("http://mods.example/" + method).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // The \A delimiter makes next() return the whole response body as one token.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    static MessageView open(String className) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageView.class).putExtra("className", className);
        MessageView mv = Robolectric.buildActivity(MessageView.class, intent).setup().get();
        // A filled message_Time shows that the mod's data has arrived.
        waitFor(() -> ((TextView) mv.findViewById(R.id.message_Time)).length() > 0);
        return mv;
    }

    /**
     * Depth-first, parent before children; returns the first view the predicate accepts, or null.
     */
    static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), p);
            if (r != null) return r;
        }
        return null;
    }

    /** Taps the visible view showing exactly this text (or the row that holds it). */
    static void click(View root, String text) {
        View v = find(root, t -> t.isShown() && t instanceof TextView && ((TextView) t).getText().toString().equals(text));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The showing dialog with this text, or null. */
    static View dialog(String text) {
        // Dialogs that were shown stay in the list, so only those still showing are searched, and
        // the first that contains the text is returned.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && shows(d.getWindow().getDecorView(), text)) return d.getWindow().getDecorView();
        }
        return null;
    }

    /** Picks the row with this text in a list under root. */
    static void pick(View root, String text) {
        ListView list = (ListView) find(root, v -> v instanceof ListView && shows(v, text));
        for (int i = 0; i < list.getCount(); i++) {
            // Matches on each item's toString, and clicks every matching row, passing the position
            // as the id too.
            if (list.getItemAtPosition(i).toString().equals(text)) list.performItemClick(null, i, i);
        }
    }

    /** Picks the row with this text in the dialog that lists it. */
    static void choose(String text) {
        waitFor(() -> dialog(text) != null);
        pick(dialog(text), text);
    }

    /** Plays the host's DownloadManager: writes every requested file and broadcasts its completion. */
    static void completeDownloads(Activity a) throws Exception {
        ShadowDownloadManager dm = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        // Ids are walked from 0 up to and including the request count, skipping ids with no
        // request, so the loop reaches each request whether numbering begins at 0 or 1.
        for (long id = 0; id <= dm.getRequestCount(); id++) {
            if (dm.getRequest(id) == null) continue;
            // Each destination gets a one-byte file before its completion broadcast, so the app
            // finds the file in place.
            Files.write(new File(shadowOf(dm.getRequest(id)).getDestination().getPath()).toPath(), new byte[]{1});
            a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            // A missing or unreadable file reads as the empty string.
            return "";
        }
    }

    static File modDir(String className) {
        return new File(Environment.getExternalStorageDirectory(), "jianRMG/" + className);
    }

    static int downloads(String className) throws Exception {
        return new org.json.JSONObject(post("getData", "className=" + className)).getInt("downloads");
    }

    /** Registers a new user with the service and saves the login as the app does. */
    static String login() throws Exception {
        // The nanoTime suffix, kept below 100000000, gives a new name on each run, so registration
        // answers "1".
        String name = "qau" + System.nanoTime() % 100000000;
        // deviceId is built from the name, so each registration carries its own device id.
        assertEquals("1", post("reg", "name=" + name + "&pass=pw123456&deviceId=qa" + name));
        Files.write(new File("/data/data/com.brineza.jianr_mg/user.ini").toPath(),
                ("{\"name\":\"" + name + "\",\"pass\":\"pw123456\"}").getBytes());
        return name;
    }

    @Test
    public void shareLinkShowsDetailsCommentsAndAuthorsMods() {
        // The game package at 2.3.0 makes the page mark the mod as unsuited to the current
        // version, since the mod targets 2.4.0.
        installPackage("com.huanmeng.zhanjian2", "2.3.0");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://share.modbox.example/share.html?data=lh_dd_hibiki"));
        // The share link must resolve to MessageView through the manifest's intent filter.
        assertEquals(MessageView.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        MessageView mv = Robolectric.buildActivity(MessageView.class, link).setup().get();
        View root = mv.getWindow().getDecorView();
        waitFor(() -> shows(root, "Хорошо! 大破图也换了"));
        for (String s : new String[]{"响 夏日立绘[不适合当前游戏版本]", "上传者：Verny", "舰娘类型：DD",
                "上传时间：2016-05-11 18:40", "替换响的大中小三种立绘", "下载量：", "Mod适配游戏版本：2.4.0"}) {
            assertTrue(s, shows(root, s));
        }
        ImageView icon = (ImageView) mv.findViewById(R.id.message_Icon);
        waitFor(() -> icon.getDrawable() != null);
        // Tapping the uploader's name opens ClassIfyList titled with that name.
        mv.findViewById(R.id.message_userName).performClick();
        assertEquals("Verny", TestSupport.opened(mv, ClassIfyList.class).getTitle());
    }

    @Test
    public void commentVoteRatingAndFavouriteReachTheService() throws Exception {
        String user = login();
        MessageView mv = open("lh_dd_hibiki");
        View root = mv.getWindow().getDecorView();
        RatingBar rating = (RatingBar) mv.findViewById(R.id.ratingBar1);
        waitFor(() -> rating.getRating() > 0);

        TextView up = (TextView) mv.findViewById(R.id.score_up);
        // The expected text is the current count, stripped of non-digits, plus one, in
        // parentheses; "(7)" becomes "(8)".
        String votes = "(" + (Integer.parseInt(up.getText().toString().replaceAll("\\D", "")) + 1) + ")";
        ((View) up.getParent()).performClick();
        waitFor(() -> shows(root, "提交成功") && up.getText().toString().equals(votes));
        ((View) up.getParent()).performClick();
        waitFor(() -> shows(root, "提交失败，可能你已经操作过了"));

        mv.findViewById(R.id.edit_comment).performClick();
        ((EditText) find(dialog(), v -> v instanceof EditText)).setText("评论 " + user);
        click(dialog(), "提交");
        waitFor(() -> shows(root, "提交成功"));
        // A freshly opened page of the same mod must list the new comment, which shows the service
        // stored it.
        waitFor(() -> shows(open("lh_dd_hibiki").getWindow().getDecorView(), "评论 " + user));

        // Setting the page's rating bar opens a dialog with its own rating bar, and 4.5 is
        // submitted from there.
        rating.setRating(1);
        ((RatingBar) find(dialog(), v -> v instanceof RatingBar)).setRating(4.5f);
        click(dialog(), "提交");
        waitFor(() -> shows(root, "感谢你的支持"));

        find(root, v -> v instanceof FloatingActionButton).performClick();
        waitFor(() -> shows(root, "收藏成功"));
        // The favourite is confirmed on the service side through getUserCollection.
        assertTrue(post("getUserCollection", "user=" + user).contains("lh_dd_hibiki"));
    }

    @Test
    public void shareHandsTitleTextAndLink() {
        MessageView mv = open("lh_dd_hibiki");
        mv.findViewById(R.id.share).performClick();
        // Share starts a chooser whose EXTRA_INTENT holds the actual send intent.
        Intent send = shadowOf(mv).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("响 夏日立绘", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Verny 所制作的 响 夏日立绘") && text.contains("http://share.modbox.example/share.html?data=lh_dd_hibiki"));
    }

    @Test
    public void downloadWritesListRequestsEveryFileAndOffersInstall() throws Exception {
        // The download count is read from the service before the page opens, so the rise caused by
        // 下载 can be seen.
        int before = downloads("cv_hibiki");
        MessageView mv = open("cv_hibiki");
        View root = mv.getWindow().getDecorView();
        // cvconfig.txt names marry.mp3 as needed, and this mod lacks it.
        waitFor(() -> dialog("此mod可能文件不全") != null);
        click(root, "下载");
        ShadowDownloadManager dm = shadowOf((DownloadManager) mv.getSystemService(Context.DOWNLOAD_SERVICE));
        // Three file requests are expected from the mod's list, and each goes to the
        // DownloadManager.
        waitFor(() -> dm.getRequestCount() == 3);
        assertTrue(downloads("cv_hibiki") > before);
        assertTrue(new org.json.JSONObject(read(new File(modDir("cv_hibiki"), "list.json")))
                .getJSONArray("filesName").toString().contains("touch.mp3"));
        completeDownloads(mv);
        // Completing the transfers leaves the files in the mod's own folder under jianRMG.
        assertTrue(new File(modDir("cv_hibiki"), "get.mp3").exists() && new File(modDir("cv_hibiki"), "cv.txt").exists());
        waitFor(() -> shows(root, "下载完成") && shows(root, "已下载(点击安装)"));
        // Every answer to what the screen asked (the download asks for the mod's data again) is in.
        ReflectionHelpers.<ExecutorService>getStaticField(com.brineza.net.Network.class, "QUEUE").submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) mv.findViewById(R.id.layout)).getChildCount()); // its one comment, listed once
        assertEquals(2, ((ViewGroup) mv.findViewById(R.id.cvList)).getChildCount()); // and its two sounds
        // The completion is handled once: nothing waits for further downloads.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        click(root, "安装");
        // Without the helper client the root path runs: refused without su, or as a FULL package
        // where su works but the game is not installed.
        waitFor(() -> shows(root, "安装失败:没有ROOT权限，请检查") || shows(root, "安装失败:暂不支持FULL包"));
        // After the failure, the button still offers install and stays enabled.
        assertTrue(shows(root, "已下载(点击安装)") && mv.findViewById(R.id.message_Down).isEnabled());
    }

    /** Opens the mod, downloads it through 下载 and completes the transfers; the screen then offers 安装. */
    static MessageView downloaded(String className) throws Exception {
        MessageView mv = open(className);
        View root = mv.getWindow().getDecorView();
        click(root, "下载");
        // list.json appearing shows that the download requests have been made.
        waitFor(() -> new File(modDir(className), "list.json").exists());
        completeDownloads(mv);
        waitFor(() -> shows(root, "已下载(点击安装)"));
        return mv;
    }

    @Test
    public void installCopiesIntoHelperClientWithoutRoot() throws Exception {
        MessageView mv = downloaded("cv_hibiki");
        View root = mv.getWindow().getDecorView();
        // The helper package, installed and given a data folder, makes the no-root option
        // available in the install dialog.
        installPackage("com.bigzhao.jianrmagicbox", "2.4.0");
        File helper = new File(Environment.getExternalStorageDirectory(), "Android/data/com.bigzhao.jianrmagicbox");
        helper.mkdirs();
        click(root, "已下载(点击安装)");
        choose("免ROOT安装到专用客户端");
        // The sounds are copied into numbered CV folders under the helper's data folder, with
        // get.mp3 and touch.mp3 under different ids.
        assertTrue(new File(helper, "MagicBox/CV/10012/get.mp3").exists() && new File(helper, "MagicBox/CV/11012/touch.mp3").exists());
        // installRoot.lock in the mod folder marks the install, and the download button ends
        // disabled.
        assertTrue(new File(modDir("cv_hibiki"), "installRoot.lock").exists());
        assertTrue(shows(root, "免ROOT安装成功,重启游戏生效"));
        assertFalse(mv.findViewById(R.id.message_Down).isEnabled());
    }

    @Test
    public void qrCodeOpensTheModItNamesAndRejectsOthers() {
        // Camera permission is granted first so that Qrcode can start its reader.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), "扫描二维码");
        Qrcode qr = TestSupport.opened(main, Qrcode.class);
        // The reader's listener is read from its private field and called directly with decoded
        // text.
        QRCodeReaderView.OnQRCodeReadListener camera = ReflectionHelpers.getField(qr.findViewById(R.id.qrdecoderview), "onQRCodeReadListener");
        // An unknown class name gives a toast and leaves the scanner open; a known one finishes it
        // and opens that mod's page.
        camera.onQRCodeRead("no_such_mod", null);
        waitFor(() -> "嗨，你在扫啥？不要扫非盒子指定二维码以外的东西哦~".equals(ShadowToast.getTextOfLatestToast()));
        camera.onQRCodeRead("music_port", null);
        waitFor(qr::isFinishing);
        MessageView mv = TestSupport.opened(qr, MessageView.class);
        waitFor(() -> shows(mv.getWindow().getDecorView(), "港口BGM 夏日版"));
    }
}
