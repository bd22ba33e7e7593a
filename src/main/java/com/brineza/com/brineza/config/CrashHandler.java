/*
 * Installs itself as the process-wide handler for uncaught exceptions. When one arrives, it shows
 * a toast, writes the stack trace plus a device summary to a log file in external storage, and
 * copies that file into the jianRMG folder. It then logs the report, sends it through
 * MobclickAgent, and finally passes the exception to the handler that was installed before. init
 * must run once with a Context before any crash, because uncaughtException reads both the saved
 * context and the saved previous handler.
 */
package com.brineza.com.brineza.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.brineza.toolkit.Logs;
import com.brineza.toolkit.tool;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 这是一个捕捉运行时异常的类，软件崩溃时的信息会被以文本形式保存在sd卡根目录的“盒子错误日志.log”，
 * 并复制到/sdcard/jianRMG/error.log
 *
 * If any uncaught exception occurs,
 * a detailed error report will be saved in {SDCard}/盒子错误日志.log
 * and copied to /sdcard/jianRMG/error.log
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captured by init. uncaughtException hands every exception to it as its last step, so the
     * platform's own crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;//系统默认的UncaughtException处理类
    private static CrashHandler instance = null;//CrashHandler实例
    private Context context;//程序的Context对象

    /**
     * 单例模式
     */
    public static CrashHandler getInstance() {
        // Creates the shared instance on the first call and returns that same object on later
        // calls.
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Saves the current default before replacing it. Swapping these two lines would store this
        // handler as its own predecessor.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 系统崩溃错误处理，保存至文件
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The toast is shown from a new thread with its own Looper. Looper.prepare is
                // needed before Toast.makeText on a thread that has none, and Looper.loop keeps
                // that thread running so the toast is actually displayed.
                Looper.prepare();
                Toast.makeText(context, "软件意外崩溃\n" +
                        "崩溃日志在内存卡根目录的“盒子错误日志.log”\n请将日志提交给开发者，\n谢谢"
                        , Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }).start();
        String folderInfo;
        // When the folder exists, its entry count goes into the report; for example, three files
        // produce a count of 3.
        if (new File(Environment.getExternalStorageDirectory() + "/jianRMG/").exists())
            folderInfo = "jianRMG文件夹存在，且有" + new File(Environment.getExternalStorageDirectory() + "/jianRMG/").list().length + "个文件" + "】";
        else
            folderInfo = "jianRMG文件夹不存在";
        PackageManager pm = context.getPackageManager();
        String versionName = null;
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the report carries the text "null" as the version.
            versionName = "null";
        }

        String deviceInfo = "盒子版本:" + versionName +
                "\n手机型号:" + android.os.Build.MODEL +
                "\n系统版本:" + android.os.Build.VERSION.RELEASE +
                "\n产品型号:" + android.os.Build.PRODUCT +
                "\ncpu类型:" + android.os.Build.CPU_ABI +
                "\njianRMG文件夹:" + folderInfo +
                "\nSD卡路径" + Environment.getExternalStorageDirectory().getPath() +
                "\nRoot:" + tool.su() +
                "\n";
        // A PrintWriter opened on a File truncates it, so this log only ever holds the latest
        // crash's trace followed by the device summary.
        File logFile = new File(Environment.getExternalStorageDirectory().getPath() + "/盒子错误日志.log");
        try {
            logFile.createNewFile();
            PrintWriter pw = new PrintWriter(logFile);
            ex.printStackTrace(pw);
            pw.append(deviceInfo);
            pw.flush();
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        tool.copyFile(logFile.getAbsolutePath(), "/sdcard/jianRMG/error.log", true);

        String finalInfo = deviceInfo + "\n" + ex.getLocalizedMessage() + "\n" + ex.getMessage() + "\n";
        Logs.printf("崩溃日志", finalInfo);

        ex.printStackTrace();
        //非用户崩溃报告

        MobclickAgent.reportError(context, finalInfo + "错误信息：" + ex.getMessage());
        // Called after the log is written and reported, so the default handler, which may end the
        // process, runs last.
        mDefaultHandler.uncaughtException(thread, ex);
    }

    /**
     * Shows a non-cancelable dialog; both of its buttons end the process with System.exit(0), so
     * the user must pick one to leave it.
     */
    public void showDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                System.exit(0);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        builder.show();
    }

}
