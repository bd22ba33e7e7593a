/*
 * Drives the floating browser through Robolectric. A tap on position 8 of the main grid must
 * request the webServer service. open() then builds and starts that service by hand and takes the
 * overlay it adds from the shadow window manager. Helpers tap overlay buttons, answer alert
 * dialogs and feed touch events, idling the main looper after each so that posted work lands
 * before the assertions. The window and web view fields are filled by open(), so open() must run
 * before any helper that reads them. Two further tests refuse the overlay to reach the permission
 * guide, and point the system root at a temporary build.prop so that the tile asks for the overlay
 * setting.
 */
package com.brineza.jianr_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.brineza.com.brineza.config.windows;
import com.brineza.serivce.webServer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The floating browser (the webServer service, 悬浮浏览器 on the categories page) and config.windows. */
@RunWith(RobolectricTestRunner.class)
public class FloatingBrowserTest {
    /**
     * The shadow of this window manager lists the views added to it, which is how open() finds the
     * overlay and how the end test checks that it was removed.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    /**
     * Set only by open(): the last view added to the window manager and the web view inside it;
     * tap, page and go read them.
     */
    private View window;
    private WebView web;

    /**
     * Runs once per class through TestSupport, before any test builds an activity.
     */
    @BeforeClass
    public static void service() {
        TestSupport.startService();
    }

