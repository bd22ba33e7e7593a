/*
 * Edits a flat JSON object that maps line keys to texts. onCreate parses the "data" extra, or the
 * saved jianRMG/lines.json when there is none, and falls back to an empty object if parsing fails.
 * showLines rebuilds the key list and the adapter together, so a tapped row maps straight to its
 * key. edit's save writes the whole object back to the file and refreshes the list.
 */
package com.brineza.jianr_mg;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.widgets.SnackBar;
import com.umeng.analytics.MobclickAgent;
import com.brineza.toolkit.Logs;
import com.brineza.toolkit.tool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改台词：列出传入的台词(键和文本)，点一条修改，保存在jianRMG/lines.json；不带数据打开时显示保存过的台词
 */
public class ModifyLines extends AppCompatActivity {
    private final File linesFile = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/lines.json");
    private JSONObject lines;
    /**
     * keys holds the keys in the same order as the adapter rows; showLines must fill both
     * together, or a tap would edit the wrong line.
     */
    private List<String> keys = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_lines);
        setTitle("修改台词");
        TextView title = (TextView) findViewById(R.id.linesTitle);
        ListView list = (ListView) findViewById(R.id.linesList);
        String data = getIntent().getStringExtra("data");
        // If this text is not valid JSON, the catch below starts from an empty object.
        if (data == null) data = tool.getFileJSON(linesFile);
        try {
            lines = new JSONObject(data);
        } catch (JSONException e) {
            lines = new JSONObject();
        }
        // The count is set only once, here; edit is only reached with keys already in the object,
        // so saving changes values but never the count.
        title.setText(lines.length() == 0 ? "没有台词" : "共" + lines.length() + "条台词，点击修改");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        showLines();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                edit(keys.get(position));
            }
        });
    }

    private void showLines() {
        keys.clear();
        adapter.clear();
        for (Iterator<String> it = lines.keys(); it.hasNext(); ) {
            String key = it.next();
            keys.add(key);
            // Each row reads "key：text", so key "a" with text "hi" shows as "a：hi".
            adapter.add(key + "：" + lines.optString(key));
        }
    }

    private void edit(final String key) {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(key);
        final EditText text = new EditText(this);
        text.setText(lines.optString(key));
        dialog.setContentView(text);
        dialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The object is changed before the file is written; if the write fails, the
                    // change stays in memory and goes to disk with the next successful save.
                    lines.put(key, text.getText().toString());
                    // Creates the jianRMG folder when it is missing, since PrintWriter cannot
                    // create missing folders and would throw FileNotFoundException.
                    linesFile.getParentFile().mkdirs();
                    // PrintWriter truncates the file, so each save replaces it with the whole
                    // object.
                    PrintWriter pw = new PrintWriter(linesFile);
                    pw.write(lines.toString());
                    pw.close();
                    Logs.printf("修改台词", key);
                    showLines();
                    new SnackBar(ModifyLines.this, "已保存").show();
                } catch (JSONException | FileNotFoundException e) {
                    new SnackBar(ModifyLines.this, "保存失败：" + e.getMessage()).show();
                }
                // The dialog closes whether or not the save worked; the snackbar tells the user
                // which.
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
