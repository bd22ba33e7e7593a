/*
 * Checks the lines screens. Grid tile 4 opens Lines, whose cards load asynchronously, and a card's
 * view button opens ModifyLines with that card's lines. ModifyLines, started with lines in its
 * data extra, saves an edited line to lines.json in external storage. A later ModifyLines started
 * without the extra reads them back from that file.
 */
package com.brineza.jianr_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brineza.toolkit.tool;
import com.peldavan.materialList.view.MaterialListView;

import java.io.File;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The service's lines (Lines) and the line editor (ModifyLines). */
@RunWith(RobolectricTestRunner.class)
public class LinesTest {
    @BeforeClass
    public static void service() {
        TestSupport.startService();
    }

    @Test
    public void linesShowAsCardsAndOpenInModifyLines() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.frameLayout);
        grid.getAdapter().getView(4, null, grid).performClick(); // 台词文本
        Lines lines = TestSupport.opened(main, Lines.class);
        MaterialListView list = (MaterialListView) lines.findViewById(R.id.materialList);
        // The cards arrive after a background load, so the test waits until the adapter holds
        // three.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The list has no child views until it is measured and laid out; a fixed 480 by 2000 pass
        // creates the first card.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View card = list.getChildAt(0);
        assertTrue(TestSupport.shows(card, "响 台词"));
        TestSupport.click(card, "查看");
        ModifyLines modify = TestSupport.opened(lines, ModifyLines.class);
        View screen = modify.getWindow().getDecorView();
        // The editor reports how many lines it received, here three.
        assertTrue(TestSupport.shows(screen, "共3条台词"));
        assertTrue(TestSupport.shows(screen, "秘书舰：司令官，有什么事吗？"));
    }

    @Test
    public void modifyLinesChangesOneAndKeepsThem() throws Exception {
        // The lines arrive as a JSON object in the data extra; position 1 of the list holds the
        // second key.
        Intent given = new Intent(RuntimeEnvironment.getApplication(), ModifyLines.class)
                .putExtra("data", "{\"获得\":\"大和，参上。\",\"出征\":\"出击！\"}");
        ModifyLines modify = Robolectric.buildActivity(ModifyLines.class, given).setup().get();
        ListView list = (ListView) modify.findViewById(R.id.linesList);
        list.performItemClick(null, 1, 0);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The edit dialog's text field is found by the line's current value.
        EditText text = (EditText) TestSupport.find(dialog, "出击！");
        text.setText("第一舰队，出击！");
        TestSupport.click(dialog, "保存");
        File kept = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/lines.json");
        // Saving writes the object, with the changed key, to jianRMG/lines.json on external
        // storage.
        assertEquals("第一舰队，出击！", new JSONObject(tool.getFileJSON(kept)).getString("出征"));

        // Started with no extra, the editor reads the saved file and lists each line as key：value.
        ModifyLines again = Robolectric.buildActivity(ModifyLines.class).setup().get();
        assertTrue(TestSupport.shows(again.getWindow().getDecorView(), "出征：第一舰队，出击！"));
        assertTrue(TestSupport.shows(again.getWindow().getDecorView(), "获得：大和，参上。"));
    }
}
