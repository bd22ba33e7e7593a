/*
 * A settings screen showing a fixed list of text options. MenuClickListener dispatches on the
 * tapped label to clear the image cache, ask Network for an update check, toggle the ad or log
 * flag stored through tool.getAppConfig and setAppConfig, or open ProblemList. Network replies
 * arrive asynchronously in setData. There, a ">getUpdate" reply either reports that the app is
 * current or shows an upgrade dialog whose buttons may end the process. showDialog is the confirm
 * dialog for the ad toggle and writes the new value only when the user confirms.
 */
package com.brineza.jianr_mg;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.gc.materialdesign.widgets.SnackBar;
import com.umeng.analytics.MobclickAgent;
import com.brineza.net.Network;
import com.brineza.toolkit.Logs;
import com.brineza.toolkit.tool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig extends AppCompatActivity implements ContextLin {
    Network net;
    private List<String> menuList;
    ListView listView;

    /**
     * These labels are also the case keys in MenuClickListener, so renaming one here means
     * renaming the matching case too.
     */
    public List<String> initMenuList() {
        List<String> list = new ArrayList<String>();
        String[] items = {"清空图片缓存", "检查更新", "广告设置", "反馈列表", "切换输出日志开关（不完整）"};
        for (String item : items) {
            list.add(item);
        }
        return list;
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bookmark);
        net = new Network(this);
        listView = (ListView) findViewById(R.id.bookmark);
        menuList = initMenuList();
        // The adapter shows menuList in order, so a tapped position indexes straight into
        // menuList.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menuList));
        listView.setOnItemClickListener(new MenuClickListener());
    }

    class MenuClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Dispatches on the label text rather than the position, so the list order can change
            // without touching the switch.
            String item = menuList.get(position);
            switch (item) {
                case "清空图片缓存":
                    Logs.printf("操作", "清理图片缓存");
                    deleteImageCache();
                    break;
                case "检查更新":
                    try {
                        Logs.printf("操作", "检查更新，当前版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                        // The current version name is sent to net.update, and its reply comes back
                        // in setData under ">getUpdate".
                        net.update(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;

                case "切换测试模式":
                    // Flips the test flag by presence of test.lock: an existing file is deleted,
                    // and a missing one is created.
                    if (new File(Environment.getExternalStorageDirectory() + "/jianRMG/test.lock").exists()) {
                        new File(Environment.getExternalStorageDirectory() + "/jianRMG/test.lock").delete();
                    } else {
                        try {
                            new File(Environment.getExternalStorageDirectory() + "/jianRMG/test.lock").createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    new SnackBar(AppConfig.this, "切换成功，重启软件生效").show();
                    break;
                case "广告设置":
                    // If the config is missing, fails to load or lacks the key, adOn stays false,
                    // so the dialog reports ads as off.
                    JSONObject adConfig = null;
                    try {
                        adConfig = tool.getAppConfig("ad");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean adOn = false;
                    if (adConfig != null)
                        try {
                            adOn = adConfig.getBoolean("ad");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    String str = null;
                    if (adOn) str = "开启";
                    else str = "关闭";
                    // values carries the opposite of the current state, to be written on confirm.
                    // For example, with adOn true the title says ads are on, and pressing the
                    // switch button writes false.
                    showDialog("已" + str + "广告", "当前已" + str + "广告\n" +
                            "开启广告后会在mod界面中显示", new Object[]{!adOn}, new String[]{"取消", "切换"}, "ad");
                    break;

                case "反馈列表":
                    startActivity(new Intent(AppConfig.this, ProblemList.class));
                    break;
                case "切换输出日志开关（不完整）":
                    // state holds the state after toggling. If log is true, state becomes the
                    // "off" text and false is written; if the config is null or log is false,
                    // state is the "on" text and true is written.
                    JSONObject appconfig = tool.getAppConfig("log");
                    String state = "开启";
                    boolean logOn = false;
                    try {
                        if (appconfig == null) {
                            state = "开启";
                        } else {
                            logOn = appconfig.getBoolean("log");
                            if (logOn)//开启了日志则会执行这里
                            {
                                state = "关闭";
                                logOn = true;
                            } else
                                state = "开启";
                        }
                    } catch (JSONException e) {
                    }


                    // A fresh object holding only the "log" key is stored, so the log config keeps
                    // no other entries.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("log", !logOn);
                        tool.setAppConfig("log", jsonObject);
                        new SnackBar(AppConfig.this, "已切换，当前状态：" + state + " 日志").show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                default:

            }
        }

        /**
         * 清空图片缓存，删除jianRMG/imageTmp
         */
        public void deleteImageCache() {
            // Deletes each file directly inside imageTmp first, since File.delete only removes a
            // directory once it is empty.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/imageTmp/");
            if (file.exists()) {
                for (File fileTmp : file.listFiles()
                        ) {
                    fileTmp.delete();
                }
                file.delete();
                new SnackBar(AppConfig.this, "缓存清理完毕", null, null).show();
            } else
                new SnackBar(AppConfig.this, "没有缓存", null, null).show();


        }
    }

    //异网络加载回调到这里
    public void setData(String label, String text) {
        // Error replies show their text as a long toast.
        if (label.equals("error")) {
            Toast.makeText(AppConfig.this, text, Toast.LENGTH_LONG).show();
            return;
        }
        final String answer = text.trim();
        int tagIndex = -1;
        if (label.equals(">getUpdate"))
            tagIndex = 0;
        switch (tagIndex) {
            case 0:
                // A literal "null" reply means no newer version exists.
                if (answer.equals("null")) {
                    new SnackBar(AppConfig.this, "已经是最新版", null, null).show();
                    return;
                }

                MaterialDialog mMaterialDialog = new MaterialDialog(this);
                mMaterialDialog.setTitle("升级");
                boolean state = true;
                String finalUrl1;
                try {
                    // A reply is expected to be JSON with "url" and "info". If parsing fails, the
                    // dialog offers the site address instead and finalState becomes false.
                    finalUrl1 = new JSONObject(answer).getString("url");
                    mMaterialDialog.setMessage(new JSONObject(answer).getString("info"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    finalUrl1 = "http://www.modsite.example/";
                    state = false;
                    mMaterialDialog.setMessage("获取升级信息失败，进入官网？");
                }
                // Copied into final locals so the button listeners below can read them.
                final String finalUrl = finalUrl1;
                final boolean finalState = state;
                mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {//添加"Yes"按钮

                    @Override
                    public void onClick(View v) {
                        // Confirming opens the URL in a browser, then ends the process after
                        // notifying MobclickAgent.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(finalUrl));
                        startActivity(intent);
                        mMaterialDialog.dismiss();
                        MobclickAgent.onKillProcess(AppConfig.this);
                        System.exit(0);
                    }
                });
                mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        try {
                            // Cancel lets the app continue only when the reply parsed and its info
                            // lacks the "必须升级" (must upgrade) text. A mandatory update or an
                            // unparsed reply closes the app instead.
                            if (finalState && !(new JSONObject(answer).getString("info").contains("必须升级")))
                                return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MobclickAgent.onKillProcess(AppConfig.this);
                        System.exit(0);
                    }
                });


                mMaterialDialog.show();

                break;
            default:

                break;
        }
    }

    /**
     * 显示一个开关状态的dialog
     *
     * @param title   标题
     * @param message 内容
     * @param values  确认后写入的值
     * @param buttons 按钮文字，[0]为取消按钮，[1]为确认按钮
     * @param type    设置项类型
     */
    public void showDialog(String title, String message, Object[] values, String[] buttons, final String type) {

        MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle(title);
        mMaterialDialog.setMessage(message);

        mMaterialDialog.setPositiveButton(buttons[1], new View.OnClickListener() {


            @Override

            public void onClick(View v) {
                // Only the "ad" type is handled; for any other type the confirm button leaves the
                // dialog open and stores nothing.
                if (type.equals("ad")) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // values[0] is stored as given and later cast to Boolean, so callers must
                        // pass a Boolean there.
                        jsonObject.put("ad", values[0]);
                        tool.setAppConfig("ad", jsonObject);
                        String str = null;
                        if ((Boolean) values[0]) str = "开启";
                        else str = "关闭";
                        Logs.printf("广告", str);
                        new SnackBar(AppConfig.this, "已" + str + "广告").show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSONException from put or setAppConfig is reported to the user as a
                        // file-permission problem.
                        new SnackBar(AppConfig.this, "设置失败，请检查是否有文件读写权限").show();
                    }

                    mMaterialDialog.dismiss();
                }

            }

        });

        mMaterialDialog.setNegativeButton(buttons[0], new View.OnClickListener() {


            @Override

            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }

        });


        mMaterialDialog.show();
    }
}
