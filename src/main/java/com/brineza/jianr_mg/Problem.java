/*
 * Activity for submitting a problem report (title, details, email) together with a block of device
 * information. Creating it starts building that block: at once if the companion package is not
 * installed, otherwise by binding to that package's service to read its version. A background
 * thread falls back to a "not started" report if the binding has not answered within one second.
 * The systemInfo field is the hand-off between the binder callback, the fallback thread, the
 * handler and the submit click. The click validates the fields and the email pattern, then calls
 * net.setProblem, and setData shows the outcome of the "error" and ">setProblem" replies.
 */
package com.brineza.jianr_mg;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bigzhao.jianrmagicbox.aidl.IMagicBoxBinder;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.widgets.SnackBar;
import com.brineza.net.Network;
import com.brineza.toolkit.tool;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Problem extends AppCompatActivity implements ContextLin {

    /**
     * Built with this activity; replies come back through setData.
     */
    Network net;
    EditText title;
    EditText email;
    EditText info;
    ButtonRectangle button;
    /**
     * Set to true only in onServiceConnected, and read once by the fallback thread after its
     * one-second sleep.
     */
    boolean serverFlag;
    /**
     * Stays null until one of three paths fills it: the not-installed branch, the service
     * callback, or the fallback thread or handler. It is volatile so a value written on the
     * fallback thread is visible on the UI thread.
     */
    volatile String systemInfo = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_problem);

        // Runs before the views exist. In the not-installed case it fills systemInfo before
        // returning; otherwise the value arrives later.
        getSystemInfo();

        net = new Network(this);

        title = (EditText) findViewById(R.id.title);
        email = (EditText) findViewById(R.id.email);
        info = (EditText) findViewById(R.id.info);
        button = (ButtonRectangle) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is trimmed first, so input such as "   " counts as empty.
                if ((title.getText().toString().trim().length() == 0)||(info.getText().toString().trim().length() == 0)||(email.getText().toString().trim().length() == 0)){
                    new SnackBar(Problem.this, "标题、内容、邮箱不能为空").show();
                }else{
                    while (systemInfo==null){}
                    Pattern pattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
                    Matcher matcher = pattern.matcher(email.getText().toString().trim());
                    if ((email.getText().toString().trim().length() != 0)&&(!matcher.matches())){
                        new SnackBar(Problem.this, "邮箱格式错误").show();
                    }else{
                        // Argument order is title, details, device info, email.
                        net.setProblem(title.getText().toString().trim(), info.getText().toString().trim(), systemInfo, email.getText().toString().trim());
                    }
                }
            }
        });
    }
    /**
     * Created during construction on the main thread, so messages are handled there. It stores the
     * fallback report sent from the timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            systemInfo = (String) msg.obj;
        }
    };

    /**
     * Builds the device report. The installed case needs asynchronous binding, so there the result
     * is written to systemInfo later instead of being returned.
     */
    public void getSystemInfo() {
        String folderState;
        String versionName = "";

        // Cleared so the fallback thread sees only a connection made by this call.
        serverFlag = false;
        //判断文件夹是否存在
        String path = Environment.getExternalStorageDirectory().getPath() + "/jianRMG/";
        if (new File(path).exists()) {
            // The count comes from File.list() on the folder.
            folderState = "jianRMG文件夹存在，且有" + new File(path).list().length + "个文件";
            folderState += "】";
        } else {
            folderState = "jianRMG文件夹不存在";
        }

        //获取盒子版本
        try {
            // Reads this app's own version. On NameNotFoundException it stays "", and the report
            // shows an empty version.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //检测是否有精R魔盒
        if (!tool.isAppInstalled(this, "com.bigzhao.jianrmagicbox")) {
            // Not installed: the report says so and is stored at once, so a submit does not have
            // to wait.
            systemInfo = "盒子版本:" + versionName +
                    "\n专用客户端版本:未安装" +
                    "\n手机型号:" + Build.MODEL +
                    "\n系统版本:" + Build.VERSION.RELEASE +
                    "\n产品型号:" + Build.PRODUCT +
                    "\n版本显示:" + Build.DISPLAY +
                    "\n系统定制商:" + Build.BRAND +
                    "\n设备参数:" + Build.DEVICE +
                    "\n开发代号:" + Build.VERSION.CODENAME +
                    "\nsdk版本号:" + Build.VERSION.SDK_INT +
                    "\ncpu类型:" + Build.CPU_ABI +
                    "\n硬件类型:" + Build.HARDWARE +
                    "\n主机:" + Build.HOST +
                    "\n生产id:" + Build.ID +
                    "\nrom制造商:" + Build.MANUFACTURER +
                    "\njianRMG文件夹:" + folderState +
                    "\nSD卡路径" + Environment.getExternalStorageDirectory().getPath() +
                    "\nROOT:"+ tool.su();
            return;
        } else {
            // Final copies so the anonymous callback and thread below can capture them.
            final String finalVersionName = versionName;
            final String finalFolderState = folderState;
            ServiceConnection serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Wraps the raw binder in the typed interface to call getVersion.
                    IMagicBoxBinder server = IMagicBoxBinder.Stub.asInterface(service);
                    int magicboxVersion;
                    try {
                        magicboxVersion = server.getVersion();
                    } catch (RemoteException e) {
                        // A failed remote call is reported as version -1 instead of dropping the
                        // report.
                        magicboxVersion = -1;
                        e.printStackTrace();
                    }
                    String info = "盒子版本:" + finalVersionName +
                            "\n专用客户端版本:" + magicboxVersion +

                            "\n手机型号:" + Build.MODEL +
                            "\n系统版本:" + Build.VERSION.RELEASE +
                            "\n产品型号:" + Build.PRODUCT +
                            "\n版本显示:" + Build.DISPLAY +
                            "\n系统定制商:" + Build.BRAND +
                            "\n设备参数:" + Build.DEVICE +
                            "\n开发代号:" + Build.VERSION.CODENAME +
                            "\nsdk版本号:" + Build.VERSION.SDK_INT +
                            "\ncpu类型:" + Build.CPU_ABI +
                            "\n硬件类型:" + Build.HARDWARE +
                            "\n主机:" + Build.HOST +
                            "\n生产id:" + Build.ID +
                            "\nrom制造商:" + Build.MANUFACTURER +
                            "\njianRMG文件夹:" + finalFolderState +
                            "\nSD卡路径" + Environment.getExternalStorageDirectory().getPath() +
                            "\nROOT:" + tool.su();
                    // The flag is set before systemInfo. A fallback thread that wakes after this
                    // point skips its own report.
                    serverFlag = true;
                    systemInfo = info;
                }

                // Disconnection leaves systemInfo as it is.
                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            //意图连接服务
            Intent intent = new Intent();
            intent.setAction("com.bigzhao.jianrmagicbox.action.SERVICE");
            // Setting the package makes the intent explicit, which bindService requires from
            // Android 5.0 on.
            intent.setPackage("com.bigzhao.jianrmagicbox");
            // BIND_AUTO_CREATE starts the service if it is not already running.
            bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // One-second window for onServiceConnected. If the callback arrives later,
                        // it overwrites the "not started" report.
                        Thread.sleep(1000);
                        if (!serverFlag) {
                            String info = "盒子版本:" + finalVersionName +
                                    "\n专用客户端版本:未启动" +
                                    "\n手机型号:" + Build.MODEL +
                                    "\n系统版本:" + Build.VERSION.RELEASE +
                                    "\n产品型号:" + Build.PRODUCT +
                                    "\n版本显示:" + Build.DISPLAY +
                                    "\n系统定制商:" + Build.BRAND +
                                    "\n设备参数:" + Build.DEVICE +
                                    "\n开发代号:" + Build.VERSION.CODENAME +
                                    "\nsdk版本号:" + Build.VERSION.SDK_INT +
                                    "\ncpu类型:" + Build.CPU_ABI +
                                    "\n硬件类型:" + Build.HARDWARE +
                                    "\n主机:" + Build.HOST +
                                    "\n生产id:" + Build.ID +
                                    "\nrom制造商:" + Build.MANUFACTURER +
                                    "\njianRMG文件夹:" + finalFolderState +
                                    "\nSD卡路径" + Environment.getExternalStorageDirectory().getPath() +
                                    "\nROOT:"+ tool.su();
                            systemInfo = info; // read by a submit that waits on the UI thread
                            Message msg = new Message();
                            msg.obj = info;
                            // Also hands the same text to the main-thread handler, which stores it
                            // again.
                            handler.sendMessage(msg);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void setData(String code, String data) {
        // Trimmed so a reply such as "true\n" still matches below.
        data = data.trim();
        // "error" matches no case in the switch below, so only this message is shown.
        if (code.equals("error")) {
            new SnackBar(this,"提交失败，请尝试重试，可能是网络问题").show();
        }
        switch (code) {
            case ">setProblem":
                // Only the exact strings "true" and "false" react. A "true" reply closes the form;
                // any other text is ignored.
                if (data.equals("true")) {
                    Toast.makeText(this, "提交成功，我们将尽快回复您:)", Toast.LENGTH_LONG).show();
                    Problem.this.finish();
                } else if (data.equals("false")) {
                    new SnackBar(this,"提交失败，请尝试重试，可能是网络问题").show();
                }
                break;
        }
    }
}
