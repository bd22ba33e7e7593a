/*
 * Tests the feedback flow from the me page. Problem checks its fields and sends a report, and the
 * test finds it again by reading getProblemMain directly, using a title made unique with nanoTime.
 * The admin path opens ProblemList and ProblemItemEmail to answer a report. post builds a
 * URL-encoded form aimed at tool.getWegUrl() and returns the reply text, which reports filters.
 * Admin rights come from the shadow device id, and the answered state is checked by opening the
 * list again.
 */
package com.brineza.jianr_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bigzhao.jianrmagicbox.aidl.IMagicBoxBinder;
import com.brineza.toolkit.tool;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feedback: Problem sends a report; ProblemList (admin) lists them; ProblemItemEmail answers one. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @BeforeClass
    public static void service() {
        TestSupport.startService();
    }



    /** The stand-in service's answer to a form post, as a test reads it directly. */
    private static String post(String method, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + tool.getWegUrl() + "/" + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The reports the service keeps whose title or id is the key. */
    private static List<JSONObject> reports(String key) throws Exception {
        // Scans every report under "array" and keeps those whose title or id equals the key.
        JSONArray all = new JSONObject(post("getProblemMain")).getJSONArray("array");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getString("title").equals(key) || r.getString("id").equals(key)) found.add(r);
        }
        return found;
    }

    /**
     * Sets all three fields and presses send; the tests read the result from the screen or the
     * service afterwards.
     */
    private static void fill(Activity problem, String title, String info, String email) {
        ((EditText) problem.findViewById(R.id.title)).setText(title);
        ((EditText) problem.findViewById(R.id.info)).setText(info);
        ((EditText) problem.findViewById(R.id.email)).setText(email);
        problem.findViewById(R.id.button).performClick();
    }

    /** Sends a report from Problem and returns what the service keeps of it. */
    private static JSONObject send(Problem problem, String title) throws Exception {
        // The activity finishing is the signal the wait uses before looking the report up; the
        // unique title must match exactly one kept report.
        fill(problem, title, "qa text", "qa.user@mail.example");
        TestSupport.waitFor(problem::isFinishing);
        List<JSONObject> kept = reports(title);
        assertEquals(1, kept.size());
        return kept.get(0);
    }

    @Test
    public void problemSendsAWellFormedReportAndRefusesEmptyOrBadFields() throws Exception {
        MainActivity main = TestSupport.mePage();
        TestSupport.item((ListView) main.findViewById(R.id.listView), 3);
        Problem problem = TestSupport.opened(main, Problem.class);
        View root = problem.getWindow().getDecorView();
        String title = "qa report " + System.nanoTime();
        // A lone space as the email must count as empty and qa@bad must fail the format check;
        // only the third attempt, with a valid address, sends.
        fill(problem, title, "qa text", " ");
        assertTrue(TestSupport.shows(root, "标题、内容、邮箱不能为空"));
        fill(problem, title, "qa text", "qa@bad");
        assertTrue(TestSupport.shows(root, "邮箱格式错误"));
        JSONObject kept = send(problem, title);
        assertEquals("qa text/qa.user@mail.example", kept.getString("info") + "/" + kept.getString("email"));
        // With no helper client installed, sysInfo must give its version as 未安装.
        assertTrue(kept.getString("sysInfo").contains("专用客户端版本:未安装"));
    }

    @Test
    public void problemAsksTheHelperClientForItsVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo client = new PackageInfo();
        client.packageName = "com.bigzhao.jianrmagicbox";
        shadowOf(app.getPackageManager()).installPackage(client);
        // Binding to the helper's MagicBoxService returns a stub whose getVersion is 7, and
        // onServiceConnected is called directly, so the report must carry version 7.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(client.packageName, "MagicBoxService"), new IMagicBoxBinder.Stub() {
                    @Override
                    public int getVersion() {
                        return 7;
                    }
                });
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        Problem problem = Robolectric.buildActivity(Problem.class).setup().get();
        assertTrue(send(problem, "qa client " + System.nanoTime()).getString("sysInfo").contains("专用客户端版本:7"));
        // Sent at once while the helper client's service does not answer: the report says it has not started.
        shadowOf(app).declareActionUnbindable("com.bigzhao.jianrmagicbox.action.SERVICE");
        Problem early = Robolectric.buildActivity(Problem.class).setup().get();
        assertTrue(send(early, "qa early " + System.nanoTime()).getString("sysInfo").contains("专用客户端版本:未启动"));
    }

    private static ProblemList problemList(MainActivity main) {
        // Me-page item 4 opens AppConfig, and its bookmark list item 3 opens ProblemList; each
        // call clicks through again and returns the newly started list.
        TestSupport.item((ListView) main.findViewById(R.id.listView), 4);
        AppConfig settings = TestSupport.opened(main, AppConfig.class);
        TestSupport.item((ListView) settings.findViewById(R.id.bookmark), 3);
        return TestSupport.opened(settings, ProblemList.class);
    }

    /** The list row of the report with that id, once the list has loaded. */
    private static int row(ListView list, String id) throws Exception {
        // Waits for the adapter, then returns the first row whose JSONObject has that id; the
        // AssertionError names the id when the report is missing.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((JSONObject) list.getAdapter().getItem(i)).getString("id").equals(id)) return i;
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    public void adminListsReportsAndAnswersOneWhoseNewStateTheListShows() throws Exception {
        String title = "qa answer me " + System.nanoTime();
        // The report is created directly through the service, whose setProblem reply is the text
        // true, so only the admin side goes through the UI.
        assertEquals("true", post("setProblem", "title", title, "info", "qa text", "email", "qa@mail.example"));
        String id = reports(title).get(0).getString("id");
        MainActivity main = TestSupport.mePage();

        ProblemList list = problemList(main);
        ListView rows = (ListView) list.findViewById(R.id.bookmark);
        TestSupport.item(rows, row(rows, id));
        // With the default device id, tapping the row only shows the refusal text and starts no
        // activity.
        assertTrue(TestSupport.shows(list.getWindow().getDecorView(), "不是你该去的地方"));
        assertNull(shadowOf(list).getNextStartedActivity());

        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("000000000000000");
        list = problemList(main);
        rows = (ListView) list.findViewById(R.id.bookmark);
        int at = row(rows, id);
        // The row's third text is its state, 未修复 before any answer.
        assertEquals("状态:未修复", TestSupport.texts(rows.getAdapter().getView(at, null, rows)).get(2));
        TestSupport.item(rows, at);
        ProblemItemEmail answer = TestSupport.opened(list, ProblemItemEmail.class);
        assertTrue(TestSupport.shows(answer.getWindow().getDecorView(), "标题:" + title));
        ((EditText) answer.findViewById(R.id.info_Edit)).setText("qa fixed");
        answer.findViewById(R.id.re2).performClick();
        answer.findViewById(R.id.button_Update).performClick();
        assertTrue(TestSupport.shows(answer.getWindow().getDecorView(), "邮件发送完毕"));
        // Requests go out in the order made, so the list opened again loads after the answer.
        rows = (ListView) problemList(main).findViewById(R.id.bookmark);
        at = row(rows, id);
        assertEquals("状态:已修复", TestSupport.texts(rows.getAdapter().getView(at, null, rows)).get(2));
    }
}
