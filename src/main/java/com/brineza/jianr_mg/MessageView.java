/*
 * Shows one mod's detail page and drives its download and installation. The mod key in className
 * comes from an intent extra or from a view link's data parameter, and is accepted only if it
 * resolves inside the jianRMG folder. Network replies arrive in setData by label: the
 * download-link reply stores the file list and requests the mod record, and the record's reply
 * fills the page and asks for the rating and the CID list. Work done on other threads or in
 * DownloadManager broadcasts reaches the UI through handler, keyed by msg.arg1, and through
 * downloadHandler for byte progress.
 */
package com.brineza.jianr_mg;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.views.ProgressBarIndeterminate;
import com.gc.materialdesign.widgets.SnackBar;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.gardara.AdView;
import com.gardara.QuMiConnect;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.brineza.net.DataModel;
import com.brineza.net.Network;
import com.brineza.toolkit.JsonOpen;
import com.brineza.toolkit.Logs;
import com.brineza.toolkit.tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setData is the ContextLin callback, and its labels match the Network requests made here, such as
 * ">getDownload" for getDownloadModLink and ">getDataList" for getDataList.
 */
public class MessageView extends AppCompatActivity implements ContextLin {
    private TextView message;
    /**
     * dataModel holds the mod record from the ">getDataList" reply, and downloaddataModel holds
     * the server path and file names from the ">getDownload" reply. The record is requested only
     * from the ">getDownload" branch, so downloaddataModel is already set whenever the record's
     * reply is handled.
     */
    private DataModel dataModel, downloaddataModel;
    private JsonOpen js;
    private TextView userName, modName, id, type, time;
    private LinearLayout cvList;
    private ButtonRectangle buttonRectangle;
    private ButtonRectangle share;
    private tool.LoadingView lodingView;
    private ImageView icon;
    private ImageLoader imageLoader;
    /**
     * className is both the mod key sent to the server and the folder name under jianRMG. It stays
     * null when neither the extra nor the link passes isInModFolder; then no request is sent and
     * the loading view is never hidden.
     */
    private String className = null;
    private String user = null;
    /**
     * Set by the download click. While it is true, each ">getDownload" reply enqueues the mod's
     * files, and the ">getDataList" reply skips the missing-file check.
     */
    private boolean buttonDown = false;
    private Network net;
    private RatingBar ratingBar;
    private TextView downloads, gameVersion;
    private ImageView image;
    private Button edit_comment;
    private ButtonRectangle mediaButton;
    private LinearLayout layout;
    private boolean isAdmin = false;
    /**
     * Stays false until the ">getComments" reply has put the server's average into the bar. That
     * way the programmatic setRating call does not open the rating dialog, while later user
     * changes do.
     */
    private boolean ratingLoaded = false;
    private AdView adView;
    /**
     * Cleared when a ">getDownload" reply arrives or when the missing-file check returns early.
     * downloadView spins while it is true and then sets it back to true for its next wait.
     */
    private boolean retDownload = true;
    /**
     * Copy of the record's Jian_Id. The ">getCID" branch parses it as a JSON array of CIDs; a
     * value that is not an array throws there and is skipped.
     */
    private String cid;
    /**
     * True while downloadFile is streaming. The cancel button in downloadView clears it, which
     * ends the read loop, and the partly written mod folder is then deleted.
     */
    boolean isDownload = false;
    /**
     * arg1 carries the bytes received so far and arg2 the content length. For example, arg1 2048
     * and arg2 10240 set the bar to 2048 of 10240 and show "2048/10240". It writes to bar and
     * downloadProgress, which only exist after downloadView has built its dialog.
     */
    Handler downloadHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            bar.setMax(msg.arg2);
            bar.setProgress(msg.arg1);
            downloadProgress.setText(msg.arg1 + "/" + msg.arg2);

        }
    };
    /**
     * Runs on the main thread and dispatches on arg1. Code 1 names the mod in the download dialog,
     * 2 finishes a download, 4 warns when obj is true, 5 shows or hides the ad by obj, and 6 shows
     * obj as snackbar text. Any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.arg1) {
                case 1:
                    downloadFileName.setText(dataModel.getModName());
                    break;
                case 2:
                    // The class name is set on the download model before createJson, so the saved
                    // list.json carries it. The install paths in showbigzhao later read this file
                    // back and build file paths from that class name.
                    downloaddataModel.setClassName(className);
                    js.createJson(downloaddataModel, dataModel);
                    new SnackBar(MessageView.this, "下载完成", "安装", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            installMod();
                        }
                    }).show();
                    // The button is relabelled only if the mod folder exists. The download
                    // button's click handler compares this exact text to choose between installing
                    // and downloading.
                    if (new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + className + "/").exists())
                        buttonRectangle.setText("已下载(点击安装)");
                    break;
                case 4:
                    if ((Boolean) msg.obj) {
                        // The info array holds no "exit" or "back" marker, so in showDialog both
                        // buttons only close the warning.
                        showDialog("提示", "此mod可能文件不全\n如部分配音没有配、部分立绘没有替换之类的。\n可能会影响体验，但不影响安装使用。\n请酌情下载", new String[]{"", ""});
                    }
                    break;
                case 5:
                    if ((Boolean) msg.obj) {
                        adView.setVisibility(View.VISIBLE);
                    } else {
                        adView.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    new SnackBar(MessageView.this, msg.obj.toString()).show();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the onResume call so the analytics session time covers only the period the
        // page is in front.
        MobclickAgent.onPause(this);
    }

    /**
     * Turns on disk caching and shows the noicon drawable when a load fails. A new options object
     * is built for each displayImage call.
     */
    public DisplayImageOptions initDisplayImageOptions() {
        /**
         * 这里主要是设置图片的加载过程
         */
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.showImageOnFail(R.drawable.noicon);
        return builder.build();
    }

    /**
     * Keeps one in-memory size per image and loads on three threads. The disk cache lives in
     * jianRMG/imageTmp, which is created first if it is missing.
     */
    public ImageLoaderConfiguration initImageLoader() {
        ImageLoaderConfiguration.Builder configuration = new ImageLoaderConfiguration.Builder(this);
        configuration.denyCacheImageMultipleSizesInMemory();
        configuration.diskCacheSize(30 * 1024 * 1024); // 30 Mib
        configuration.threadPoolSize(3);
        File cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/imageTmp/");
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        configuration.diskCache(new UnlimitedDiskCache(cacheDir));
        return configuration.build();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_message_view);
        net = new Network(this);//实例化
        js = new JsonOpen();
        userName = (TextView) findViewById(R.id.message_userName);
        modName = (TextView) findViewById(R.id.message_modName);
        id = (TextView) findViewById(R.id.message_Id);
        type = (TextView) findViewById(R.id.message_Type);
        time = (TextView) findViewById(R.id.message_Time);
        message = (TextView) findViewById(R.id.message_modInfo);
        buttonRectangle = (ButtonRectangle) findViewById(R.id.message_Down);
        share = (ButtonRectangle) findViewById(R.id.share);
        icon = (ImageView) findViewById(R.id.message_Icon);
        image = (ImageView) findViewById(R.id.message_Power);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
        mediaButton = (ButtonRectangle) findViewById(R.id.medio);
        ratingBar.setEnabled(false);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(initImageLoader());
        downloads = (TextView) findViewById(R.id.downloads);
        gameVersion = (TextView) findViewById(R.id.gameVersion);
        cvList = (LinearLayout) findViewById(R.id.cvList);
        layout = (LinearLayout) findViewById(R.id.layout);
        edit_comment = (Button) findViewById(R.id.edit_comment);
        cvList.setVisibility(View.GONE);
        adView = (AdView) findViewById(R.id.adView);

        // The device id is read at startup and passed to net.getPower; any reply comes back
        // through setData.
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        net.getPower(tm.getDeviceId());
        // Hidden only at the end of the ">getDataList" branch, so it covers the whole
        // download-link and record round trip.
        lodingView = (new tool()).new LoadingView(this, "加载中", "加载中，请稍后");
        lodingView.show();
        //获取传过来的className
        Intent intent = getIntent();
        // The login name is read once here. The comment vote handlers use this value, while the
        // favourite and comment buttons re-read the login when they are clicked.
        if (user == null)
            user = tool.getUserName(this);
        if (className == null) {
            String extraClassName = intent.getStringExtra("className");
            // The extra is accepted only if it resolves inside the mod folder. For example, "abc"
            // passes, while "../other" resolves outside the folder and is ignored.
            if (extraClassName != null && isInModFolder(extraClassName))
                className = extraClassName;
        }

        // A view link passes the mod key in its data query parameter, the same parameter the share
        // button builds. A valid link value overrides the extra, and the literal text "null" is
        // rejected.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String data = uri.getQueryParameter("data");
                if (data != null && !data.equals("null") && isInModFolder(data)) {
                    className = data;
                    QuMiConnect.ConnectQuMi(this, "YOUR_QUMI_APP_ID", "YOUR_QUMI_APP_SECRET");
                }
            }
        }

        if (className != null) {
            // This single request starts the whole chain: its ">getDownload" reply stores the file
            // list and then requests the record that fills the page.
            net.getDownloadModLink(className);
        }
        System.out.println("className:" + className);
        Logs.printf("Mod详细界面", "进入，当前mod为" + className);
        // Any subfolder of jianRMG named exactly className counts as downloaded; for example, a
        // folder jianRMG/abc with className "abc" sets the button to its install label.
        File number = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/");
        File[] files = number.listFiles();

        boolean downloaded = false;
        for (File f : files) {
            if (!f.isFile())
                if (f.getName().equals(className))
                    downloaded = true;
        }
        if (downloaded) {
            buttonRectangle.setText("已下载(点击安装)");
            number = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + className + "/");
            files = number.listFiles();
            for (File f : files) {
                // installRoot.lock is written by the no-root install in showbigzhao and removed by
                // its uninstall. Either lock file marks the mod as installed and disables the
                // button.
                if ((f.isFile() && f.getName().equals("install.lock")) || (f.isFile() && f.getName().equals("installRoot.lock"))) {
                    Logs.printf("Mod详细界面", className + "已安装");
                    buttonRectangle.setText("已安装,请前往下载列表中还原");
                    buttonRectangle.setEnabled(false);
                }
            }

        }

        // The branch is chosen by the button text. The install branch first checks the files with
        // tool.VerifyMod; the download branch needs dataModel, which the ">getDataList" reply
        // supplies.
        buttonRectangle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (buttonRectangle.getText().toString().equals("已下载(点击安装)")) {
                    //安装
                    if (!tool.VerifyMod(dataModel)) {
                        new SnackBar(MessageView.this, "文件缺失，请重新下载mod").show();
                        return;
                    }
                    installMod();
                } else {
                    if (dataModel != null) {
                        // Set before the link is requested again, so the coming ">getDownload"
                        // reply enqueues the files instead of only refreshing the page.
                        buttonDown = true;
                        //设置下载量
                        net.setModDownload(className);
                        // The count shown is the loaded value plus one, without waiting for the
                        // server; for example, 41 becomes "下载量：42".
                        downloads.setText("下载量：" + (dataModel.getDownloads() + 1));
                        net.getDownloadModLink(className);
                        new SnackBar(MessageView.this, "开始下载").show();
                    } else {
                        Logs.printf("Mod详细界面", "获取数据失败");
                        Toast.makeText(MessageView.this, "获取数据失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        mediaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Plays only the first file of the mod by handing its URL to any app that views
                // audio/MP3. Any exception is logged, including a missing file list or no matching
                // app.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Uri uri = Uri.parse(downloaddataModel.getServerPath() + downloaddataModel.getModNameFile().get(0));
                            Logs.printf("Mod详细界面", "播放音乐" + uri);
                            System.out.println(downloaddataModel.getServerPath() + downloaddataModel.getModNameFile().get(0));
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "audio/MP3");
                            startActivity(intent);
                        } catch (Exception e) {
                            Logs.printf("Mod详细界面", "播放音乐异常:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });
        // The floating button is laid over the page at the bottom right through addContentView.
        // Adding a favourite needs a login and a className, and the result comes back as
        // ">updataCollection".
        FloatingActionButton actionButton = new FloatingActionButton(this);
        actionButton.setIcon(R.drawable.abc_ratingbar_full_material);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tool.getUserName(MessageView.this) == null) {
                    new SnackBar(MessageView.this, "收藏失败,请先登录").show();
                    return;
                }
                if (className == null) {
                    new SnackBar(MessageView.this, "收藏失败").show();
                    return;
                }
                System.out.println("用户名：" + user);
                net.updataCollection(className, user);
            }
        });
        addContentView(actionButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        edit_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login is read when the button is clicked, so a user who logged in after the
                // page opened can comment.
                final String userName = tool.getUserName(MessageView.this);
                if (userName == null) {
                    new SnackBar(MessageView.this, "请先登录").show();
                } else {
                    final MaterialDialog dialog = new MaterialDialog(MessageView.this);
                    final EditText edit = new EditText(MessageView.this);
                    dialog.setContentView(edit);
                    dialog.setTitle("请输入评论");
                    dialog.setPositiveButton("提交", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                String mess = edit.getText().toString();
                                // Text that is blank after trimming returns before dismiss, so the
                                // dialog stays open for another try.
                                if (mess.trim().length() == 0) {
                                    new SnackBar(MessageView.this, "好歹说点什么吧").show();
                                    return;
                                }
                                jsonObject.put("listName", className);
                                jsonObject.put("message", mess);
                                jsonObject.put("by", userName);
                                jsonObject.put("reply_id", -1);
                                Logs.printf("Mod详细界面", "提交评论" + className + "\n" + mess + "\n" + userName);
                                // The result comes back as the ">setUserComments" reply. The
                                // dialog closes even if building the JSON failed.
                                net.setUserComments(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButton("放弃", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs dataModel, which is set only after the ">getDataList" reply. Every link
                // built below carries getClassName as the data parameter that onCreate reads back
                // from a view intent.
                ShareSDK.initSDK(MessageView.this);
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();

                // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
                oks.setTitle(dataModel.getModName());

                // titleUrl QQ和QQ空间跳转链接
                oks.setTitleUrl("http://share.modbox.example/share.html?data=" + dataModel.getClassName());
                // text是分享文本，所有平台都需要这个字段
                oks.setText(
                        "#战舰少女R##舰R盒子魔改#" +
                                "@战舰少女mod " +
                                "我正在使用由 " + dataModel.getUserName() + " 所制作的 " + dataModel.getModName() + " 魔改，非常好看哦~" +
                                "想一起用吗？快来用盒子扫一扫这个链接吧：" +
                                "http://share.modbox.example/share.html?&data=" + dataModel.getClassName() +
                                " 盒子下载地址：http://www.modbox.example");

                //分享图片
                oks.setImageUrl(dataModel.getPowerImage());

                // The local image path points at the file where the image loader's disk cache
                // keeps the power image shown on this page.
                oks.setImagePath(new File(imageLoader.getDiskCache().get(dataModel.getPowerImage()).getPath()).getAbsolutePath());

                oks.setUrl("http://share.modbox.example/share.html?data=" + dataModel.getClassName());
                // site是分享此内容的网站名称，仅在QQ空间使用
                oks.setSite("舰R魔改宝盒分享");
                // siteUrl是分享此内容的网站地址，仅在QQ空间使用
                oks.setSiteUrl("http://share.modbox.example/share.html?data=" + dataModel.getClassName());
                // 启动分享GUI
                oks.show(MessageView.this);
                Logs.printf("Mod详细列表", "分享mod：" + className);
            }

        });
        // Reads the "ad" flag from the app config on a worker thread. It falls back to false when
        // the config is null or the JSON is bad, then posts code 5 so the ad view changes on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean adOn = false;
                try {
                    JSONObject jsonObject = tool.getAppConfig("ad");
                    if (jsonObject != null) {
                        adOn = jsonObject.getBoolean("ad");
                    }

                } catch (JSONException e) {
                }
                Message msg = handler.obtainMessage();
                msg.arg1 = 5;
                msg.obj = adOn;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Builds one comment row and wires its two vote buttons. su, sd and id stay -1 for any field
     * read before a JSON error, and a vote then sends that id.
     */
    public View addCommentsView(JSONObject comments) {
        View view = LinearLayout.inflate(this, R.layout.comments_item, null);
        TextView userName = (TextView) view.findViewById(R.id.userName);
        final TextView info = (TextView) view.findViewById(R.id.info);
        TextView time = (TextView) view.findViewById(R.id.time);
        final TextView score_up = (TextView) view.findViewById(R.id.score_up);
        final TextView score_down = (TextView) view.findViewById(R.id.score_down);
        LinearLayout score_up_layout = (LinearLayout) view.findViewById(R.id.score_up_layout);
        LinearLayout score_down_layout = (LinearLayout) view.findViewById(R.id.score_down_layout);
        // 读取失败的数值保持为-1
        int su = -1;
        int sd = -1;
        int id = -1;
        try {
            Logs.printf("Mod详细界面", "读取评论" + comments.toString());
            String user = comments.getString("by");
            // A commenter whose name equals the uploader's gets a prefix; for example, uploader
            // X's own comment shows "[上传者]X".
            if (user.equals(dataModel.getUserName())) {
                user = "[上传者]" + user;
            }
            String message = comments.getString("message");
            su = comments.getInt("score_up");
            sd = comments.getInt("score_down");
            String t = comments.getString("time");
            id = comments.getInt("id");
            userName.setText(user);
            info.setText(message);
            time.setText("时间：" + t);
            score_up.setText("(" + su + ")");
            score_down.setText("(" + sd + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copies of the parsed values that the click handlers can capture. Each tap shows the
        // loaded count plus one, so tapping twice on 4 still shows "(5)".
        final int finalId = id;
        final int finalSu = su;
        final int finalSd = sd;
        score_up_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                // user is the activity field read in onCreate, not the login at the time of the
                // tap.
                if (user == null) {
                    new SnackBar(MessageView.this, "请登录").show();
                    return;
                }
                try {
                    jsonObject.put("by", user);
                    jsonObject.put("id", finalId);
                    // scoureFlag true marks an up vote and false a down vote. The server's answer
                    // comes back as the ">score" reply.
                    jsonObject.put("scoureFlag", true);
                    Logs.printf("Mod详细界面", "点赞:" + jsonObject.toString());
                    net.score(jsonObject);
                    score_up.setText("(" + (finalSu + 1) + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        score_down_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    new SnackBar(MessageView.this, "请登录").show();
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("by", user);
                    jsonObject.put("id", finalId);
                    jsonObject.put("scoureFlag", false);
                    Logs.printf("Mod详细界面", "反点赞:" + jsonObject.toString());
                    net.score(jsonObject);
                    score_down.setText("(" + (finalSd + 1) + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public void setData(String label, String data) {
        // An "error" label carries a message for the user and skips the switch. Every other reply
        // is trimmed before it is parsed.
        if (label.equals("error")) {
            Toast.makeText(this, data, Toast.LENGTH_LONG).show();
            return;
        }
        data = data.trim();
        Logs.printf("Mod详细界面", "网络数据:" + label);
        switch (label) {
            case ">getDataList":
                System.out.println("getDataList");
                try {
                    // The reply is an array of records and only the first one is used. A null
                    // result, whether from a parse error or an empty record, shows a toast and
                    // closes the page.
                    JSONArray array = new JSONArray(data);
                    dataModel = js.getData(array.get(0).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dataModel == null) {
                    Toast.makeText(this, "数据出错请重试", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // Keeps the CID text and asks for the ship list; the ">getCID" reply replaces the
                // id text with ship names.
                cid = dataModel.getJian_Id();
                net.getCid();
                userName.setText("上传者：" + dataModel.getUserName());
                userName.setTextColor(Color.BLUE);
                userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MessageView.this, ClassIfyList.class);
                        intent.putExtra("info", "search");
                        intent.putExtra("data", dataModel.getUserName());
                        startActivity(intent);
                    }
                });
                if (dataModel.getModType().equals("cv") || dataModel.getModType().equals("live2d")) {
                    modName.setText(dataModel.getModName());
                } else {
                    // For types other than cv and live2d, a Jian_Id above 1000 marks the mod as
                    // 【改】; for example, "1023" is marked and "512" is not.
                    if (Integer.valueOf(dataModel.getJian_Id()) > 1000) {
                        modName.setText(dataModel.getModName() + " 【改】");
                        modName.setTextColor(Color.MAGENTA);
                    } else {
                        modName.setText(dataModel.getModName());
                    }
                }
                try {
                    System.out.println(dataModel.getGameVersion());
                    System.out.println(getPackageManager().getPackageInfo("com.huanmeng.zhanjian2", 0).versionName);
                    System.out.println(data);
                    // Compares the mod's game version with the installed game package's
                    // versionName. If that package is missing, it compares with the client package
                    // instead, and if neither is installed nothing is appended.
                    if (!dataModel.getGameVersion().equals(getPackageManager().getPackageInfo("com.huanmeng.zhanjian2", 0).versionName)) {
                        modName.setText(modName.getText().toString() + "[不适合当前游戏版本]");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    try {
                        if (!dataModel.getGameVersion().equals(getPackageManager().getPackageInfo("com.bigzhao.jianrmagicbox", 0).versionName)) {
                            modName.setText(modName.getText().toString() + "[不适合当前游戏版本]");
                        }
                    } catch (PackageManager.NameNotFoundException e1) {
                    }
                }
                id.setText("舰娘ID：" + dataModel.getJian_Id());
                type.setText("舰娘类型：" + dataModel.getJianType());
                gameVersion.setText("Mod适配游戏版本：" + dataModel.getGameVersion());
                // cv mods and the music type hide the picture and list each file that does not
                // contain ".txt" as a tap-to-listen row. For example, files [a.mp3, list.txt] give
                // one row for a.mp3.
                if ((dataModel.getModType() != null && dataModel.getModType().equals("cv")) || dataModel.getJianType().equals("music")) {
                    image.setVisibility(View.GONE);
                    cvList.setVisibility(View.VISIBLE);
                    id.setText("舰娘CID：" + dataModel.getJian_Id());
                    cvList.removeAllViews();
                    for (final String string : downloaddataModel.getModNameFile()) {
                        if (string.contains(".txt")) continue;
                        TextView row = new TextView(this);
                        row.setText("\n点击试听:" + string + "\n");
                        row.setGravity(Gravity.CENTER);
                        row.setBackgroundResource(R.drawable.login_input);
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tap swaps the fixed file host in the server path for
                                // tool.getWegUrl() before building the audio URL.
                                String str = downloaddataModel.getServerPath().replace("files.modbox.example", tool.getWegUrl());
                                Uri uri = Uri.parse(str + string);
                                System.out.println(str + string);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri, "audio/MP3");
                                startActivity(intent);
                            }
                        });
                        cvList.addView(row);
                    }
                }
                time.setText("上传时间：" + dataModel.getTime());
                message.setText("\n" + dataModel.getModInfo());

                // The literal text "null" means the record has no image, so the view keeps its
                // layout default.
                if (!dataModel.getIconImage().equals("null"))
                    imageLoader.displayImage(dataModel.getIconImage(), icon, initDisplayImageOptions());
                if (!dataModel.getPowerImage().equals("null")) {
                    imageLoader.displayImage(dataModel.getPowerImage(), image, initDisplayImageOptions());
                }
                setTitle(dataModel.getModName());
                downloads.setTextSize(15);
                downloads.setText("下载量：" + dataModel.getDownloads());
                // Asks for the average rating; the ">getComments" reply fills the bar and sets
                // ratingLoaded.
                net.getComments(dataModel.getClassName());
                ratingBar.setEnabled(true);
                // A change opens the dialog only after ratingLoaded is true. The dialog's own bar
                // stores its value in ra[0], a one-slot array so the inner listener can write it.
                // Submitting sends ra[0], which is 0 if the user never touched the bar.
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        if (ratingLoaded) {
                            final MaterialDialog dialog = new MaterialDialog(MessageView.this);
                            dialog.setTitle("请给出提督桑您的评分");
                            View layout = LayoutInflater.from(MessageView.this).inflate(R.layout.comments, null);
                            final RatingBar bar = (RatingBar) layout.findViewById(R.id.ratingBar);
                            final float[] ra = {0};
                            bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                @Override
                                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                    ra[0] = rating;
                                }
                            });
                            dialog.setContentView(layout);
                            dialog.setPositiveButton("提交", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logs.printf("Mod详细界面", "提交评分:" + className + " :" + ra[0]);
                                    net.updateComments(ra[0], className);
                                    dialog.dismiss();
                                }
                            });
                            dialog.setNegativeButton("关闭", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                    }
                });
                try {
                    System.out.println(dataModel.getUserComments());
                    // The record stores its comments as JSON array text. A parse error leaves the
                    // rows already shown in place.
                    JSONArray array = new JSONArray(dataModel.getUserComments());
                    layout.removeAllViews();
                    for (int i = 0; i < array.length(); i++) {
                        layout.addView(addCommentsView(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Fetches the expected file list for cv, lh or qlh mods and warns when needed
                // files are missing. Any other type gets null, clears retDownload and shows no
                // warning.
                if (!buttonDown) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String data = null;
                            if (dataModel.getModType().equals("cv"))
                                data = tool.getHTTPUrlString("http://" + tool.getWegUrl() + "/cvconfig.txt");
                            if (dataModel.getModType().equals("lh"))
                                data = tool.getHTTPUrlString("http://" + tool.getWegUrl() + "/mukaconfig.txt");
                            if (dataModel.getModType().equals("qlh"))
                                data = tool.getHTTPUrlString("http://" + tool.getWegUrl() + "/animationsconfig.txt");
                            if (data == null) {
                                retDownload = false;
                                return;
                            }
                            try {
                                JSONObject json = new JSONObject(data);
                                JSONArray array = json.getJSONArray("array");
                                // When the expected list and the mod's files have the same length,
                                // the mod is taken as complete without any name check.
                                if (array.length() == downloaddataModel.getModNameFile().size()) {
                                    retDownload = false;
                                    return;
                                }
                                boolean anyMissing = false;
                                // Only entries with weight true count. Each starts as missing and
                                // is cleared if any mod file has the same name, and any one still
                                // missing sets anyMissing. For example, with expected [a true, b
                                // true, c false] and files [a], b stays missing and code 4 shows
                                // the warning.
                                for (int i = 0; i < array.length(); i++) {
                                    boolean miss = array.getJSONObject(i).getBoolean("weight");
                                    for (String s : downloaddataModel.getModNameFile()) {
                                        if (array.getJSONObject(i).getBoolean("weight")) {
                                            miss &= !array.getJSONObject(i).getString("file").equals(s);
                                        } else {
                                            break;
                                        }
                                    }
                                    anyMissing |= miss;
                                }
                                Message msg = handler.obtainMessage();
                                if (msg == null) msg = new Message();
                                msg.arg1 = 4;
                                msg.obj = anyMissing;
                                handler.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

                // Also runs on the second record reply that a download click triggers, which
                // leaves the page filled again.
                lodingView.hide();
                break;
            case ">getDownload": {
                System.out.println("Download");
                // A null model shows a toast and closes the page, so no branch below runs without
                // a file list.
                downloaddataModel = js.getDownload(data);
                if (downloaddataModel == null) {
                    Toast.makeText(this, "数据异常请重试", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // Releases any downloadView thread that is spinning on retDownload.
                retDownload = false;
                //读取数据
                JSONArray array = new JSONArray();
                // The record request takes a JSON array of class names, here with one element, for
                // example ["abc"].
                array.put(className);
                net.getDataList(array.toString());

                if (buttonDown) {
                    // The mod folder is created first, and list.json is written before any file
                    // arrives, so the folder exists while the downloads run.
                    if (!new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + className + "/").exists())
                        new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + className + "/").mkdirs();
                    System.out.println("下载：" + downloaddataModel.toString());

                    //储存数据
                    js.createJson(downloaddataModel, dataModel);
                    //下载mod

                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    final List<Long> downloadIds = new ArrayList<>();
                    for (int i = 0; i < downloaddataModel.getModNameFile().size(); i++) {
                        System.out.println(downloaddataModel.getServerPath() + downloaddataModel.getModNameFile().get(i));
                        String url = downloaddataModel.getServerPath() + downloaddataModel.getModNameFile().get(i);
                        Logs.printf("Mod详细界面", "下载:" + url);
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                        request.setTitle(className + "-" + downloaddataModel.getModNameFile().get(i));
                        request.setDestinationInExternalPublicDir("/jianRMG/" + dataModel.getClassName() + "/", downloaddataModel.getModNameFile().get(i));
                        downloadIds.add(dm.enqueue(request));
                    }

                    //注册接受下载完成广播
                    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    // Completion broadcasts can belong to other downloads too: each one is logged,
                    // but only this mod's ids are removed. Once the list is empty the receiver
                    // unregisters itself and posts code 2; for example, with three files the third
                    // completion triggers it.
                    registerReceiver(new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                            if (downloadIds.contains(downloadId)) {
                                downloadIds.remove(downloadId);
                            }
                            Logs.printf("Mod详细界面", "下载完成:" + downloadId);
                            if (downloadIds.size() == 0) {
                                unregisterReceiver(this);
                                Message msg = handler.obtainMessage();
                                msg.arg1 = 2;
                                handler.sendMessage(msg);
                            }
                        }
                    }, filter);
                }
                break;
            }
            case ">updateDataComments":
                // The failure message depends on whether a login exists: with no user it asks the
                // user to log in, otherwise it suggests the user has already rated.
                if (data.equals("true")) {
                    new SnackBar(MessageView.this, "感谢你的支持").show();
                } else if (tool.getUserName(this) == null) {
                    new SnackBar(MessageView.this, "评分失败，请先登录").show();
                } else {
                    new SnackBar(MessageView.this, "评分失败，可能你以前投分过").show();
                }
                break;
            case ">getComments":
                Log.e("Data", data);
                try {
                    // A reply that is not a number sets the bar to 0. ratingLoaded is set only
                    // after setRating, so this change does not open the rating dialog.
                    ratingBar.setRating(Float.valueOf(data));
                } catch (Exception e) {
                    e.printStackTrace();
                    ratingBar.setRating(0.0f);
                }
                ratingLoaded = true;
                break;
            case ">updataCollection":
                System.out.println(data);
                if (data.equals("true")) {
                    new SnackBar(MessageView.this, "收藏成功", null, null).show();
                } else {
                    new SnackBar(MessageView.this, "收藏失败", null, null).show();
                }
                break;
            case ">isAdmin":
                // Only the exact text "true" sets the flag, and nothing here ever clears it.
                if (data.equals("true")) isAdmin = true;
                break;
            case ">setUserComments":
                if (data.equals("true")) {
                    new SnackBar(MessageView.this, "提交成功", null, null).show();
                } else {
                    new SnackBar(MessageView.this, "提交失败", null, null).show();
                }
                break;
            case ">score":
                if (data.equals("true")) {
                    new SnackBar(MessageView.this, "提交成功", null, null).show();
                } else {
                    new SnackBar(MessageView.this, "提交失败，可能你已经操作过了", null, null).show();
                }
                break;
            case ">getCID":
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray array = jsonObject.getJSONArray("array");
                    System.out.println(cid);
                    Logs.printf("Mod详细界面", "获取CV的CID" + cid);
                    // For a cid such as ["101","102"], firstCid is "101". The first ship whose cid
                    // text contains "101" is taken, its cid is replaced with the mod's full list,
                    // and its name and CIDs go into the id view.
                    JSONArray cids = new JSONArray(cid);
                    String firstCid = cids.getString(0);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ship = array.getJSONObject(i);
                        if (ship.getString("cid").contains(firstCid)) {
                            System.out.println("GetCID:" + ship.toString());
                            ship.put("cid", new JSONArray(cid));
                            try {
                                if (ship != null) {
                                    id.setText("舰娘：" + ship.getString("name")
                                            + "\n替换cid:"
                                            + ship.getJSONArray("cid").toString());
                                    // A ship id above 1000 shows the name in red with "改" and
                                    // marks the mod title 【改】, the same rule the record branch
                                    // applies to Jian_Id.
                                    if (ship.getInt("id") > 1000) {
                                        id.setText(Html.fromHtml("舰娘：<html><font color=\"#FF0000\">" + ship.getString("name") + "改</font></html><br>替换cid:" + ship.getJSONArray("cid").toString()));
                                        modName.setText(dataModel.getModName() + " 【改】");
                                        modName.setTextColor(Color.MAGENTA);
                                    }
                                }
                                else
                                    id.setText("舰娘ID:获取数据失败");
                            } catch (Exception e) {
                                id.setText("舰娘ID:服务器列表错误");
                            }
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Shows a progress dialog and downloads every file of the mod one after another on a worker
     * thread, using the shared dialog, bar and text fields. It posts code 1 once the link arrives
     * and code 2 when the loop ends.
     */
    public void downloadView(final String className, final String name) {
        dialog = new MaterialDialog(this);
        dialog.setTitle("正在下载");
        View view = LinearLayout.inflate(this, R.layout.download_file_dialog, null);
        dialog.setContentView(view);
        downloadFileName = (TextView) view.findViewById(R.id.by);

        downloadProgress = (TextView) view.findViewById(R.id.message_userName);
        bar = (ProgressBarIndeterminate) view.findViewById(R.id.progressBar1);
        bar.setMax(100);
        bar.setProgress(0);
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving fileIndex past the list stops any further file from starting. Clearing
                // isDownload ends the file that is being read.
                fileIndex = 999;
                isDownload = false;
                dialog.dismiss();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread spins until the ">getDownload" reply clears retDownload, then sets
                // the flag back to true so the next wait starts blocked again.
                net.getDownloadModLink(className);//获取下载链接
                while (true) {
                    if (retDownload) {
                    } else {
                        retDownload = true;
                        break;
                    }
                }
                Message msg = handler.obtainMessage();
                if (msg == null) msg = new Message();
                msg.arg1 = 1;
                handler.sendMessage(msg);
                // Files are fetched in list order into jianRMG/<class> of dataModel, and each call
                // blocks until its file is done.
                for (fileIndex = 0; fileIndex < downloaddataModel.getModNameFile().size(); fileIndex++) {
                    downloadFile(downloaddataModel.getServerPath() + downloaddataModel.getModNameFile().get(fileIndex), dataModel.getClassName(), true);
                }
                dialog.dismiss();
                msg = handler.obtainMessage();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        }).start();
        dialog.show();
    }

    /**
     * Streams one URL to jianRMG/<className>/<last path segment> in 1024-byte chunks and posts the
     * byte progress to downloadHandler. isDio has no effect on the result. Malformed URLs and I/O
     * errors are logged and end the call.
     */
    public void downloadFile(String path, String className, boolean isDio) {
        URL url;
        try {
            isDownload = true;
            // The fixed share host in the path is replaced with tool.getWegUrl() before the
            // connection opens.
            String str = path.replace("share.modbox.example", tool.getWegUrl());
            url = new URL(str);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream inStream = conn.getInputStream();
            File file;
            file = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + className + "/");
            if (!file.exists()) file.mkdirs();
            // The file name is the last "/" segment of the final URL; for example, ".../cv/a.mp3"
            // is saved as "a.mp3".
            file = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + className + "/" + str.split("/")[str.split("/").length - 1]);
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            int count = 0;

            Message msg = downloadHandler.obtainMessage();
            if (msg == null) msg = new Message();

            // Each progress message is sent and a new one is obtained, because a sent Message
            // belongs to the queue and cannot be filled again.
            while ((len = inStream.read(buffer)) > 0 && isDownload) {
                count += len;
                msg.arg1 = count;
                msg.arg2 = conn.getContentLength();
                fos.write(buffer, 0, len);
                downloadHandler.sendMessage(msg);
                msg = downloadHandler.obtainMessage();
            }
            inStream.close();
            fos.flush();
            fos.close();
            // A cancelled transfer deletes the whole mod folder, not just the partial file.
            if (!isDownload) {
                System.out.println("停止下载");
                tool.deleteFiles(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + className + "/");
            }
            if (isDio) {
                if (!isDownload);
            }
            isDownload = false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the dedicated client's install choices. For cv mods the second choice uninstalls from
     * the client, and for other mods it installs into the original game. Each choice reads the
     * list.json saved at download time, and the dialog closes after any choice.
     */
    public void showbigzhao(final DataModel dataModel) {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("检测到魔改专用客户端");
        View view = LayoutInflater.from(this).inflate(R.layout.small_tools, null);
        ListView listView = (ListView) view.findViewById(R.id.listView4);
        String[] item;
        item = new String[]{"免ROOT安装到专用客户端", "依旧安装到原版中"};
        // For cv mods the second choice becomes uninstall, so "依旧安装到原版中" is offered only for other
        // mod types.
        if (dataModel.getModType().equals("cv"))
            item = new String[]{"免ROOT安装到专用客户端", "卸载"};
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, item));
        final String[] finalItem = item;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println(position + "  " + finalItem[position]);
                switch (finalItem[position]) {
                    case "免ROOT安装到专用客户端":

                        //读取数据
                        String data = tool.getFileJSON(new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + className + "/list.json"));
                        // The local dataModel shadows the parameter. It comes from the saved
                        // list.json and must carry a Jian_Id, or the install stops with a message
                        // to download again.
                        DataModel dataModel = js.getDownload(data);
                        Logs.printf("Mod详细列表", "用户选择免ROOT安装:" + dataModel.getClassName());
                        if (dataModel.getJian_Id() == null) {
                            new SnackBar(MessageView.this, "安装失败：数据陈旧，请删除并重新下载本mod").show();
                            return;
                        }
                        try {
                            JSONArray array = null;
                            // A cv mod's Jian_Id is a JSON array of CIDs, and each CID gets its
                            // own copy of every file. Other types use their single id, which does
                            // not change the path.
                            if (dataModel.getModType().equals("cv"))
                                array = new JSONArray(dataModel.getJian_Id());
                            else {
                                array = new JSONArray();
                                array.put(dataModel.getJian_Id());
                            }
                            //查询数据
                            for (int j = 0; j < array.length(); j++) {
                                // The i-th install path pairs with the i-th file name. "/hot/" is
                                // replaced with "/res/", and cv paths get the CID appended; for
                                // example, "x/hot/cv/" with CID "101" becomes "x/res/cv/101".
                                for (int i = 0; i < dataModel.getModInstallPath().size(); i++) {
                                    String str = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.bigzhao.jianrmagicbox/" + dataModel.getModInstallPath().get(i).replace("/hot/", "/res/");
                                    if (dataModel.getModType().equals("cv")) {
                                        str += array.getString(j);
                                    }
                                    File file = new File(str);
                                    if (!file.exists()) file.mkdirs();
                                    File file2 = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + dataModel.getClassName() + "/" + dataModel.getModNameFile().get(i));
                                    tool.copyFile(file2.getAbsolutePath(), file.getAbsolutePath() + "/" + file2.getName(), true);
                                    // When the game's MagicBox folder exists, each file is also
                                    // copied into the matching folder under the game's data
                                    // directory.
                                    File number = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.huanmeng.zhanjian2/files/MagicBox/");
                                    if (number.exists()) {
                                        String str2 = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.huanmeng.zhanjian2/" + dataModel.getModInstallPath().get(i).replace("/hot/", "/res/");
                                        File file3 = new File(str2);
                                        if (!file3.exists()) {
                                            file3.mkdirs();
                                        }
                                        tool.copyFile(file2.getAbsolutePath(), file3.getAbsolutePath() + "/" + file2.getName(), true);
                                    }
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            File lockFile = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + dataModel.getClassName() + "/installRoot.lock");
                            // The lock file is what onCreate checks to show the installed state,
                            // and the uninstall choice deletes it.
                            lockFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        buttonRectangle.setText("已安装,请前往下载列表中还原");
                        buttonRectangle.setEnabled(false);
                        new SnackBar(MessageView.this, "免ROOT安装成功,重启游戏生效").show();
                        Logs.printf("Mod详细列表", "免ROOT安装完成,Mod信息：\n" + dataModel.toString() + "\n");
                        break;
                    case "卸载":

                        //读取数据
                        String data2 = tool.getFileJSON(new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + className + "/list.json"));
                        DataModel dataModel2 = js.getDownload(data2);
                        Logs.printf("Mod详细界面", "用户选择卸载：" + dataModel2.getClassName());
                        if (dataModel2.getJian_Id() == null) {
                            new SnackBar(MessageView.this, "安装失败：数据陈旧，请删除并重新下载本mod").show();
                            return;
                        }
                        try {
                            JSONArray array = null;
                            if (dataModel2.getModType().equals("cv"))
                                array = new JSONArray(dataModel2.getJian_Id());
                            else {
                                array = new JSONArray();
                                array.put(dataModel2.getJian_Id());
                            }
                            //查询数据
                            for (int j = 0; j < array.length(); j++) {
                                for (int i = 0; i < dataModel2.getModInstallPath().size(); i++) {
                                    // Rebuilds the same directories the no-root install used, one
                                    // per install path and CID, and deletes them.
                                    String str = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.bigzhao.jianrmagicbox/" + dataModel2.getModInstallPath().get(i).replace("/hot/", "/res/");
                                    if (dataModel2.getModType().equals("cv")) {
                                        str += array.getString(j);
                                    }
                                    tool.deleteFiles(str);
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + dataModel2.getClassName() + "/installRoot.lock").delete();
                        new SnackBar(MessageView.this, "卸载成功,重启游戏生效").show();
                        Logs.printf("Mod详细界面", "卸载CV完成,Mod信息：\n" + dataModel2.toString() + "\n");
                        buttonRectangle.setText("安装");
                        buttonRectangle.setEnabled(true);
                        break;
                    case "依旧安装到原版中":
                        try {
                            String data3 = tool.getFileJSON(new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + className + "/list.json"));
                            // The install runs directly in the item click. Its result text goes
                            // through handler code 6, so success and failure messages take the
                            // same path to a snackbar.
                            JSONObject jsonObject = tool.installMod("com.huanmeng.zhanjian2", js.getDownload(data3).getClassName());
                            if (jsonObject.getBoolean("key")) {
                                buttonRectangle.setText("已安装,请前往下载列表中还原");
                                buttonRectangle.setEnabled(false);
                            }
                            Message msg = handler.obtainMessage();
                            msg.arg1 = 6;
                            msg.obj = jsonObject.getString("data");
                            Logs.printf("Mod详细界面", "安装：" + jsonObject.toString());
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            Logs.printf("Mod详细界面", "安装失败：" + e.getMessage());
                            Message msg = handler.obtainMessage();
                            msg.arg1 = 6;
                            msg.obj = "安装失败：" + e.getMessage();
                            handler.sendMessage(msg);
                            e.printStackTrace();
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setPositiveButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shared by downloadView and showDialog, which each replace dialog; bar and the two text views
     * exist only after downloadView has run.
     */
    private MaterialDialog dialog;
    private ProgressBarIndeterminate bar;
    private TextView downloadFileName, downloadProgress;
    private int fileIndex = 0;

    /**
     * The marker in info[0] picks what the buttons do: "exit" on cancel ends the analytics session
     * and exits the process, "back" on confirm exits, and any other value only closes the dialog.
     */
    public void showDialog(String title, String message, final String[] info) {
        dialog = new MaterialDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info[0].equals("exit")) {
                    MobclickAgent.onKillProcess(MessageView.this);
                    System.exit(0);
                }
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logs.printf("Mod详细界面", title + "对话框操作：" + info[0]);
                switch (info[0]) {
                    case "back":
                        System.exit(0);
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Resolves name against the jianRMG folder, so ".." segments and links are expanded before the
     * check. A failure to resolve counts as outside.
     */
    private static boolean isInModFolder(String name) {
        File base = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/");
        try {
            String basePath = base.getCanonicalPath();
            String path = new File(base, name).getCanonicalPath();
            // The trailing separator requires a real child. For example, "abc" gives
            // ".../jianRMG/abc" and passes, while a name that resolves to the folder itself, or
            // "../x", fails.
            return path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses the client-choice dialog when the dedicated client is installed or the game's MagicBox
     * folder exists. Otherwise it installs into the game through tool.installMod and disables the
     * button only when the result's key is true.
     */
    private void installMod() {
        if (tool.isAppInstalled(this, "com.bigzhao.jianrmagicbox") || new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.huanmeng.zhanjian2/files/MagicBox/").exists())
            showbigzhao(dataModel);
        else {
            try {
                JSONObject jsonObject = tool.installMod("com.huanmeng.zhanjian2", className);
                if (jsonObject.getBoolean("key"))
                    new SnackBar(MessageView.this, "安装成功，重启游戏生效").show();
                else
                    new SnackBar(MessageView.this, "安装失败:" + jsonObject.getString("data")).show();
                Logs.printf("Mod详细界面", "安装mod:" + className + " -> " + jsonObject.toString());
                if (jsonObject.getBoolean("key")) buttonRectangle.setText("已安装,请前往下载列表中还原");
                buttonRectangle.setEnabled(!jsonObject.getBoolean("key"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
