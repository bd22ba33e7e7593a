/*
 * Lists the mods stored as subfolders of jianRMG on external storage, each described by its own
 * list.json, as dismissible cards, and installs or restores them either through a root shell into
 * the game's /data/data folder or by copying files into the dedicated client's folders. onCreate
 * starts two background threads: one fetches a channel list and, if any listed package is
 * installed, posts arg1=1 so the handler opens a chooser that sets gamePath; the other scans the
 * mod folders, posts arg1=10 so cards are built on the main thread, then asks Network for server
 * data on those mods. Server results come back through setData, which compares versions, offers
 * upgrades and enqueues DownloadManager downloads. A card's right-button label doubles as its
 * install state and is derived from the install.lock and installRoot.lock marker files in the mod
 * folder.
 */
package com.brineza.jianr_mg;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.peldavan.materialList.card.Card;
import com.peldavan.materialList.card.CardProvider;
import com.peldavan.materialList.card.OnActionClickListener;
import com.peldavan.materialList.card.action.TextViewAction;
import com.peldavan.materialList.listeners.OnDismissCallback;
import com.peldavan.materialList.listeners.RecyclerItemClickListener;
import com.peldavan.materialList.view.MaterialListView;
import com.gc.materialdesign.widgets.SnackBar;
import com.squareup.picasso.RequestCreator;
import com.umeng.analytics.MobclickAgent;
import com.brineza.net.DataModel;
import com.brineza.net.Network;
import com.brineza.toolkit.JsonOpen;
import com.brineza.toolkit.Logs;
import com.brineza.toolkit.tool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setData is the ContextLin callback this activity overrides; the labels it handles,
 * ">getDataList" and ">getDownload", match the Network requests made from onCreate and from the
 * upgrade dialogs.
 */
public class DownloadList extends AppCompatActivity implements ContextLin {
    /**
     * Optional intent extra; when set, loadLocalMods opens the install flow for the mod with this
     * class name as soon as its card is added.
     */
    String className;
    /**
     * 游戏包名
     */
    private String gamePath = "com.huanmeng.zhanjian2";
    String md5exec = "md5";
    private JsonOpen js;
    private MaterialListView mListView;
    private Network net;
    /**
     * Models read from the local list.json files by the scan thread; restMod looks mods up here by
     * class name.
     */
    private List<DataModel> fileData;
    /**
     * Collects both local models (appended in loadLocalMods) and server models (appended in
     * setData); the upgrade dialogs search it by class name to request a download.
     */
    private List<DataModel> dataModels;
    /**
     * Scratch slot the scan thread writes each parsed model into before adding it to fileData.
     */
    private DataModel dmodel;
    /**
     * Set by restMod to the mod it is restoring, so the cancel button of the full-package dialog
     * can recreate that mod's install.lock.
     */
    private DataModel model;
    /**
     * Server models keyed by class name, filled by ">getDownload" results that arrive while no
     * upgrade is pending.
     */
    private Map<String, DataModel> netFileData;
    /**
     * Installed channel packages found by the channel thread; showChannels appends the default
     * package before offering the list.
     */
    private List<String> channels;
    /**
     * Null until the user accepts an upgrade; once set it stays set, and every later
     * ">getDownload" result is downloaded instead of being stored in netFileData.
     */
    JSONArray updateModName;

