/*
 * Robolectric tests for the account features on the app's me page, run against a service started
 * once per class through TestSupport.startService. The saved login is the user.ini file, deleted
 * before and after every test so each one starts logged out. Screens are driven through submit,
 * background requests are awaited with TestSupport.waitFor, and results are read from toasts, from
 * the me page's views and from the saved JSON file.
 */
package com.brineza.jianr_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The account jobs of the me page: register, log in, and Chart (tap the user name). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The presence of this file marks a logged-in user; its JSON holds name and pass fields, as
     * the first test reads back.
     */
    private static final File USER = new File("/data/data/com.brineza.jianr_mg/user.ini");

    @BeforeClass
    public static void service() {
        TestSupport.startService();
    }

    /**
     * Running before keeps a login left by a crashed test from leaking in; running after keeps
     * this test's login from leaking out. delete on a missing file just returns false.
     */
    @Before
    @After
    public void logOut() {
        USER.delete();
    }


    /**
     * Fills the name and password fields and taps submit; Registered and Login both use these ids.
     * The request finishes asynchronously, so callers wait for its effect.
     */
    private static void submit(Activity screen, String name, String pass) {
        ((EditText) screen.findViewById(R.id.accountEt)).setText(name);
        ((EditText) screen.findViewById(R.id.pwdEt)).setText(pass);
        screen.findViewById(R.id.subBtn).performClick();
    }

    private static boolean toast(String text) {
        // String.valueOf turns a missing toast into the text "null", so the check fails instead of
        // throwing NullPointerException.
        return String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text);
    }

    @Test
    public void registerThenLogInSavesTheUserAndTheMePageShowsIt() throws Exception {
        // A time-based name keeps this registration from clashing with names that earlier runs
        // left on the same service.
        String name = "qau" + System.currentTimeMillis();
        MainActivity main = TestSupport.mePage();
        main.findViewById(R.id.reg).performClick();
        Registered reg = TestSupport.opened(main, Registered.class);
        submit(reg, name, "pw7");
        TestSupport.waitFor(reg::isFinishing);
        // Back on the me page (paused and resumed), the new user is logged in at once, without a restart.
        Instrumentation lifecycle = InstrumentationRegistry.getInstrumentation();
        // A pause and resume play the return from the register screen; the me page must read the
        // new login then.
        lifecycle.callActivityOnPause(main);
        lifecycle.callActivityOnResume(main);
        assertEquals(name, ((TextView) main.findViewById(R.id.textView6)).getText().toString());
        // Register is disabled once someone is logged in.
        assertFalse(main.findViewById(R.id.reg).isEnabled());
        TestSupport.item((ListView) main.findViewById(R.id.listView), 0); // 收藏夹
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(CollectionList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Deleting the file logs out, so only the login path below can recreate it.
        USER.delete();

        MainActivity second = TestSupport.mePage();
        second.findViewById(R.id.login).performClick();
        Login login = TestSupport.opened(second, Login.class);
        submit(login, name, "pw7");
        TestSupport.waitFor(login::isFinishing);
        // Name and pass are joined into one string, so a failed assertion shows both.
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(USER.toPath()), StandardCharsets.UTF_8));
        assertEquals(name + "/pw7", saved.getString("name") + "/" + saved.getString("pass"));
        lifecycle.callActivityOnPause(second);
        lifecycle.callActivityOnResume(second);
        assertEquals(name, ((TextView) second.findViewById(R.id.textView6)).getText().toString());

        // The name is taken now; a failed request says what failed, not that the name is taken.
        Registered again = Robolectric.buildActivity(Registered.class).setup().get();
        // Registering a taken name must give the name-taken toast. Calling setData directly with
        // an error then checks that a failed request's toast shows that error's text.
        submit(again, name, "pw8");
        TestSupport.waitFor(() -> toast("和你名字一样"));
        again.setData("error", "connect timed out");
        assertTrue(toast("connect timed out"));
    }

    @Test
    public void loginGivesEachRefusalItsMessageAndSendsNoBadName() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        submit(login, "qa bad!", "x");
        // A name with a space and punctuation is refused on the form, with a message that only
        // English letters and digits are allowed.
        assertTrue(TestSupport.shows(login.getWindow().getDecorView(), "只能用英文和数字"));
        // Answers come in the order asked, so the first toast is the first request's answer.
        String[][] cases = {{"admiral", "wrong", "账号密码可能错误"}, {"qanobody", "x", "不来注册"}, {"Verny", "hibiki12", "换设备了"}};
        // Each case is a name, a password and the expected toast fragment: a wrong password, an
        // unregistered name, and an account tied to another device.
        for (int i = 0; i < cases.length; i++) {
            submit(login, cases[i][0], cases[i][1]);
            // The count is copied into an effectively final local so the lambda can capture it.
            // Waiting for exactly i + 1 toasts ties each answer to its own request: for i = 2 the
            // third toast must hold the device message.
            int shown = i + 1;
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() == shown);
            assertTrue(cases[i][2], toast(cases[i][2]));
        }
        // Unlike Registered, which shows the raw error text, Login answers a failed request with
        // its lost-contact message.
        login.setData("error", "connect timed out");
        assertTrue(toast("失去了联系"));
        // No refusal may save a user or close the login screen.
        assertFalse(USER.exists() || login.isFinishing());
    }

    /** The WebView that the shown ChartFragment added last. */
    private static WebView shownWebView(View view) {
        // A hidden view ends the search for its whole subtree, so WebViews in hidden fragments are
        // never returned.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof WebView) return (WebView) view;
        if (!(view instanceof ViewGroup)) return null;
        // Children are scanned from last to first, so the last-added visible WebView wins: with
        // visible WebViews at child indexes 0 and 1, the one at 1 is returned.
        for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
            WebView web = shownWebView(((ViewGroup) view).getChildAt(i));
            if (web != null) return web;
        }
        return null;
    }

    @Test
    public void chartLogsInToThePortalShowsTheForumAndItsMenuActsOnTheWebView() throws Exception {
        MainActivity main = TestSupport.mePage();
        // The login is written after the me page is built and before the user name is tapped, so
        // Chart reads these credentials.
        Files.write(USER.toPath(), "{\"name\":\"admiral\",\"pass\":\"kancolle1\"}".getBytes(StandardCharsets.UTF_8));
        main.findViewById(R.id.textView6).performClick();
        Chart chart = TestSupport.opened(main, Chart.class);
        ViewGroup tabs = (ViewGroup) chart.findViewById(R.id.tab);
        View root = chart.findViewById(R.id.fragment);

        // Idling the main looper runs the fragment transaction and the page load before the loaded
        // URL is read.
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://bbs.fleet-portal.example", shadowOf(shownWebView(root)).getLastLoadedUrl());

        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = shownWebView(root);
        ShadowWebView shadow = shadowOf(web);
        // The first tab logs in by loading a URL that carries the saved name and password as query
        // parameters. Progress reaching 100 must then move the WebView on to the profile page.
        assertEquals("http://www.fleet-portal.example/users/login.do?id=admiral&pw=kancolle1", shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("http://www.fleet-portal.example/users/Profile.html", shadow.getLastLoadedUrl());

        // With back navigation allowed, the two menu items must make the shown WebView go back
        // once and reload once.
        shadow.setCanGoBack(true);
        shadowOf(chart).clickMenuItem(R.id.breaks);
        shadowOf(chart).clickMenuItem(R.id.flash);
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getReloadInvocations());
        // The back key (the web view's key listener) goes back one page and keeps the press.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        // The down event must report the press as handled. The count of 2 is one step back from
        // the menu plus one from the key.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(2, shadow.getGoBackInvocations());
    }
}
