/*
 * Checks the tools listed in the me page's 小工具合集 dialog. tool() starts MainActivity once per test,
 * switches to the me tab and taps 小工具合集. It then taps the named tool and returns the decor view of
 * the dialog that tool shows. The tests click texts in that view or on the activity's screen. They
 * then check files under external storage, toasts, or texts on the screen. Steps that need root
 * branch on tool.su(), so each test runs the branch that matches whether su is available.
 */
package com.brineza.jianr_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brineza.toolkit.tool;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The me page's 小工具合集 (MeFragment.showTools) and what each tool does. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * JUnit creates a new test instance for each test method, so every test starts its own
     * MainActivity on its first tool call and reuses it after that.
     */
    private MainActivity activity;

    @BeforeClass
    public static void service() {
        TestSupport.startService();
    }

    @Test
    public void localInstallCopiesIntoHelperClientFolder() throws Exception {
        String ext = Environment.getExternalStorageDirectory().getPath();
        // The installed file is checked later under this same game data folder, in its
        // res/ccbResources/model path.
        new File(ext + "/Android/data/com.huanmeng.zhanjian2/files/MagicBox").mkdirs();
        View dialog = tool("本地安装");
        TestSupport.click(dialog, "安装专用客户端");
        // With no localInstall folder yet, 确定 asks to create one. After 创建, a second 确定 finds the
        // folder empty, and after a file is written, a third 确定 installs it.
        TestSupport.click(dialog, "确定");
        View screen = activity.getWindow().getDecorView();
        assertTrue(TestSupport.shows(screen, "没有检测到localInstall文件夹"));
        TestSupport.click(screen, "创建");
        TestSupport.click(dialog, "确定");
        assertTrue(TestSupport.shows(screen, "文件夹里没有文件"));
        // The file keeps its name in the game's model folder, and its bytes are compared there.
        Files.write(new File(ext + "/jianRMG/localInstall/L_NORMAL_12.muka").toPath(), "mod".getBytes());
        TestSupport.click(dialog, "确定");
        assertTrue(TestSupport.shows(screen, "安装成功"));
        File installed = new File(ext + "/Android/data/com.huanmeng.zhanjian2/files/res/ccbResources/model/L_NORMAL_12.muka");
        assertEquals("mod", new String(Files.readAllBytes(installed.toPath())));
    }

    @Test
    public void downloadsOriginalsOfAnOfferedShipId() throws Exception {
        // The ship list from the service (Network.getCid → MeFragment.setCid) is offered as "id - name"
        // once it has arrived.
        View[] dialogs = new View[1];
        // The tool is reopened on each poll because the search field gets its adapter only after
        // the ship list has arrived. The array keeps the last opened dialog, because the lambda
        // cannot assign a local variable.
        TestSupport.waitFor(() -> ((AutoCompleteTextView) (dialogs[0] = tool("下载官方原版文件"))
                .findViewById(R.id.search)).getAdapter() != null);
        View dialog = dialogs[0];
        AutoCompleteTextView offered = (AutoCompleteTextView) dialog.findViewById(R.id.search);
        ListAdapter ships = offered.getAdapter();
        assertEquals("12 - 响", ships.getItem(0));
        // The listener is called directly with the row's view. Choosing "12 - 响" leaves only the
        // id 12 in the field.
        offered.getOnItemClickListener().onItemClick(null, ships.getView(0, null, null), 0, 0);
        assertEquals("12", offered.getText().toString());
        TestSupport.click(dialog, "下载");
        TestSupport.waitFor(() -> "大概成功了".equals(ShadowToast.getTextOfLatestToast()));
        String mukas = Environment.getExternalStorageDirectory().getPath() + "/jianRMG/mukas/";
        // The test expects the service to provide 12 model files and 6 animation files for ship
        // 12.
        assertEquals(12, new File(mukas + "model").list().length);
        assertEquals(6, new File(mukas + "animations").list().length);
        assertTrue(new File(mukas + "animations/Ship_girl_12.atlasR").length() > 0);
    }

    @Test
    public void downloadsStartedTogetherFinishAndMissingOriginalsAreReported() throws Exception {
        // A second download started while the first runs shares its loading dialog.
        View first = tool("下载官方原版文件");
        View second = tool("下载官方原版文件");
        ((TextView) first.findViewById(R.id.search)).setText("12");
        ((TextView) second.findViewById(R.id.search)).setText("12");
        TestSupport.find(first, "下载").performClick();
        TestSupport.find(second, "下载").performClick();
        // Both downloads finish with one toast each. Once they do, ModTest.dialog is expected to
        // find no dialog showing the shared downloading message.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertNull(ModTest.dialog("正在下载中，请稍后"));
        // Ship 99 has no originals on the server.
        View dialog = tool("下载官方原版文件");
        ((TextView) dialog.findViewById(R.id.search)).setText("99");
        TestSupport.click(dialog, "下载");
        // The third toast belongs to ship 99, which the service has no files for.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rootToolsRepairTheGameOrFailCleanly() throws Exception {
        // 反和谐: without the game or root neither client can be chosen, so 确定 asks for one.
        View dialog = tool("反和谐/修复游戏");
        // Without the game installed or root, both client choices are disabled, so 确定 has no
        // client to act on.
        assertFalse(TestSupport.find(dialog, "修复原版客户端").isEnabled());
        assertFalse(TestSupport.find(dialog, "修复专用客户端").isEnabled());
        TestSupport.click(dialog, "确定");
        assertTrue(TestSupport.shows(activity.getWindow().getDecorView(), "请选择要安装的客户端"));
        // With the game and root, 修复原版客户端 puts the app's prefs file in the game's place.
        ModTest.installPackage("com.huanmeng.zhanjian2", "2.4.0");
        File prefs = new File("/data/data/com.huanmeng.zhanjian2/shared_prefs/Cocos2dxPrefsFile.xml");
        // On hosts without su, the repair step is skipped and only the missing-client prompt above
        // is checked.
        if (tool.su()) {
            prefs.getParentFile().mkdirs();
            // The file is first given content that differs from the asset, so an equal result
            // afterwards shows that the repair overwrote it.
            Files.write(prefs.toPath(), "<map>AABBABAB</map>".getBytes());
            dialog = tool("反和谐/修复游戏");
            TestSupport.click(dialog, "修复原版客户端");
            TestSupport.click(dialog, "确定");
            assertEquals(new String(activity.getAssets().open("Cocos2dxPrefsFile.xml").readAllBytes()),
                    new String(Files.readAllBytes(prefs.toPath())));
        }
        // 删除游戏数据 runs rm -rf on the game's folder through su, or says there is no root.
        TestSupport.click(tool("删除游戏数据"), "确定");
        if (tool.su()) {
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        } else {
            assertTrue(TestSupport.shows(activity.getWindow().getDecorView(), "没有root权限"));
        }
    }

    /** Opens 小工具合集 on the me page (starting MainActivity once) and taps the named tool; returns the dialog it shows. */
    private View tool(String name) {
        if (activity == null) activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.tab)).getChildAt(1).performClick();
        ListView me = (ListView) activity.findViewById(R.id.listView);
        // The row's position is looked up by its text, so the test survives reordering of the list
        // as long as the names stay. The view passed is null and the id is 0.
        me.performItemClick(null, indexOf(me, "小工具合集"), 0);
        // The 小工具合集 dialog lists its tools in listView4.
        ListView tools = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView4);
        tools.performItemClick(null, indexOf(tools, name), 0);
        // Runs the main looper so the tool's own dialog is showing before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Items are compared with equals, so the adapter must hold strings equal to the text. When no
     * item matches, the error names the missing text.
     */
    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) return i;
        }
        throw new AssertionError("no " + text);
    }
}