    /** Taps 悬浮浏览器 on the categories page; returns the service start it asks for. */
    private Intent tapTile() {
        // Position 8 of the grid's adapter is the browser tile; clicking the view the adapter
        // returns must lead to a service start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.frameLayout);
        grid.getAdapter().getView(8, null, grid).performClick();
        // Robolectric records startService instead of running it, so the intent is taken from the
        // shadow application and checked to name webServer.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(webServer.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Taps 悬浮浏览器 and runs the service it starts; keeps the window the service adds. */
    private webServer open() {
        Intent started = tapTile();
        // The intent is passed on, and create() followed by startCommand(flags 0, startId 1) makes
        // the service add its overlay; the service is returned for tests that check it stops
        // itself.
        webServer server = Robolectric.buildService(webServer.class, started).create().startCommand(0, 1).get();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // Taking the last entry relies on the service's window being the most recent view added.
        window = views.get(views.size() - 1);
        web = (WebView) window.findViewById(R.id.webView);
        return server;
    }

    private ShadowWebView page() {
        return shadowOf(web);
    }

    private void tap(int id) {
        window.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so the next assertion sees its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types an address into the address bar's dialog and goes there. */
    private void go(String url) {
        // The address button opens an alert dialog whose whole view is the EditText; the positive
        // button loads what was typed.
        tap(R.id.address);
        ((EditText) shadowOf(dialog()).getView()).setText(url);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** A touch at (x, y) on the screen; the window follows the finger, so it stays on the view. */
    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        // Only the view-local position moves to (1, 1); the raw screen point is unchanged. For
        // example, (300, 400) reaches the view at local (1, 1) with raw (300, 400), so drag code
        // reading raw coordinates sees the finger's screen position.
        e.offsetLocation(1 - x, 1 - y);
        v.dispatchTouchEvent(e);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        // ShadowAlertDialog keeps the latest alert dialog shown, which is the one the last tap
        // opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int which) {
        // getButton works on the shown dialog; which is one of the DialogInterface BUTTON_
        // constants.
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void windowButtonsAndAddressBar() {
        open();
        // The service loads its fixed home address as soon as it starts.
        assertEquals("http://www.baidu.com", page().getLastLoadedUrl());
        go("http://www.modhub.example/");
        assertEquals("http://www.modhub.example/", page().getLastLoadedUrl());
        // The engine's history of the two loaded pages (the shadow keeps none by itself).
        page().pushEntryToHistory("http://www.baidu.com");
        page().pushEntryToHistory("http://www.modhub.example/");
        // breaks steps back one history entry and gotos steps forward again.
        tap(R.id.breaks);
        assertEquals("http://www.baidu.com", web.getUrl());
        tap(R.id.gotos);
        assertEquals("http://www.modhub.example/", web.getUrl());
        // One press of the back key (the web view's key listener) goes back one page.
        page().pushEntryToHistory("http://www.modsite.example/");
        // The key listener is read by reflection from the view's private listener info, because
        // the test calls it directly; a DOWN and an UP event together make one press.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("http://www.modhub.example/", web.getUrl());
        tap(R.id.flash);
        // flash reloads the page, and the shadow counts reload calls.
        assertEquals(1, page().getReloadInvocations());
        tap(R.id.home);
        assertEquals("http://www.baidu.com", page().getLastLoadedUrl());
    }

    @Test
    public void bookmarksAreKeptAndOpen() throws Exception {
        open();
        go("http://www.modhub.example/");
        tap(R.id.collection);
        // With a page loaded, the collection dialog's positive button saves that page and shows
        // the success toast.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        tap(R.id.home);
        // On the home page, the dialog shows a list of two rows: a fixed first entry, then the
        // saved page at position 1.
        tap(R.id.collection);
        ListView marks = (ListView) shadowOf(dialog()).getView().findViewById(R.id.bookmark);
        assertEquals(2, marks.getAdapter().getCount());
        // performItemClick runs the list's item listener for position 1, with no view and id 0.
        marks.performItemClick(null, 1, 0);
        assertEquals("http://www.modhub.example/", page().getLastLoadedUrl());
        // A long press on the same row deletes it, and the adapter drops to one row.
        marks.getOnItemLongClickListener().onItemLongClick(marks, null, 1, 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, marks.getAdapter().getCount());
        // The first entry logs in to the portal with the saved account.
        File user = new File("/data/data/com.brineza.jianr_mg/user.ini");
        // The account JSON is written where the app reads its login, and it is deleted before the
        // assertion, so a failed check still leaves no login for later tests.
        Files.write(user.toPath(), "{\"name\":\"admiral\",\"pass\":\"kancolle+1\"}".getBytes());
        marks.performItemClick(null, 0, 0);
        user.delete();
        // The password's plus sign arrives URL-encoded as %2B in the query.
        assertEquals("http://www.box-portal.example/users/login.do?id=admiral&pw=kancolle%2B1", page().getLastLoadedUrl());
    }

    @Test
    public void settingsApplyHideAndEnd() throws Exception {
        webServer server = open();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // The overlay starts at alpha 0.5.
        assertEquals(0.5f, params.alpha, 0.001f);
        tap(R.id.menu);
        View settings = shadowOf(dialog()).getView();
        ((SeekBar) settings.findViewById(R.id.seekBar1)).setProgress(30);
        // The seek bar changes the window's alpha as it moves, before anything is saved; progress
        // 30 gives 0.3.
        assertEquals(0.3f, params.alpha, 0.001f);
        ((CheckBox) settings.findViewById(R.id.cache)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.zoom)).setChecked(true);
        ((EditText) settings.findViewById(R.id.web_url)).setText("http://www.modsite.example/");
        press(DialogInterface.BUTTON_POSITIVE);
        // With the cache box checked, the cache mode is LOAD_DEFAULT.
        assertEquals(WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());
        assertTrue(web.getSettings().getBuiltInZoomControls());
        // Opened again, the settings show the saved home page, and a second save keeps it.
        tap(R.id.menu);
        settings = shadowOf(dialog()).getView();
        assertEquals("http://www.modsite.example/", ((EditText) settings.findViewById(R.id.web_url)).getText().toString());
        ((CheckBox) settings.findViewById(R.id.zoom)).setChecked(false);
        press(DialogInterface.BUTTON_POSITIVE);
        // Unchecking zoom and saving again turns built-in zoom off.
        assertFalse(web.getSettings().getBuiltInZoomControls());
        tap(R.id.home);
        // home now loads the saved address, and the alpha set earlier is unchanged.
        assertEquals("http://www.modsite.example/", page().getLastLoadedUrl());
        assertEquals(0.3f, params.alpha, 0.001f);

        tap(R.id.menu);
        // hide_windows sets the window body and the web view to GONE, leaving only the small show
        // button.
        shadowOf(dialog()).getView().findViewById(R.id.hide_windows).performClick();
        assertEquals(View.GONE, window.findViewById(R.id.window).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Dragging the button moves the small window and leaves it closed; a tap opens it.
        View show = window.findViewById(R.id.show_Button);
        touch(show, MotionEvent.ACTION_DOWN, 100, 100);
        touch(show, MotionEvent.ACTION_MOVE, 300, 400);
        touch(show, MotionEvent.ACTION_UP, 300, 400);
        // After a drag from (100, 100) to (300, 400), the window's x puts its centre under the
        // finger: 300 minus half the window width.
        assertEquals(300 - window.getWidth() / 2, params.x);
        assertEquals(View.GONE, web.getVisibility());
        // A press and release only one pixel apart count as a tap, so the web view shows again and
        // the show button hides.
        touch(show, MotionEvent.ACTION_DOWN, 300, 400);
        touch(show, MotionEvent.ACTION_UP, 301, 401);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.show_Button).getVisibility());

        tap(R.id.menu);
        // end removes the overlay from the window manager and makes the service stop itself.
        shadowOf(dialog()).getView().findViewById(R.id.end).performClick();
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(window));
        assertTrue(shadowOf(server).isStoppedBySelf());
    }

