/*
 * Robolectric tests for the bundled ad SDK in the places the app uses it: the banner on a mod's
 * page, the offer wall, intercut and exit ads, download threads, image caching, the package-added
 * receiver, the link-ad page and the session parameters. Many SDK members aren't public, so tests
 * reach them with Class.forName, getDeclaredMethod and setAccessible. The SDK reads static fields
 * such as QuMiConnect.ctx, which several tests set to their own activity before calling in.
 * Background work is awaited with TestSupport.waitFor or by idling the main looper.
 */
package com.brineza.jianr_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gardara.AdUtils;
import com.gardara.AdView;
import com.gardara.ApkDownloadThread;
import com.gardara.WallDownloadThread;
import com.gardara.BannerAdManager;
import com.gardara.BannerDownloadThread;
import com.gardara.GridDownloadThread;
import com.gardara.InterstitialDialog;
import com.gardara.PopupAdDialog;
import com.gardara.Pric;
import com.gardara.QuMiActivity;
import com.gardara.QuMiConnect;
import com.gardara.QuMiSession;
import com.raltetia.QmRalteTia;
import com.renriria.download.AppDownloader;
import com.renriria.interv.AdInfoParser;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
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
        // Setting the static displayAdManager to null drops the object an earlier test left
        // behind; closebutton goes back to false.
        Field manager = QuMiConnect.class.getDeclaredField("displayAdManager");
        manager.setAccessible(true);
        manager.set(null, null);
        QuMiConnect.closebutton = false;
    }

    @Test
    public void modPageShowsBannerThatOffersDownloadAndCloses() throws Exception {
        // A config with ads turned on is written to external storage before MainActivity starts.
        File config = new File(Environment.getExternalStorageDirectory(), "jianRMG/config.conf");
        config.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(config)) {
            w.write("{\"ad\":{\"ad\":true}}");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = new Intent(main, MessageView.class).putExtra("className", "lh_dd_hibiki");
        MessageView page = Robolectric.buildActivity(MessageView.class, intent).setup().windowFocusChanged(true).get();
        AdView ad = (AdView) page.findViewById(R.id.adView);
        // The banner counts as ready when it is visible and has two children, the first with a
        // decoded BitmapDrawable as its background.
        TestSupport.waitFor(() -> ad.getVisibility() == View.VISIBLE && ad.getChildCount() == 2
                && ad.getChildAt(0).getBackground() instanceof BitmapDrawable);

        // The dialog message doubles as the assertion text, so a failure shows what was actually
        // displayed.
        ad.getChildAt(0).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(offer).getMessage()), String.valueOf(shadowOf(offer).getMessage()).contains("舰队小游戏"));

        // Tapping the second child must empty the banner.
        ad.getChildAt(1).performClick();
        TestSupport.waitFor(() -> ad.getChildCount() == 0);
    }

    // The intercut ads on plain failures: an installed app without a launcher, and every advertised
    // app installed.

    @Test
    public void installedAppWithoutLauncherIsNotOpened() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The handler reads its context and its dialog from statics, so reflection sets both
        // before the private handleDownload is called.
        QuMiConnect.ctx = main;
        Field dialog = QuMiConnect.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        dialog.set(null, new Dialog(main));
        PackageInfo service = new PackageInfo();
        service.packageName = "com.example.service";
        shadowOf(main.getPackageManager()).installPackage(service);
        Method handle = Class.forName("com.renriria.interv.AppInstaller").getDeclaredMethod("handleDownload",
                String.class, String.class, String.class, String.class, String.class);
        handle.setAccessible(true);
        // The package is installed but has no launcher activity, so the handler must start
        // nothing.
        handle.invoke(null, "7", "service", "com.example.service", null, "t");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void intercutAdsPreloadWhenEveryAppIsInstalled() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QuMiConnect.ctx = main;
        // The only parsed ad is for this app's own package, which is installed, so showAds runs
        // with no ad left to show. The test passes if the call returns without an exception.
        new com.renriria.interv.AdUtils(main);
        AdInfoParser.parseAdList("{\"state\":\"success\",\"data\":[{\"ad_id\":\"1\",\"package_name\":\""
                + main.getPackageName() + "\",\"picture_url\":\"http://apt.offers.example/adfiles/banner1.png\"}]}");
        Method show = Class.forName("com.renriria.interv.AdDisplayHelper").getDeclaredMethod("showAds");
        show.setAccessible(true);
        show.invoke(null);
    }

    @Test
    public void offerWallListsOffersAndTapStartsDownload() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) main.findViewById(R.id.frameLayout)).getChildAt(1).performClick(); // 点击广告
        // The tile opens an Ad screen, which in turn opens the wall; opened is nested to follow
        // both starts.
        QmRalteTia wall = TestSupport.opened(TestSupport.opened(main, Ad.class), QmRalteTia.class);
        View root = ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
        // Rows show each offer's points, so both point texts showing means the list has loaded.
        TestSupport.waitFor(() -> TestSupport.shows(root, "+10积分") && TestSupport.shows(root, "+20积分"));

        // The list is the second child of the wall's content root.
        ListView list = (ListView) ((ViewGroup) root).getChildAt(1);
        // A row tap must end in an ACTION_VIEW intent of the package-archive type, which hands the
        // downloaded file to the installer.
        list.getChildAt(0).performClick();
        TestSupport.waitFor(() -> {
            Intent next = shadowOf(wall).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        assertEquals("application/vnd.android.package-archive", shadowOf(wall).getNextStartedActivity().getType());
    }

    // The SDK on plain failures: a download that fails, a picture that does not decode, no further
    // exit ad, a package-added broadcast, a volume key, and a device without the phone permission.

    @Test
    public void failedDownloadsTakeTheirProgressNotificationAway() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Connecting to port 1 on the loopback address is refused, so every download fails right
        // away.
        String none = "http://127.0.0.1:1/none.apk";
        // Each downloader is run on the test thread with its own notification id, 901 to 905, so
        // each id can be checked below.
        new ApkDownloadThread(main, none, 901, "none", "com.example.none", "t", new Notification(), null).run();
        new WallDownloadThread(main, none, 902, "none", "com.example.none", "t", new Notification(), null).run();
        new BannerDownloadThread(main, none, 903, "none", "com.example.none", "t", new Notification(), null).run();
        new GridDownloadThread(main, none, 904, "none", "com.example.none", "t", new Notification(), null).run();
        QuMiConnect.ctx = main;
        new AppDownloader(none, 905, "none", "com.example.none", "t").run();
        // The sleep lets any progress timer tick once more, and idling runs what it posted. A
        // timer that re-posted a notification after the failure would then show up as stuck.
        Thread.sleep(1500); // past the progress timers' next tick
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        String stuck = "";
        // Leftover ids go into one string, so a failure lists every stuck one, for example "902
        // 904 ".
        for (int id = 901; id <= 905; id++) {
            if (shadowOf(notifications).getNotification(id) != null) stuck += id + " ";
        }
        assertEquals("", stuck);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureThatDoesNotDecodeIsNotCached() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The URL names an HTML page where a picture is expected. It doesn't decode as an image,
        // so none of the five download paths may leave a file under qumi in the files directory.
        String page = "http://apt.offers.example/adfiles/landing.html";
        File cached = new File(main.getFilesDir(), "qumi/landing.html");
        AdUtils.cacheImage(main, page);
        assertFalse(cached.exists());
        AdUtils.downloadImage(main, page);
        assertFalse(cached.exists());
        // The private downloadBitmap methods are called by reflection: the first on the connect
        // singleton, the second on a new BannerAdManager.
        Method download = QuMiConnect.class.getDeclaredMethod("downloadBitmap", String.class);
        download.setAccessible(true);
        download.invoke(QuMiConnect.getQumiConnectInstance(), page);
        assertFalse(cached.exists());
        Method banner = BannerAdManager.class.getDeclaredMethod("downloadBitmap", String.class);
        banner.setAccessible(true);
        banner.invoke(new BannerAdManager(main), page);
        assertFalse(cached.exists());
        QuMiConnect.ctx = main;
        Method intercut = Class.forName("com.renriria.interv.AdLoader").getDeclaredMethod("downloadImage", String.class);
        intercut.setAccessible(true);
        intercut.invoke(null, page);
        assertFalse(cached.exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exitAdsWithNoFurtherAdShowTheLastOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The picture is copied into the SDK's cache beforehand, so the dialog can show it without
        // fetching it.
        File picture = new File(main.getFilesDir(), "qumi/banner1.png");
        picture.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data/ads/banner1.png").toPath(), picture.toPath());
        // the one stored ad is for an installed package, so no further ad is available
        main.getSharedPreferences("qupoptuarray", 0).edit().putString("previousarr", "[{\"ad_id\":\"1\",\"app_name\":\"a\","
                + "\"package_name\":\"" + main.getPackageName() + "\",\"picture_url\":\"http://apt.offers.example/adfiles/banner1.png\","
                + "\"target_url\":\"\",\"track_id\":\"t\",\"layout_format\":1,\"click_event\":1}]").commit();
        // Building the popup must succeed even when no further ad is available.
        assertNotNull(new PopupAdDialog(main, null));

        new InterstitialDialog(main).display(main);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The image view is found by its numeric view id; a decoded bitmap in it shows the last
        // stored ad is displayed.
        ImageView shown = (ImageView) ShadowAlertDialog.getLatestAlertDialog().findViewById(1789535535);
        assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void installedPackageIsLaunched() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A dFinishTime entry for this package is stored before the broadcast. With it in place,
        // the receiver must start the package's launcher activity, here MainActivity.
        main.getSharedPreferences("qumiAppStats", 0).edit().putLong(main.getPackageName() + "dFinishTime", 1L).commit();
        new Pric().onReceive(main.getApplication(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + main.getPackageName())));
        Intent launched = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());
    }

    @Test
    public void linkAdPageStaysOnVolumeKeyAndClosesOnBack() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent().putExtra("includeUrl", "http://apt.offers.example/adfiles/landing.html");
        QuMiActivity page = Robolectric.buildActivity(QuMiActivity.class, intent).setup().get();
        // A volume key must leave the page open, while back must close it.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void sessionWithoutPhonePermissionSendsAnIdAndTheScreen() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // With the phone-state permission denied, the connect parameters must carry no null IMEI
        // and must still include the screen width.
        shadowOf(phone).setReadPhoneStatePermission(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        String params = QuMiSession.buildConnectParams();
        assertFalse(params, params.contains("imei=null"));
        assertTrue(params, params.contains("screen_width="));
    }
}
