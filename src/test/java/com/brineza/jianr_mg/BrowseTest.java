/*
 * Drives the mod-browsing screens through Robolectric against a local service. Each test opens
 * MainActivity, taps a category tile, the search dialog or a me-page item, and checks which mods
 * the resulting list shows by reading the DataModel tagged on each card. Class set-up starts the
 * service and registers a user once. The @After step deletes user.ini so a login from one test
 * does not carry into the next. openTile waits for the pager adapter, page idles the main looper
 * and takes the current fragment's card list, and models/classes read the cards in adapter order;
 * login is faked by writing user.ini, admin mode by the shadow TelephonyManager's device id.
 */
package com.brineza.jianr_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brineza.net.DataModel;
import com.peldavan.materialList.view.MaterialListView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Browsing mods: category tiles, search, the list tabs, favourites, admin visibility, the R18 list. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * The tests log in by writing a JSON name/pass pair to this file and log out by deleting it.
     */
    private static final File USER = new File("/data/data/com.brineza.jianr_mg/user.ini");

    /**
     * Runs once for the class: starts the service, then registers qafan so
     * favouriteNeedsLoginThenAdds can log in under that name; a failing post throws and fails
     * every test in the class.
     */
    @BeforeClass
    public static void service() throws Exception {
        TestSupport.startService();
        post("reg", "name=qafan&pass=p&deviceId=qa");
    }

    /**
     * File.delete returns false without throwing when no test wrote the file, so tests that never
     * log in are fine here.
     */
    @After
    public void logout() {
        USER.delete();
    }

    /**
     * Tile 10 must pass "DD" as the "data" extra and list only the passed destroyer; tile 0 (全部)
     * must contain every passed mod and none of the three unpassed ones, checked as sets because
     * no order is asserted here.
     */
    @Test
    public void categoryTilesOpenTheirFilteredLists() {
        ClassIfyList list = openTile(10); // 驱逐舰
        assertEquals("DD", list.getIntent().getStringExtra("data"));
        assertEquals(Arrays.asList("lh_dd_hibiki"), classes(page(list)));
        List<String> all = classes(page(openTile(0))); // 全部: the passed mods only
        assertTrue(all.containsAll(Arrays.asList("ui_sakura", "lh_dd_hibiki", "qlh_bb_yamato", "music_port", "cv_hibiki", "lh_ss_u47")));
        assertTrue(Collections.disjoint(all, Arrays.asList("lh_cv_akagi", "lh_cl_night", "live2d_z1")));
    }

    /**
     * As admin, tab 0 shows all eight mods, unpassed ones included, in a fixed order. Tab 1 is
     * checked by comparing the time strings against a reverse-sorted copy, so the time format must
     * sort correctly as text. Tab 2 keeps only modType "lh", tab 3 only the Q版 mod.
     */
    @Test
    public void tabsOrderAndFilterTheList() {
        admin(true); // admins see the mods not passed too, so the first two tabs differ
        ClassIfyList list = openTile(0);
        assertEquals(Arrays.asList("lh_ss_u47", "live2d_z1", "cv_hibiki", "music_port", "lh_cv_akagi", "qlh_bb_yamato", "lh_dd_hibiki", "ui_sakura"), classes(page(list)));
        tab(list, 1); // 上传顺序: newest first
        List<String> times = new ArrayList<>();
        for (DataModel d : models(page(list))) times.add(d.getTime());
        List<String> sorted = new ArrayList<>(times);
        sorted.sort(Collections.reverseOrder());
        assertEquals(sorted, times);
        tab(list, 2); // 立绘
        for (DataModel d : models(page(list))) assertEquals("lh", d.getModType());
        tab(list, 3); // Q版
        assertEquals(Arrays.asList("qlh_bb_yamato"), classes(page(list)));
    }

    /**
     * Pressing 开始 with an empty field must show the 请输入内容 prompt; after typing "verny" the same
     * dialog's button opens ClassIfyList, whose first page must hold exactly these three mods in
     * this order.
     */
    @Test
    public void searchListsMatchesAndEmptyWordAsks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button4).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TestSupport.click(dialog, "开始");
        assertTrue(TestSupport.shows(main.getWindow().getDecorView(), "请输入内容"));
        ((TextView) dialog.findViewById(R.id.search)).setText("verny");
        TestSupport.click(dialog, "开始");
        ClassIfyList list = TestSupport.opened(main, ClassIfyList.class);
        waitForPages(list);
        assertEquals(Arrays.asList("cv_hibiki", "music_port", "lh_dd_hibiki"), classes(page(list)));
    }

    /**
     * The same card view is clicked twice: first with no user.ini, which must show 请先登录, then
     * after login() writes the file; the 收藏成功 text is waited for rather than asserted at once.
     */
    @Test
    public void favouriteNeedsLoginThenAdds() throws Exception {
        ClassIfyList list = openTile(6); // 音乐
        View card = card(page(list), 0);
        TestSupport.click(card, "收藏");
        assertTrue(TestSupport.shows(list.getWindow().getDecorView(), "请先登录"));
        login("qafan");
        TestSupport.click(card, "收藏");
        TestSupport.waitFor(() -> TestSupport.shows(list.getWindow().getDecorView(), "收藏成功"));
    }

    /**
     * Both the 查看 button and a long press on the first music card must start MessageView for
     * music_port; assertOpensMod pops each started intent, so the second check sees only the long
     * press's.
     */
    @Test
    public void viewAndLongPressOpenTheMod() {
        ClassIfyList list = openTile(6); // 音乐
        MaterialListView page = page(list);
        TestSupport.click(card(page, 0), "查看");
        assertOpensMod(list, "music_port");
        longPress(page, 0);
        assertOpensMod(list, "music_port");
    }

    /**
     * As admin, tile 13 shows the unpassed 赤城 mod; a long press opens the admin dialog, and its
     * first item passes the mod, so after leaving admin mode the same tile still lists it with
     * getRead() true. The finally block posts setPower false under the admin device id, putting
     * the mod back to unpassed even when an assertion fails, so the 全部 tile check elsewhere still
     * sees it hidden.
     */
    @Test
    public void adminLongPressSetsVisibilityAndListsFollow() throws Exception {
        admin(true);
        try {
            MaterialListView page = page(openTile(13)); // 航空母舰: 赤城 is not passed, admins see it
            assertEquals(Arrays.asList("lh_cv_akagi"), classes(page));
            longPress(page, 0);
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(TestSupport.shows(dialog, "管理员选项 禁用"));
            ((ListView) dialog.findViewById(R.id.listView)).performItemClick(null, 0, 0); // 审核：通过
            admin(false);
            List<DataModel> now = models(page(openTile(13)));
            assertEquals("lh_cv_akagi true", now.get(0).getClassName() + " " + now.get(0).getRead());
        } finally {
            post("setPower", "className=lh_cv_akagi&power=false&deviceId=000000000000000");
        }
    }

    /**
     * Every delectCollection post runs before any updataCollection post, so the favourites hold
     * exactly these two mods whatever an earlier run left behind.
     */
    @Test
    public void favouritesListThenRemoveEach() throws Exception {
        post("reg", "name=qacol&pass=p&deviceId=qa");
        for (String f : new String[]{"delect", "updata"})
            for (String c : new String[]{"ui_sakura", "cv_hibiki"}) post(f + "Collection", "user=qacol&className=" + c);
        login("qacol");
        MainActivity main = TestSupport.mePage();
        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, 0, 0); // 收藏夹
        // peekNextStartedActivity leaves the intent in the queue, so the activity that was started
        // can still be fetched after the wait.
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        MaterialListView view = (MaterialListView) TestSupport.opened(main, CollectionList.class).findViewById(R.id.materialList);
        assertEquals(2, view.getAdapter().getItemCount());
        // The first card goes, then the one left (it must not stand for the first one any more).
        for (int left = 1; left >= 0; left--) {
            TestSupport.click(card(view, 0), "取消收藏");
            // The lambda below needs an effectively final copy of the loop counter.
            final int n = left;
            TestSupport.waitFor(() -> view.getAdapter().getItemCount() == n);
        }
        // A card swiped away leaves the list; the card below it still opens its own mod.
        post("updataCollection", "user=qacol&className=ui_sakura");
        post("updataCollection", "user=qacol&className=cv_hibiki");
        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        CollectionList again = TestSupport.opened(main, CollectionList.class);
        MaterialListView list = (MaterialListView) again.findViewById(R.id.materialList);
        // Reads the activity's private dataModels to get the second mod's class name before the
        // first card is dismissed; after the dismiss, card 0 on screen must open that mod, not the
        // removed one.
        String last = ((List<DataModel>) ReflectionHelpers.getField(again, "dataModels")).get(1).getClassName();
        list.getAdapter().getCard(0).dismiss();
        TestSupport.click(card(list, 0), "查看");
        assertEquals(last, shadowOf(again).getNextStartedActivity().getStringExtra("className"));
    }

    /**
     * Path: me page → item 2 (小工具合集) → item 5 of the tool dialog (R18专区) → 确定, then the Adult list
     * must fill and hold exactly the one R18 mod.
     */
    @Test
    public void r18AreaListsOnlyR18Mods() {
        MainActivity main = TestSupport.mePage();
        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, 2, 0); // 小工具合集
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView4)).performItemClick(null, 5, 0); // R18专区
        TestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        MaterialListView view = (MaterialListView) TestSupport.opened(main, Adult.class).findViewById(R.id.materialList);
        TestSupport.waitFor(() -> view.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("lh_cl_night"), classes(view));
    }

    /**
     * Pops the next activity started from the list and checks it is MessageView with the expected
     * className extra; if nothing was started, intent is null and the check fails with a
     * NullPointerException.
     */
    private static void assertOpensMod(ClassIfyList from, String className) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MessageView.class.getName(), intent.getComponent().getClassName());
        assertEquals(className, intent.getStringExtra("className"));
    }

    /**
     * Switches admin mode through the shadow device id: the all-zero id is the one the admin tests
     * and the setPower clean-up use, and "qauser" stands for an ordinary device.
     */
    private static void admin(boolean admin) {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId(admin ? "000000000000000" : "qauser");
    }


    /**
     * Builds a fresh MainActivity on every call, takes the tile view for the position from the
     * grid's adapter and clicks it, then returns the opened ClassIfyList once its pager has an
     * adapter; positions used here: 0 全部, 6 音乐, 10 驱逐舰, 13 航空母舰.
     */
    private static ClassIfyList openTile(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.frameLayout);
        grid.getAdapter().getView(position, null, grid).performClick();
        ClassIfyList list = TestSupport.opened(main, ClassIfyList.class);
        waitForPages(list);
        return list;
    }

    /**
     * page() casts and calls the pager's adapter, so callers wait until one has been set.
     */
    private static void waitForPages(ClassIfyList list) {
        ViewPager pager = (ViewPager) list.findViewById(R.id.vPager);
        TestSupport.waitFor(() -> pager.getAdapter() != null);
    }

    /**
     * The tab views sit one level below the tabs container, and i is the tab's position, 0 being
     * the list that opens first.
     */
    private static void tab(ClassIfyList list, int i) {
        ((ViewGroup) ((ViewGroup) list.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i).performClick();
    }

    /** The card list of the pager's current page. */
    private static MaterialListView page(ClassIfyList list) {
        // Idling the main looper first runs the work posted by a tab click or a load, so the
        // current item and the fragment's view are up to date.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) list.findViewById(R.id.vPager);
        // The fragment's root view is cast directly to MaterialListView, so each page's layout
        // must be just that list.
        return (MaterialListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static List<DataModel> models(MaterialListView view) {
        List<DataModel> out = new ArrayList<>();
        // Each card's tag holds its DataModel; the result follows adapter order.
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) out.add((DataModel) view.getAdapter().getCard(i).getTag());
        return out;
    }

    private static List<String> classes(MaterialListView view) {
        List<String> out = new ArrayList<>();
        for (DataModel d : models(view)) out.add(d.getClassName());
        return out;
    }

    /** The i-th card's view, after laying the list out. */
    private static View card(MaterialListView view, int i) {
        // A RecyclerView has child views only after measure and layout, so the list is laid out at
        // a fixed 480x800 first; getChildAt then counts only cards that fit, so i must be one of
        // those.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view.getChildAt(i);
    }

    private static void longPress(MaterialListView view, int i) {
        View child = card(view, i);
        // The touch lands 5 px inside the card's top-left corner, so the point falls on the card
        // itself.
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock one second between down and up passes the long-press timeout, so the
        // long click fires before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void login(String name) throws Exception {
        // Writes a minimal JSON user record with the password p, the same password the
        // registrations use.
        Files.write(USER.toPath(), ("{\"name\":\"" + name + "\",\"pass\":\"p\"}").getBytes("UTF-8"));
    }

    /** A direct call to the stand-in service, for set-up only. */
    private static void post(String method, String form) throws Exception {
        // The form is sent as given, so callers pass already-encoded text; the reply is read in
        // full and discarded, and an error status makes getInputStream throw.
        HttpURLConnection c = (HttpURLConnection) new URL("http://mods.example/" + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes("UTF-8"));
        }
        c.getInputStream().readAllBytes();
    }
}