    @Override
    public void onResume() {
        super.onResume();
        Logs.printf("下载列表","Resume");
        // Starts the analytics session timer; it must be paired with the onPause call below so
        // session length is measured.
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        Logs.printf("下载列表","Pause");
        // Ends the analytics session started in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logs.printf("下载列表","Destroy");
        // Drops all cards from the adapter before the activity goes away.
        mListView.getAdapter().clearAll();
        // Unbinds only when a service connection has been stored in the field.
        if(connection != null)
            unbindService(connection);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_list);
        mListView = (MaterialListView) findViewById(R.id.materialList);
        setTitle("下载列表");
        js = new JsonOpen();
        net = new Network(this);
        // Root folder for all mods; each subfolder is one mod named by its class name.
        final File dataDir = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/");
        // Creating the folder first means listFiles in the scan thread returns an empty array
        // instead of null on a fresh install.
        dataDir.mkdirs();
        fileData = new ArrayList<>();
        dataModels = new ArrayList<>();
        netFileData = new HashMap<>();
        channels = new ArrayList<>();
        // May be null when the activity is opened without the extra; every later use is guarded by
        // a null check.
        className = getIntent().getStringExtra("className");
        if (className != null) {
            Logs.printf("下载列表","调用列表安装:" + className);
        }
        // Network access runs off the main thread, as Android requires; any IO or JSON error is
        // printed and no chooser is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL("http://client.modhub.example/channels.json");
                    conn = (HttpURLConnection) url.openConnection();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    //获取json数据
                    String line;//临时
                    // Lines are joined without separators, which is harmless for JSON since
                    // newlines are only whitespace there.
                    String data = "";//定义json数据
                    while ((line = reader.readLine()) != null) {
                        data += line;
                    }
                    // Expects an object shaped like {"channels":["pkg.a","pkg.b"]}; only packages
                    // installed on this device are kept.
                    JSONArray json = new JSONObject(data).getJSONArray("channels");
                    for (int i = 0; i < json.length(); i++) {
                        if (tool.isAppInstalled(DownloadList.this, json.getString(i))) {
                            channels.add(json.getString(i));
                        }
                    }
                    // The chooser opens only when at least one channel package is installed;
                    // otherwise gamePath keeps its default.
                    if (channels.size() != 0) {
                        Message message = new Message();
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Scans the mod folders off the main thread, then hands the result to the handler so cards
        // are added on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DataModel> listE = new ArrayList<>();
                JSONArray list = new JSONArray();
                String string = "";
				/*
				获取所有加载成功的mod数据
				 */
                for (File f : dataDir.listFiles()) {
                    // Only subfolders are mods; loose files in the root are skipped, and a folder
                    // without a readable list.json gives null and is left out.
                    if (!f.isFile()) {
                        dmodel = getFileData(f);
                        if (dmodel != null) {
                            fileData.add(dmodel);
                        }
                    }
                }
			/*
			遍历列表
			 */
                for (DataModel d : fileData) {
                    listE.add(d);
                    list.put(d.getClassName());
                    string += d.getModName() + "|" + d.getClassName() + "\n";
                }
				/*
				构建消息，交给主线程加载列表
				 */
                Message message = handler.obtainMessage();
                // Code 10 makes the handler call loadLocalMods with this list.
                message.arg1 = 10;
                message.obj = listE;
                Logs.printf("下载列表","扫描下载列表" + string);
                handler.sendMessage(message);
                /*
                向服务器查询以上mod的数据
                 */
                net.getDataList(list.toString());
            }
        }).start();
		/*
		设置列表监听器
		 */
        listViewListener();

    }

    /**
     * Dispatches on arg1 from the worker threads and receivers: 1 opens the channel chooser, 2 to
     * 5 show fixed toasts, 6 shows msg.obj as a snackbar, 7 relabels a card to restore, 8 and 9
     * show snackbars whose button opens a web page, and 10 loads local mods.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1:
                    showChannels();
                    break;
                case 2:
                    Toast.makeText(DownloadList.this, "安装成功，重启游戏生效", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(DownloadList.this, "安装失败", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(DownloadList.this, "卸载成功，重启游戏生效", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(DownloadList.this, "卸载成功", Toast.LENGTH_LONG).show();
                    break;

                case 6:
                    new SnackBar(DownloadList.this, msg.obj.toString()).show();
                    break;
                case 7:
                    // Keeps the last card whose tag's class name equals msg.obj and sets its right
                    // button to the restore label.
                    Card card = null;
                    for (int i = 0; i < mListView.getAdapter().getItemCount(); i++) {
                        DataModel data = (DataModel) mListView.getAdapter().getCard(i).getTag();
                        if (data.getClassName().equals(msg.obj.toString())) {
                            card = mListView.getAdapter().getCard(i);
                        }
                    }
                    ((TextViewAction) card.getProvider().getAction(R.id.right_text_button)).setText("还原");
                    new SnackBar(DownloadList.this, "安装完毕，提督桑请重开游戏看看效果哦~").show();
                    break;

                case 8:
                    new SnackBar(DownloadList.this, msg.obj.toString(), "下载专用客户端", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://client.modhub.example"));
                            startActivity(intent);//打开魔改专用客户端下载页
                        }
                    }).show();
                    break;
                case 9:
                    new SnackBar(DownloadList.this, "不再支持FULL版", "下载", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://www.modhub.example/"));
                            startActivity(intent);//打开魔改专用客户端下载页
                        }
                    }).show();
                    break;
                case 10:
                    // Builds the cards on the main thread, then attaches the checkbox listeners
                    // from a separate thread.
                    loadLocalMods((List<DataModel>) msg.obj);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Calls initCheckBox again after any exception, with no delay and no
                            // retry limit, until one pass finishes.
                            boolean failed = true;
                            while (failed) {
                                try {
                                    initCheckBox();
                                    failed = false;
                                } catch (Exception e) {
                                    failed = true;
                                }
                            }
                        }
                    }).start();

                    break;
            }
        }
    };


    //读取List中的data
    private DataModel getFileData(File f) {
        // Looks only at the folder's direct children; the first file named list.json is read and
        // parsed with js.getDownload.
        for (File fi : f.listFiles()) {
            if (fi.getName().equals("list.json")) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader(fi));
                    String line = "";
                    String data = "";
                    while ((line = br.readLine()) != null) {
                        data += line;
                    }
                    br.close();
                    // Returns as soon as list.json is parsed; a read error falls through to the
                    // null return, so the mod is left out of the list.
                    return js.getDownload(data);
                } catch (FileNotFoundException e) {
                    Logs.printf("下载列表", "221 E:" + e.getMessage());
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logs.printf("下载列表", "225 E:" + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Checked in onDestroy before unbinding.
     */
    ServiceConnection connection;

    /**
     * Builds one mod card whose tag is the model; both buttons read the tag back to find the mod
     * folder and to act on it.
     */
    private Card getCard(String title, String sub, String img, final DataModel tag) {
        // install.lock marks a root install into the game folder, giving the restore label; with
        // no lock the label is install.
        File jsonFile = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + tag.getClassName() + "/install.lock");
        String state;
        if (jsonFile.exists()) {
            state = "还原";
        } else {
            state = "安装";
        }
        // installRoot.lock marks a root-free install into the dedicated client and overrides the
        // other label, so a folder with both locks shows the root-free restore label.
        File rootFile = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + tag.getClassName() + "/installRoot.lock");
        if (rootFile.exists()) {
            state = "免ROOT还原";
        }
        /**
         * 构建卡片
         */
        CardProvider card = new Card.Builder(this)
                .setTag(tag)
                .setDismissible()
                .withProvider(new CardProvider<>())
                .setLayout(R.layout.material_basic_image_buttons_card_layout)
                .setTitle(title)
                .setTitleGravity(Gravity.END)
                .setDescription(sub)
                .setDescriptionGravity(Gravity.END)
                .setDrawable(img)
                .setCheckBox(false)
                .setDrawableConfiguration(new CardProvider.OnImageConfigListener() {
                    @Override
                    public void onImageConfigure(@NonNull RequestCreator requestCreator) {
                        // Picasso requires a resize before centerCrop; images are scaled to
                        // 240x320 and cropped to fill it.
                        requestCreator.resize(240, 320);
                        requestCreator.centerCrop();
                    }
                })
                .addAction(R.id.left_text_button, new TextViewAction(this)
                        .setText("删除")
                        .setTextResourceColor(R.color.black_button)
                        .setListener(new OnActionClickListener() {
                            @Override
                            public void onActionClicked(View view, Card card) {
                                // Deletes the whole mod folder; deleteFiles returns true whenever
                                // the folder existed, so the card is dismissed even if some files
                                // could not be removed.
                                if (deleteFiles(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + ((DataModel) card.getTag()).getClassName() + "/")) {
                                    card.dismiss();
                                    Logs.printf("删除Mod", ((DataModel) card.getTag()).getClassName());
                                } else {
                                    new SnackBar(DownloadList.this, "删除失败").show();
                                    Logs.printf("删除Mod", "删除失败");
                                }

                            }
                        }))
                .addAction(R.id.right_text_button, new TextViewAction(this)
                        .setText(state)
                        .setTextColor(Color.MAGENTA)
                        .setListener(new OnActionClickListener() {
                            @Override
                            public void onActionClicked(View view, Card card) {
                                // Finds the adapter card with the same class name as this card's
                                // tag, keeping the last match; its label decides which action
                                // runs.
                                Card card1 = null;
                                for (int i = 0; i < mListView.getAdapter().getItemCount(); i++) {
                                    DataModel data = (DataModel) mListView.getAdapter().getCard(i).getTag();
                                    if (data.getClassName().equals(tag.getClassName())) {
                                        card1 = mListView.getAdapter().getCard(i);
                                    }
                                }
                                // VerifyMod is checked first; if it fails no install or restore
                                // runs and the user is asked to download the mod again.
                                if (tool.VerifyMod((DataModel) card.getTag())) {//如果文件没损坏
                                    if (((TextViewAction) card1.getProvider().getAction(R.id.right_text_button)).getText().equals("安装")) {
                                        // With the dedicated client's package or its MagicBox
                                        // folder under the game's external data present, the
                                        // client dialog opens; otherwise the root install dialog
                                        // is shown.
                                        if (tool.isAppInstalled(DownloadList.this, "com.bigzhao.jianrmagicbox") || new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.huanmeng.zhanjian2/files/MagicBox/").exists()) {//判断是否安装了魔改专用客户端
                                            showbigzhao(tag, null, card);
                                        } else {
                                            showDialog("提示",
                                                    "安装mod需要ROOT权限，同时需要联网，请不要断开网络",
                                                    new String[]{"install", ((DataModel) card.getTag()).getClassName()});
                                        }
                                    } else if (((TextViewAction) card1.getProvider().getAction(R.id.right_text_button)).getText().equals("还原")) {//判断是不是还原
                                        // The toast appears only when restMod reports success;
                                        // restMod shows its own snackbar on failure.
                                        if (restMod(((DataModel) card.getTag()).getClassName())) {
                                            Logs.printf("下载列表", "还原Mod" + ((DataModel) card.getTag()).getClassName());
                                            Toast.makeText(DownloadList.this, "还原成功", Toast.LENGTH_LONG).show();
                                        }
                                    } else if (((TextViewAction) card1.getProvider().getAction(R.id.right_text_button)).getText().equals("免ROOT还原")) {
                                        // The "res" mode only changes the dialog title; the same
                                        // three-option list is offered.
                                        showbigzhao(tag, "res", card);
                                    }
                                } else {
                                    new SnackBar(DownloadList.this, "文件缺失，请重新下载mod").show();
                                }
                            }
                        }));
        // A missing image path and the literal text "null" both fall back to the bundled no-icon
        // drawable.
        if (img == null || img.equals("null")) {//判断图片是否存在，是否使用默认图标
            card.setDrawable(R.drawable.noicon);
        }
        // Set after the fallback, so cv mods always show the cv drawable whatever the image path
        // is.
        if (tag.getModType().equals("cv")) {//如果是CV包，更改图标
            card.setDrawable(R.drawable.cv);
        }
        // endConfig returns from the provider to the builder so the finished card can be built.
        return card.endConfig().build();
    }

    /**
     * 还原mod
     *
     * @param className
     * @return
     */
    private boolean restMod(String className) {
        /**
         * 判断手机是否具有ROOT权限
         */
        if (!tool.su()) {
            new SnackBar(this, "没有ROOT权限，请检查").show();
            Logs.printf("下载列表", "314: i:没有ROOT权限");
            return false;
        }
        // 命令前缀与游戏数据目录
        String[] cmd = new String[]{"cat ", "/data/data/" + gamePath};
        DataModel mod = null;
        for (int i = 0; i < fileData.size(); i++) {
            if (fileData.get(i).getClassName().equals(className)) {
                // Stores the match in the model field as well, for the cancel branch of
                // showDialog.
                model = mod = fileData.get(i);
                break;
            }
        }
        System.out.println(className);
        // Without a local model there are no file names or install paths to restore, so the
        // restore stops here.
        if (mod == null) {
            Logs.printf("下载列表", "还原失败，Mod信息为空");
            new SnackBar(this, "还原失败").show();
            return false;
        }
        /**
         * 还原前把备份文件移入游戏包名目录
         */
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + mod.getClassName() + "/.backup/");
        if (!new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + mod.getClassName() + "/.backup/" + "com.huanmeng.zhanjian2/").exists()) {
            new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + mod.getClassName() + "/.backup/" + "com.huanmeng.zhanjian2/").mkdirs();
        }
        if (file.exists()) {
            for (File f : file.listFiles()) {
                if (f.isFile()) {
                    f.renameTo(new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + mod.getClassName() + "/.backup/" + "com.huanmeng.zhanjian2/" + f.getName()));
                }
            }
        }
        try {
            File fi = null;
            // One su shell per restore; commands are written to its standard input line by line.
            Process process = Runtime.getRuntime().exec("su");
            BufferedWriter bout = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
            InputStream inputStream1 = null;
            /**
             * 判断备份文件里是不是存在空文件
             */
            for (int i = 0; i < mod.getModNameFile().size(); i++) {
                fi = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + mod.getClassName() + "/.backup/" + gamePath + "/" + mod.getModNameFile().get(i));//备份文件
                if (fi.exists()) {
                    inputStream1 = new FileInputStream(fi);
                    if (inputStream1.available() == 0) {
                        Logs.printf("下载列表", "备份文件不存在或者备份文件大小为0，还原mod为" + mod.getClassName());
                        new SnackBar(this, "备份文件失效，取消还原").show();
                        inputStream1.close();
                        return false;
                    }
                }

            }

            // Second pass over the parallel lists getModNameFile and getModInstallPath; index i in
            // one must describe the same file as index i in the other.
            for (int i = 0; i < mod.getModNameFile().size(); i++) {
                fi = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + mod.getClassName() + "/.backup/" + gamePath + "/" + mod.getModNameFile().get(i));//备份文件
                if (fi.exists()) {
                    inputStream1 = new FileInputStream(fi);
                }
                if (fi.exists() && inputStream1 != null && inputStream1.available() > 0) {//判断文件存在
                    String moduleClassName = cmd[0] + Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + mod.getClassName() + "/.backup/" + gamePath + "/" + mod.getModNameFile().get(i) + " > " + cmd[1] + mod.getModInstallPath().get(i) + mod.getModNameFile().get(i) + "\n";//备份文件
                    // Example: install path "/files/hot/" and name "x.png" give cp
                    // '<sdcard>/jianRMG/<class>/.backup/<pkg>/x.png'
                    // '/data/data/<pkg>/files/hot/x.png', with both paths passed through
                    // shellQuote.
                    String copy = "cp " + tool.shellQuote(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + mod.getClassName() + "/.backup/" + gamePath + "/" + mod.getModNameFile().get(i)) + " " + tool.shellQuote(cmd[1] + mod.getModInstallPath().get(i) + mod.getModNameFile().get(i)) + "\n";
                    Log.e("restore", copy);
                    Logs.printf("下载列表", "还原：" + copy);
                    bout.write(copy);
                    bout.flush();
                } else {
                    Logs.printf("下载列表", "判断备份文件不存在，可能是Full包，Mod为：" + mod.getClassName());
                    showDialog("提示？",
                            "检测到提督桑的游戏客户端可能是FULL包，尝试用FULL包的形式来还原？\n删除:" + mod.getModNameFile().get(i),
                            new String[]{"restMod", mod.getModInstallPath().get(i) + mod.getModNameFile().get(i)});
                }
                if (inputStream1 != null) {
                    inputStream1.close();
                }
            }

            // Closing the writer ends the shell's input so it exits after the queued commands; the
            // method does not wait for them, so true means the commands were sent.
            bout.close();
            File file2 = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + mod.getClassName() + "/install.lock");
            // Removing install.lock makes getCard show the install label again the next time the
            // list is built.
            file2.delete();
            // Finds the card of the restored mod, keeping the last match, so its label can be
            // reset now.
            Card card = null;
            for (int i = 0; i < mListView.getAdapter().getItemCount(); i++) {
                DataModel data = (DataModel) mListView.getAdapter().getCard(i).getTag();
                if (data.getClassName().equals(className)) {
                    card = mListView.getAdapter().getCard(i);
                }
            }
            File rootFile = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + mod.getClassName() + "/installRoot.lock");
            // A remaining root-free install keeps its own restore label; otherwise the card goes
            // back to install.
            if (rootFile.exists()) {
                ((TextViewAction) card.getProvider().getAction(R.id.right_text_button)).setText("免ROOT还原");
            } else {
                ((TextViewAction) card.getProvider().getAction(R.id.right_text_button)).setText("安装");
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Logs.printf("下载列表", "397 E:还原失败：" + e.getMessage());
            new SnackBar(this, "还原失败:" + e.getMessage()).show();
            return false;
        }
    }

    /**
     * Removes one file under /data/data/<gamePath> through su; restMod's full-package dialog
     * passes installPath plus file name, for example "/files/hot/x.png".
     */
    public void delete(String string) {
        try {
            String command = "rm -f " + tool.shellQuote("/data/data/" + gamePath + string) + "\n";
            Log.e("delect", command);
            Logs.printf("删除文件", command);
            Process process = Runtime.getRuntime().exec("su");
            BufferedWriter bout = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
            bout.write(command);
            // The command is only written and the shell input closed; the result of rm is not
            // read.
            bout.flush();
            bout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //删除目录包括子目录
    private boolean deleteFiles(String delpath) {
        System.out.println(delpath);
        Logs.printf("下载列表", "删除路径" + delpath);
        File file = new File(delpath);
        if (!file.exists()) {
            return false;
        }

        File[] felist = file.listFiles();
        // Per-file delete results are ignored, so true does not prove everything was removed.
        for (File fe : felist) {
            if (fe.isFile()) {
                fe.delete();//如果为文件则直接删除
            } else {
                deleteFiles(fe.getAbsolutePath());//如果为文件夹就递归删除
            }
        }
        // Removes the folder itself last, after its children, because a non-empty folder cannot be
        // deleted.
        file.delete();
        return true;
    }

    private void listViewListener() {
        // Dismissing a card needs no extra work here; the delete button has already removed the
        // files.
        mListView.setOnDismissCallback(new OnDismissCallback() {
            @Override
            public void onDismiss(@NonNull Card card, int i) {
            }
        });
        mListView.addOnItemTouchListener(new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull Card card, int i) {
            }

            // A long press opens MessageView for the pressed card's mod, passing its class name as
            // the extra.
            @Override
            public void onItemLongClick(@NonNull Card card, int i) {
                Intent intent = new Intent(DownloadList.this, MessageView.class);
                intent.putExtra("className", ((DataModel) card.getTag()).getClassName());
                startActivity(intent);
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((LinearLayoutManager) mListView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                mListView.getAdapter().getItemCount();

                // Returning false leaves the touch unconsumed, so the list still scrolls and its
                // items still get clicks.
                return false;
            }
        });
    }

    /**
     * 显示弹出框
     */
    public void showChannels() {
        final MaterialDialog toolsDialog = new MaterialDialog(this);// 对话框
        toolsDialog.setTitle("检测到渠道服");
        Toast.makeText(this, "请选择要安装或还原的渠道服", Toast.LENGTH_LONG).show();
        View view = LayoutInflater.from(this).inflate(R.layout.small_tools, null);
        ListView listView = (ListView) view.findViewById(R.id.listView4);
        // The default package is added last so the standard build can always be picked even when a
        // channel build is installed.
        channels.add("com.huanmeng.zhanjian2");
        listView.setAdapter(new ArrayAdapter(DownloadList.this, android.R.layout.simple_list_item_1, channels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only gamePath changes; cards and lock files are not re-read.
                gamePath = channels.get(i);//安装与还原操作是对应游戏包名来的
                Logs.printf("下载列表", "渠道服：" + gamePath);
                toolsDialog.dismiss();
            }
        });
        toolsDialog.setContentView(view);
        toolsDialog.show();
    }

    /**
     * 显示弹出框
     */
    public void showbigzhao(final DataModel model, String mode, final Card card) {
        final MaterialDialog toolsDialog = new MaterialDialog(this);// 对话框
        toolsDialog.setTitle("检测到魔改专用客户端");
        if (mode != null) {
            if (mode.equals("res")) {
                toolsDialog.setTitle("请选择“还原官方原版”");
            }
        }
        View view = LayoutInflater.from(this).inflate(R.layout.small_tools, null);
        ListView listView = (ListView) view.findViewById(R.id.listView4);
        String[] stringContent = {"免ROOT安装到专用客户端", "还原(专用客户端)", "依旧安装到原版中"};
        // cv mods get only root-free install and uninstall; other mods get install, client restore
        // and root install into the game.
        stringContent = model.getModType().equals("cv") ? new String[]{"免ROOT安装到专用客户端", "卸载"} : stringContent;
        final String[] items = stringContent;
        listView.setAdapter(new ArrayAdapter(DownloadList.this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Dispatches on the visible item text, so the case labels must match the strings
                // in the arrays above.
                switch (items[i]) {
                    case "免ROOT安装到专用客户端":
                        Logs.printf("下载列表", "用户选择免ROOT安装:" + model.getClassName());
                        // Without an id the client target folder cannot be built, and returning
                        // here also leaves the dialog open.
                        if (model.getJian_Id() == null) {
                            new SnackBar(DownloadList.this, "安装失败：数据陈旧，请删除并重新下载本mod").show();
                            return;
                        }
                        try {
                            // For cv mods the id field holds a JSON array text such as
                            // ["12","15"], giving one pass per id; other mods get a one-element
                            // array, so the outer loop runs once.
                            JSONArray cvId = model.getModType().equals("cv") ? new JSONArray(model.getJian_Id()) : new JSONArray();
                            if (!model.getModType().equals("cv")) {
                                cvId.put(model.getJian_Id());
                            }
                            /**
                             * 循环CV配置文件
                             */
                            for (int i1 = 0; i1 < cvId.length(); i1++) {
                                /**
                                 * 循环安装
                                 */
                                for (int j = 0; j < model.getModInstallPath().size(); j++) {
                                    File source = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + model.getClassName() + "/" + model.getModNameFile().get(j));
                                    // Client target path: the install path with "/hot/" swapped
                                    // for "/res/", for example "files/hot/voice/" becomes
                                    // "files/res/voice/", under the client's external data folder.
                                    String obPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.bigzhao.jianrmagicbox/" + (model.getModInstallPath().get(j)).replace("/hot/", "/res/");
                                    if (model.getModType().equals("cv")) {
                                        // cv files go into a folder per id, for example
                                        // files/res/voice/12.
                                        obPath += cvId.getString(i1);
                                    }
                                    File ob = new File(obPath);//专用客户端安装路径
                                    if (!ob.exists()) {
                                        ob.mkdirs();
                                    }
                                    // Copies with overwrite set, so installing again replaces
                                    // files already there.
                                    tool.copyFile(source.getAbsolutePath(), ob.getAbsolutePath() + "/" + source.getName(), true);
                                    // When the game's external data has a MagicBox folder, each
                                    // file is also copied there under the same swapped path,
                                    // without the cv id.
                                    if (new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.huanmeng.zhanjian2/files/MagicBox/").exists()) {
                                        String obPath1 = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.huanmeng.zhanjian2/" + (model.getModInstallPath().get(j)).replace("/hot/", "/res/");
                                        File ob1 = new File(obPath1);
                                        if (!ob1.exists()) {
                                            ob1.mkdirs();
                                        }
                                        tool.copyFile(source.getAbsolutePath(), ob1.getAbsolutePath() + "/" + source.getName(), true);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((TextViewAction) card.getProvider().getAction(R.id.right_text_button)).setText("免ROOT还原");
                        try {
                            new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + model.getClassName() + "/installRoot.lock").createNewFile();//已安装标志
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        new SnackBar(DownloadList.this, "免ROOT安装成功,重启游戏生效").show();
                        Logs.printf("下载列表", "免ROOT安装完成,Mod信息：\n" + model.toString() + "\n");
                        break;
                    case "还原(专用客户端)":
                        Logs.printf("下载列表", "用户选择免ROOT还原:" + model.getClassName());
                        boolean restored = true;
                        // Deletes each mod file from the game's MagicBox copy when that folder
                        // exists, then from the client folder.
                        for (int j = 0; j < model.getModInstallPath().size(); j++) {
                            if (new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.huanmeng.zhanjian2/files/MagicBox/").exists()) {
                                File ob = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.huanmeng.zhanjian2/" + (model.getModInstallPath().get(j)).replace("/hot/", "/res/"));
                                if (ob.exists()) {
                                    File ob1 = new File(ob.getAbsolutePath() + "/" + model.getModNameFile().get(j));
                                    ob1.delete();
                                }
                            }
                            File ob = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.bigzhao.jianrmagicbox/" + (model.getModInstallPath().get(j)).replace("/hot/", "/res/"));
                            // A missing client folder stops the loop and reports failure, but the
                            // lock is still removed and the label reset below.
                            if (!ob.exists()) {
                                Logs.printf("下载列表", "安装路径不存在，取消还原：" + ob.getAbsolutePath());
                                restored = false;
                                break;
                            }
                            File ob1 = new File(ob.getAbsolutePath() + "/" + model.getModNameFile().get(j));
                            ob1.delete();


                        }
                        if (restored) {
                            new SnackBar(DownloadList.this, "还原完成").show();
                            Logs.printf("下载列表", "还原完成");
                        } else {
                            new SnackBar(DownloadList.this, "安装路径不存在，取消还原").show();
                        }
                        new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + model.getClassName() + "/installRoot.lock").delete();
                        ((TextViewAction) card.getProvider().getAction(R.id.right_text_button)).setText("安装");

                        break;
                    case "依旧安装到原版中":
                        // Falls back to the root install path into the game's own folder.
                        showDialog("提示",
                                "安装mod需要ROOT权限，同时需要联网，请不要断开网络",
                                new String[]{"install", model.getClassName()});
                        break;
                    case "卸载":
                        Logs.printf("下载列表", "用户选择卸载：" + model.getClassName());
                        if (model.getJian_Id() == null) {
                            new SnackBar(DownloadList.this, "安装失败：数据陈旧，请删除并重新下载本mod").show();
                            return;
                        }
                        try {
                            // Uninstall builds the same id list as install but removes whole
                            // target folders instead of single files.
                            JSONArray cvId = model.getModType().equals("cv") ? new JSONArray(model.getJian_Id()) : new JSONArray();
                            if (!model.getModType().equals("cv")) {
                                cvId.put(model.getJian_Id());
                            }
                            /**
                             * 循环CV配置文件
                             */
                            for (int i1 = 0; i1 < cvId.length(); i1++) {
                                /**
                                 * 循环卸载
                                 */
                                for (int j = 0; j < model.getModInstallPath().size(); j++) {
                                    //专用客户端安装路径
                                    String obPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.bigzhao.jianrmagicbox/" + (model.getModInstallPath().get(j)).replace("/hot/", "/res/");
                                    if (model.getModType().equals("cv")) {
                                        obPath += cvId.getString(i1);
                                    }
                                    // For cv mods this removes the per-id folder, for example
                                    // files/res/voice/12, and everything in it.
                                    tool.deleteFiles(obPath);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((TextViewAction) card.getProvider().getAction(R.id.right_text_button)).setText("安装");
                        new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + model.getClassName() + "/installRoot.lock").delete();//已安装标志

                        new SnackBar(DownloadList.this, "卸载成功,重启游戏生效").show();
                        Logs.printf("下载列表", "卸载CV完成,Mod信息：\n" + model.toString() + "\n");
                        break;

                }
                // Reached after any item whose branch did not return early.
                toolsDialog.dismiss();
            }
        });
        toolsDialog.setContentView(view);
        // Lets the user close the dialog without choosing an item.
        toolsDialog.setPositiveButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolsDialog.dismiss();
            }
        });
        toolsDialog.show();
    }

    /**
     * Checks through su whether a path under /data/data/<gamePath> lists anything.
     */
    private boolean getGameType(String a) {
        Process process = null;


        try {
            process = Runtime.getRuntime().exec("su");
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            BufferedWriter bout = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
            // The shell input is closed right after the command so it exits once ls has run.
            bout.write("ls -l " + tool.shellQuote("/data/data/" + gamePath + a) + "\n");
            bout.flush();
            bout.close();
            line = br.readLine();
            Log.e("GameType", "ls -l /data/data/" + gamePath + a + "  " + line);
            br.close();
            // False only when ls printed no line to standard output, for example when the path
            // does not exist and the error goes to standard error; an IOException still gives
            // true.
            if (line == null) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * info[0] names the action and info[1] its argument: a class name for "install", a path under
     * the game folder for "restMod".
     */
    private void showDialog(String title, String message, final String[] info) {
        Logs.printf("下载列表", "显示对话框，标题：" + title + " 内容：" + message + " 信息：" + info.toString());
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (info[0]) {
                    // Cancelling the full-package restore recreates install.lock for the mod
                    // restMod last stored in model, so the card shows restore again next time.
                    case "restMod":
                        File file2 = null;
                        try {
                            file2 = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + model.getClassName() + "/install.lock");
                            file2.createNewFile();//已安装标志
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logs.printf("下载信息", "对话框0：" + info[0]);
                switch (info[0]) {
                    // The install runs on a worker thread because tool.installMod uses root and
                    // the network.
                    case "install":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Card card = null;
                                // Finds the card whose tag has the class name in info[1], keeping
                                // the last match.
                                for (int i = 0; i < mListView.getAdapter().getItemCount(); i++) {
                                    Log.e("List:", ((DataModel) mListView.getAdapter().getCard(i).getTag()).getClassName());
                                    DataModel data = (DataModel) mListView.getAdapter().getCard(i).getTag();
                                    if (data.getClassName().equals(info[1])) {
                                        card = mListView.getAdapter().getCard(i);
                                    }
                                }
                                JSONObject install = null;
                                try {
                                    // installMod returns JSON with a "data" text, which is shown
                                    // through handler code 6 as a snackbar.
                                    install = tool.installMod(gamePath, ((DataModel) card.getTag()).getClassName());
                                    Message message = handler.obtainMessage();
                                    if (message == null) {
                                        message = new Message();
                                    }
                                    message.arg1 = 6;
                                    message.obj = install.getString("data");
                                    handler.sendMessage(message);
                                    install.getBoolean("key");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                        break;
                    case "restMod":
                        // Deletes the installed file path from the full-package prompt.
                        delete(info[1]);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void setData(String label, String data) {
        // An "error" result only shows its text; any other label goes to the switch below.
        if (label.equals("error")) {
            Toast.makeText(this, data, Toast.LENGTH_LONG).show();
        } else {
            switch (label) {
                case ">getDataList":
                    try {
                        // The reply is a JSON array of mod objects, one per class name sent from
                        // the scan thread.
                        final JSONArray list = new JSONArray(data);
                        List<Map<String, String>> updateList = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            // Every server model is added to dataModels so the upgrade dialog can
                            // find it by class name.
                            dataModels.add(js.getData(list.get(i).toString()));
                            int oldVersion;
                            // Reads the version saved in the local list.json; a missing file or
                            // field gives -1, which means no upgrade check for that mod.
                            try {
                                File setupJson = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + js.getData(list.get(i).toString()).getClassName() + "/" + "list.json");
                                JSONObject lastText = new JSONObject(tool.getFileJSON(setupJson));
                                oldVersion = lastText.getInt("version");
                            } catch (Exception e) {
                                oldVersion = -1;
                            }
                            if (oldVersion != -1) {
                                // Any difference counts, not only a higher server number; for
                                // example local 3 and server 4 puts the mod in the upgrade list.
                                if (oldVersion != js.getData(list.get(i).toString()).getVersion()) {
                                    map.put("name", js.getData(list.get(i).toString()).getModName());
                                    map.put("listName", js.getData(list.get(i).toString()).getClassName());
                                    updateList.add(map);
                                }
                            }

                        }
                        if (updateList.size() != 0) {
                            final MaterialDialog dialog = new MaterialDialog(this);// 对话框
                            dialog.setTitle("检测到下列mod版本有升级");
                            String list1 = "";
                            for (int i = 0; i < updateList.size(); i++) {
                                list1 += updateList.get(i).get("name") + "\n";
                            }
                            Logs.printf("检测mod升级", list1);
                            list1 += "\n请等待自动下载完成后手动重新安装";
                            dialog.setMessage(list1);
                            dialog.setPositiveButton("升级", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Setting updateModName switches later ">getDownload" results
                                    // into download mode.
                                    updateModName = new JSONArray();
                                    for (int i = 0; i < updateList.size(); i++) {
                                        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + updateList.get(i).get("listName") + "/");
                                        if (file.exists()) {
                                            // Only top-level files are deleted; subfolders such as
                                            // .backup are kept, so backups survive the upgrade.
                                            for (File f : file.listFiles()) {//遍历所有文件
                                                System.out.println(f.getAbsoluteFile());
                                                if (f.isFile()) {
                                                    f.delete();
                                                }
                                            }
                                        }
									/*
									请求下载升级mod
									 */
                                        for (int j = 0; j < dataModels.size(); j++) {
                                            // Requests the download link for the first model in
                                            // dataModels with this class name, then stops
                                            // searching.
                                            if (dataModels.get(j).getClassName().equals(updateList.get(i).get("listName"))) {
                                                Logs.printf("升级mod", dataModels.get(j).getClassName());
                                                updateModName.put(dataModels.get(j).getClassName());
                                                net.getDownloadModLink(dataModels.get(j).getClassName());
                                                break;
                                            }
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            });
                            dialog.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case ">getDownload":
                    // The reply describes one mod, including the server path and the files to
                    // fetch.
                    DataModel model = js.getDownload(data);
                    if (this.updateModName != null) {
                        if (!new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + model.getClassName() + "/").exists()) {
                            new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + model.getClassName() + "/").mkdirs();
                        }

                        // js.createJson is given the new model for both arguments.
                        js.createJson(model, model);
                        final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        final List<Long> downloadIds = new ArrayList<>();
                        for (int i = 0; i < model.getModNameFile().size(); i++) {
                            System.out.println(model.getServerPath() + model.getModNameFile().get(i));
                            // Each file URL is the server path plus the file name, so the server
                            // path is expected to end with a separator.
                            String url = model.getServerPath() + model.getModNameFile().get(i);
                            Logs.printf("下载",url);
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                            request.setTitle(model.getClassName() + "-" + model.getModNameFile().get(i));//设置描述
                            // Files land in <external storage>/jianRMG/<class>/, the same folder
                            // the scan thread reads.
                            request.setDestinationInExternalPublicDir("/jianRMG/" + model.getClassName() + "/", model.getModNameFile().get(i));
                            // Each enqueue returns an id; the receiver below uses these ids to
                            // know when this mod's files are done.
                            downloadIds.add(downloadManager.enqueue(request));
                        }

                        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                        BroadcastReceiver receiver = new BroadcastReceiver() {

                            @Override
                            public void onReceive(Context context, final Intent intent) {
                                // -1 is the default when the broadcast has no id; it never matches
                                // an enqueued id.
                                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                                if (downloadIds.contains(downloadId)) {
                                    Logs.printf("下载","下载完成："+downloadId);
                                    // The cast to Long selects remove(Object); passing the
                                    // primitive would call remove(int) and treat the id as a list
                                    // index.
                                    downloadIds.remove((Long) downloadId);
                                }
                                // Once no ids remain, handler code 6 shows a finished message.
                                if (downloadIds.size() == 0) {
                                    Logs.printf("下载","全部下载完成");
                                    Message message1 = handler.obtainMessage();
                                    message1.arg1 = 6;
                                    message1.obj = "下载完成";
                                    handler.sendMessage(message1);
                                }
                            }
                        };
                        // A new receiver is registered for each downloaded mod, each with its own
                        // id list.
                        registerReceiver(receiver, filter);
                    } else {
                        if (model != null) {
                            // Without a pending upgrade the server model is only stored for lookup
                            // by class name.
                            netFileData.put(model.getClassName(), model);
                        }
                    }

                    break;
            }
        }
    }


    /**
     * 加载本地mod列表
     *
     * @param dataModels
     */
    public void loadLocalMods(List<DataModel> dataModels) {
        // Recreates the list when needed so the appends below always have a target.
        if (this.dataModels == null) {
            this.dataModels = new ArrayList<>();
        }
        List<Map<String, String>> updateList = new ArrayList<>();
        for (int i = 0; i < dataModels.size(); i++) {
            Map<String, String> map = new HashMap<>();
            this.dataModels.add(dataModels.get(i));
            int oldVersion;
            try {
                // Reads the saved version from the mod's list.json; any read or parse failure
                // gives -1 and skips the check.
                File setupJson = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + dataModels.get(i).getClassName() + "/" + "list.json");
                JSONObject lastText = new JSONObject(tool.getFileJSON(setupJson));
                oldVersion = lastText.getInt("version");
            } catch (Exception e) {
                oldVersion = -1;
            }
            if (oldVersion != -1) {
                if (oldVersion != dataModels.get(i).getVersion()) {
                    map.put("name", dataModels.get(i).getModName());
                    map.put("listName", dataModels.get(i).getClassName());
                    updateList.add(map);
                }
            }
            // The card must be in the adapter before the className block below searches the
            // adapter for it.
            mListView.getAdapter().add(getCard(dataModels.get(i).getModName(), dataModels.get(i).getModJJ(), dataModels.get(i).getIconImage(), dataModels.get(i)));
            if (className != null) {
                if (dataModels.get(i).getClassName().equals(className)) {
                    // With the dedicated client installed, the client dialog opens for the
                    // requested mod.
                    if (tool.isAppInstalled(DownloadList.this, "com.bigzhao.jianrmagicbox")) {//判断是否安装了专用客户端
                        Card card = null;
                        for (int i1 = 0; i1 < mListView.getAdapter().getItemCount(); i1++) {
                            DataModel data = (DataModel) mListView.getAdapter().getCard(i1).getTag();
                            if (data.getClassName().equals(className)) {
                                card = mListView.getAdapter().getCard(i1);
                            }
                        }
                        Log.e("Message", className);
                        showbigzhao(this.dataModels.get(i), null, card);
                    } else {
                        // Otherwise the game's MagicBox folder also leads to the client dialog,
                        // and with neither the root install dialog opens.
                        if (new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.huanmeng.zhanjian2/files/MagicBox/").exists()) {//判断是否安装了魔改专用客户端
                            Card card = null;
                            for (int i1 = 0; i1 < mListView.getAdapter().getItemCount(); i1++) {
                                DataModel data = (DataModel) mListView.getAdapter().getCard(i1).getTag();
                                if (data.getClassName().equals(className)) {
                                    card = mListView.getAdapter().getCard(i1);
                                }
                            }
                            showbigzhao(this.dataModels.get(i), null, card);
                        } else {
                            showDialog("提示",
                                    "安装mod需要ROOT权限，同时需要联网，请不要断开网络",
                                    new String[]{"install", className});
                        }

                    }
                }
            }

        }
        // Same upgrade dialog as in setData; accepting it clears each listed mod's top-level files
        // and requests fresh downloads.
        if (updateList.size() != 0) {
            final MaterialDialog dialog = new MaterialDialog(this);// 对话框
            dialog.setTitle("检测到下列mod版本有升级");
            String list = "";
            for (int i = 0; i < updateList.size(); i++) {
                list += updateList.get(i).get("name") + "\n";
            }
            Logs.printf("检测mod升级", list);
            list += "\n请等待自动下载完成后手动重新安装";
            dialog.setMessage(list);
            dialog.setPositiveButton("升级", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateModName = new JSONArray();
                    for (int i = 0; i < updateList.size(); i++) {
                        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + updateList.get(i).get("listName") + "/");
                        if (file.exists()) {
                            for (File f : file.listFiles()) {//遍历所有文件
                                System.out.println(f.getAbsoluteFile());
                                if (f.isFile()) {
                                    f.delete();
                                }
                            }
                        }
									/*
									请求下载升级mod
									 */
                        for (int j = 0; j < dataModels.size(); j++) {
                            if (dataModels.get(j).getClassName().equals(updateList.get(i).get("listName"))) {
                                Logs.printf("升级mod", dataModels.get(j).getClassName());
                                updateModName.put(dataModels.get(j).getClassName());
                                net.getDownloadModLink(dataModels.get(j).getClassName());
                                break;
                            }
                        }
                    }
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }



    /**
     * Attaches one listener to each card's checkbox; the listeners only print the mod name when it
     * is checked or cleared.
     */
    public void initCheckBox() {
        for (int i = 0; i < mListView.getAdapter().getItemCount(); i++) {
            // A final copy of the loop index lets each listener read back its own card.
            final int index = i;
            mListView.getAdapter().getCard(i).getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        System.out.println("用户预安装：" + ((DataModel) mListView.getAdapter().getCard(index).getTag()).getModName());
                    } else {
                        System.out.println("用户取消预安装：" + ((DataModel) mListView.getAdapter().getCard(index).getTag()).getModName());
                    }
                }
            });
        }
    }
}