    @Test
    public void refusedOverlayOpensPermissionGuide() {
        // The system refuses the overlay window as it does without the "draw over other apps" permission.
        WindowManager refusing = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[] {WindowManager.class}, (proxy, method, args) -> {
                    // Only addView throws; every other call goes to the real window manager, and
                    // InvocationTargetException is unwrapped so callers see the real exception.
                    if (method.getName().equals("addView")) throw new WindowManager.BadTokenException("permission denied");
                    try {
                        return method.invoke(wm, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        Intent start = tapTile();
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        // The refusing manager is installed on the base context only while the service is created,
        // and wm is put back straight after.
        context.setSystemService(Context.WINDOW_SERVICE, refusing);
        // Only create() runs, so the overlay is attempted and refused during creation.
        webServer server = Robolectric.buildService(webServer.class, start).create().get();
        context.setSystemService(Context.WINDOW_SERVICE, wm);
        assertTrue(shadowOf(server).isStoppedBySelf());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("没有悬浮窗权限"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(windows.class.getName(), started.getComponent().getClassName());
        // The guide activity is started with the intent the service sent; its button opens this
        // package's overlay-permission screen and finishes the guide.
        windows guide = Robolectric.buildActivity(windows.class, started).setup().get();
        guide.findViewById(R.id.windowsButton).performClick();
        Intent settings = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.brineza.jianr_mg", settings.getDataString());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void onMiuiTheTileOffersTheOverlaySetting() throws Exception {
        // tool.isMIUI() reads the system's build.prop (BuildProperties).
        File system = Files.createTempDirectory("system").toFile();
        Files.write(new File(system, "build.prop").toPath(), "ro.miui.ui.version.name=V12\n".getBytes());
        File root = Environment.getRootDirectory();
        // Environment's root directory is swapped by reflection so that build.prop is read from
        // the temporary folder; the finally block restores it and deletes the files even if the
        // click throws.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", system);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.frameLayout);
        try {
            grid.getAdapter().getView(8, null, grid).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", root);
            new File(system, "build.prop").delete();
            system.delete();
        }
        // The service is still requested, and the screen also shows a prompt whose button opens
        // this app's details settings.
        assertEquals(webServer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        View screen = main.getWindow().getDecorView();
        assertTrue(TestSupport.shows(screen, "请开启 显示悬浮窗 权限"));
        TestSupport.click(screen, "开启");
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.brineza.jianr_mg", settings.getDataString());
    }
}
