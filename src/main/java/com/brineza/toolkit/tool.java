/*
 * Utility methods for a tool that installs game mod files, mostly by running commands through a
 * "su" or "sh" shell process and reading its output. Mod content lives under a "jianRMG" folder on
 * external storage: each mod has a directory with a list.json naming its files, their install
 * paths and their md5 values. installMod is the main path: it checks root access and the target
 * app's directory layout, backs up the files it will replace, then copies each mod file over with
 * cat, restoring ownership with chown. Several helpers write a single app-wide config.conf JSON
 * file, read JSON files leniently, download files and copy, delete or test files.
 */
package com.brineza.toolkit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brineza.jianr_mg.R;
import com.brineza.net.DataModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class tool {

    /**
     * Non-static inner class, so creating one needs an enclosing tool instance. It holds the title
     * and body text for a progress dialog built from the install layout.
     */
    public class LoadingView {
        private MaterialDialog dialog;
        private Context context;
        private String title;
        private String text;

        public LoadingView(Context context) {
            this.context = context;
        }

        public LoadingView(Context context, String title, String text) {
            this.context = context;
            this.text = text;
            this.title = title;
        }

        public void setData(String title, String text) {
            this.text = text;
            this.title = title;
        }

        /**
         * Builds a fresh dialog on every call, so values passed to setData show up on the next
         * show.
         */
        private void initDialog() {
            dialog = new MaterialDialog(context);
            dialog.setTitle(title);
            View view = LayoutInflater.from(context).inflate(R.layout.install, null);

            TextView tv = (TextView) view.findViewById(R.id.by);
            tv.setText(text);

            dialog.setContentView(view);
        }

        /**
         * show must run before hide, because the dialog field is only assigned here.
         */
        public void show() {
            initDialog();
            dialog.show();
        }

        public void hide() {
            dialog.dismiss();
        }
    }

    /**
     * Picks between two service hosts: the local-network address is used only while the test.lock
     * marker file exists under jianRMG, otherwise the fixed host name is returned.
     */
    public static String getWegUrl() {
        File f = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/test.lock");
        return f.exists() ? "192.168.0.143:8080/jianrmg_Service" : "mods.example";
    }

    /***
     * 粘贴文件
     *
     * @param sourcePath
     * @param targetPath
     */
    public static void RootInstall(String sourcePath, String targetPath) {
        // s[1] already carries a leading space before the quoted target, which is what keeps
        // "chmod 700" and "> " separated from the path in the commands below.
        String[] s = {
                "cat ", " " + shellQuote(targetPath)
        };
        try {
            Process process = Runtime.getRuntime().exec("su");
            BufferedWriter os = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));

            // Lists the target first, so its current owner can be reapplied after cat overwrites
            // the contents.
            os.write("ls -l " + shellQuote(targetPath) + "\n");
            os.flush();
            String owner = br.readLine();
            // Splits the first output line on single spaces and joins fields 1 and 3 with a colon.
            // For example, "a b c d" gives "b:d", which becomes the chown argument.
            owner = owner.split(" ")[1] + ":" + owner.split(" ")[3];
            Log.e("UserGroup：", owner);

            // Copies with cat and redirection rather than a file rename, so the target keeps its
            // inode while its contents are replaced.
            String copyCommand = s[0] + shellQuote(sourcePath) + " >" + s[1] + "\n";
            Log.e("install", copyCommand);
            os.write(copyCommand);
            os.flush();

            os.write("chown " + shellQuote(owner) + " " + s[1] + "\n");
            os.flush();
            os.write("chmod 700" + s[1] + "\n");
            os.write("exit\n");
            os.flush();
            // The exit written just before ends the root shell, so waitFor returns once all queued
            // commands have run.
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }

    }

    /***
     * 测试文件是否存在.
     *
     * @param path
     *            文件路径
     * @return 如果存在，返回true
     */
    public static boolean testFile(String path) {
        // Uses a root shell because the paths checked are usually inside another app's private
        // data directory.
        try {
            Log.e("testFile", path);
            Process process = Runtime.getRuntime().exec("su");
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedWriter os = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
            os.write("ls -l " + shellQuote(path) + "\n");
            os.flush();
            os.close();

            // For a missing path, ls writes its error to stderr, so stdout gives no first line and
            // readLine returns null, which yields false. If an IOException is thrown, the method
            // falls through and returns true.
            String r = br.readLine();
            br.close();
            if (r == null) {
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /***
     * 复制文件
     *
     * @param sourcePath
     * @param targetPath
     */
    public static void RootCopy(String sourcePath, String targetPath) {
        String command = null;
        try {
            // The command is written to a root shell and the streams are closed without waiting,
            // so the copy may still be running when this method returns.
            command = "cat " + shellQuote(sourcePath) + " > " + shellQuote(targetPath) + "\n";
            System.out.println(command);
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec("su");
            OutputStream outputStream = proc.getOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            dataOutputStream.writeBytes(command);
            dataOutputStream.flush();
            dataOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 读取游戏里面的user.ini文件来获取用户的名称
     *
     * @param context
     * @return
     */
    public static String getUserName(Context context) {
        // 游戏内配置文件的名字
        File f = new File("/data/data/" + context.getPackageName() + "/user.ini");
        // user.ini is read as one JSON object with its lines joined, and the "name" field is
        // returned. A missing file, bad JSON or a missing key all return null.
        StringBuilder sb = new StringBuilder();
        if (f.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(f));
                String ss = null;
                while ((ss = br.readLine()) != null) {
                    sb.append(ss);
                }

                br.close();
                JSONObject jo = new JSONObject(sb.toString());
                return jo.getString("name");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return null;
    }

    /**
     * 读取游戏里面的user.ini文件来获取用户的密码
     *
     * @param context
     * @return
     */
    public static String getUserPass(Context context) {
        // 游戏内配置文件的名字
        File f = new File("/data/data/" + context.getPackageName() + "/user.ini");
        // Same read as getUserName, returning the "pass" field instead, with null on any failure.
        StringBuilder sb = new StringBuilder();
        if (f.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(f));
                String ss = null;
                while ((ss = br.readLine()) != null) {
                    sb.append(ss);
                }

                br.close();
                JSONObject jo = new JSONObject(sb.toString());
                return jo.getString("pass");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return null;
    }

    /***
     * 使用shell获取文件的MD5值
     *
     * @param dic
     *            文件目录，相对路径位于”jianRMG/"下
     * @param fileName
     *            文件名
     * @param version
     *            MD5算法版本 例如：md5sum, md5
     * @return 文件MD5
     */
    public static String getMD5(String dic, String fileName, String version) {
        // This placeholder is returned unchanged only if an IOException is thrown before readLine
        // runs.
        String ret = "aaaaaaaaa";
        try {
            String command = null;
            String path = shellQuote(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + dic + "/" + fileName);
            // With "md5", the whole output line is captured and trimmed to its first field further
            // down. Other tools have their output cut to the first space-delimited field inside
            // the shell.
            if (version.equals("md5")) {
                command = version + " " + path;
            } else {
                command = version + " " + path
                        + "|cut -d ' ' -f1";
            }

            Process process = Runtime.getRuntime().exec("sh");
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedWriter os = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
            os.write(command + "\n");
            os.newLine();
            os.flush();
            os.close();
            ret = br.readLine();
            br.close();
            // When the chosen tool gives no output and it wasn't md5sum, the method retries once
            // with md5sum. The recursion stops there because md5sum is never retried.
            if ((ret == null || ret.equals("null")) && !version.equals("md5sum")) {
                ret = getMD5(dic, fileName, "md5sum");
                ret = ret == null ? null : ret.split(" ")[0];
            } else if (version.equals("md5")) {
                ret = ret.split(" ")[0];
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("MD5chag", "Error2");
        }
        return ret;
    }

    /**
     * 验证游戏是否安装
     *
     * @param context
     * @return
     */
    public static boolean isAppInstalled(
            Context context, String packageName) {
        // A linear scan over every installed package. Flags 0 asks for no extra package details,
        // since only the package names are compared.
        List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(0);
        for (PackageInfo pi : packageInfos) {
            if (pi.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /***
     * 读取指定的json文件，返回一个json string
     *
     * @param file
     *            json文件
     * @return 读取到的json
     */
    public static String getFileJSON(File file) {
        // Lines are joined with no separator, which is harmless for JSON. A missing file or a read
        // error falls through to the empty-object text "{}", so callers can always hand the result
        // to JSONObject.
        if (file != null && file.exists()) {
            // 读取游戏配置文件
            StringBuilder s = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String ss = null;
                while ((ss = br.readLine()) != null) {
                    s.append(ss);
                }
                // An existing but empty file returns "" here, not "{}", so parsing that result
                // throws.
                return s.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            }
        } else {
            System.out.println("文件不存在:" + file.getAbsolutePath());
            Logs.printf("读取本地JSON文件失败", "文件路径:" + file.getAbsolutePath());
        }
        return new JSONObject().toString();
    }

    /***
     * 下载文件
     *
     * @param urls
     *            URL
     * @param name
     *            保存文件夹名
     */
    public static boolean downloadFile(String urls, String name) {
        URL url;
        try {
            url = new URL(urls);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            InputStream in = urlConnection.getInputStream();
            // Opens read and write access on the whole jianRMG tree before writing. The chmod
            // process runs without waiting for it to finish.
            Runtime.getRuntime().exec(
                    "chmod -R 777 "
                            + Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + "\n");
            File f = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + name + "/");
            if (!f.exists()) {
                f.mkdirs();
            }
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + name + "/" + urls.split("/")[urls.split("/").length - 1]);
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);

            byte[] b = new byte[1024];
            int count = 0;
            // Copies in 1 KB chunks until read returns -1 at end of stream. Any exception from
            // connecting, creating folders or writing makes the method return false.
            while ((count = in.read(b)) > 0) {
                fos.write(b, 0, count);
            }
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /***
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     * @param overlay 如果目标文件存在，是否先删除
     * @return boolean
     */
    public static boolean copyFile(
            String oldPath,
            String newPath,
            boolean overlay) {
        //如果原文件不存在
        File oldFile = new File(oldPath);
        // A missing source or a directory as the source returns false before the target is
        // touched.
        if (!oldFile.exists()) {
            Logs.printf("复制", "源文件：" + oldPath + "不存在！");
            return false;
        } else if (!oldFile.isFile()) {
            Logs.printf("复制", "复制文件失败，源文件：" + oldPath + "不是一个文件！");
            return false;
        }
        //如果目标文件存在
        File targetFile = new File(newPath);
        // With overlay, an existing target is deleted first. Without overlay, the copy still goes
        // ahead, because FileOutputStream opens the target for writing from the start either way.
        if (targetFile.exists()) {
            if (overlay) {
                new File(newPath).delete();
            }
        } else {
            // Missing parent folders are created only when the target does not exist yet, and a
            // failed mkdirs ends the copy with false.
            if (!targetFile.getParentFile().exists()) {
                if (!targetFile.getParentFile().mkdirs()) {
                    return false;
                }
            }
        }

        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            inStream = new FileInputStream(oldPath);
            outStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 获取网络数据
     *
     * @param url
     * @return
     */
    public static String getHTTPUrlString(String url) {
        // The response body is decoded as GBK whatever the server declares, and any failure (bad
        // URL, connection or read error) returns null.
        try {
            URL u = new URL(url); // 把字符串转换为URL请求地址
            HttpURLConnection connection = (HttpURLConnection) u
                    .openConnection();// 打开连接
            // 获取输入流
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(), "GBK"));
            String line;
            String html = "";
            // Line breaks are dropped while reading, so a multi-line body comes back as a single
            // line.
            while ((line = br.readLine()) != null) {// 循环读取流
                html += line;
            }
            return html;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Wraps the value in single quotes and rewrites each embedded quote as '\'' (close, escaped
     * quote, reopen). For example, it's becomes 'it'\''s', so paths with spaces or quotes reach
     * the shell as one argument.
     */
    public static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /***
     * 判断是否是小米设备
     */
    public static boolean isMIUI() {
        try {
            final BuildProperties prop = BuildProperties.newInstance();
            // True when any one of the three system property keys has a value. An IOException
            // while reading the properties counts as false.
            return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (final IOException e) {
            return false;
        }
    }

    public static boolean isFlyme() {
        try {
            // Invoke Build.hasSmartBar()
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }

    /***
     * 判断有无Root权限
     */
    public static boolean su() {
        int code = -1;
        try {
            // Root access is judged by the exit code: the su process must run echo and exit and
            // end with code 0. A denied request or a missing su binary gives a non-zero code or an
            // IOException, and both return false.
            Process process = Runtime.getRuntime().exec("su");
            OutputStream outputStream = process.getOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            String command = "echo test" + "\n";
            dataOutputStream.writeBytes(command);
            dataOutputStream.flush();
            dataOutputStream.writeBytes("exit\n");
            dataOutputStream.flush();
            process.waitFor();
            dataOutputStream.close();
            code = process.exitValue();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        return code == 0;
    }

    /**
     * 验证mod文件是否存在
     *
     * @param data
     * @return
     */
    public static boolean
    VerifyMod(DataModel data) {
        // A mod counts as present only if its directory exists and every name in list.json's
        // filesName array exists beside it. An empty array passes.
        File f = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + data.getClassName());
        if (!f.exists()) {
            return false;
        } else {
            File jsonFile = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + data.getClassName() + "/list.json");
            try {
                // If list.json is missing, getFileJSON yields "{}" and getJSONArray throws, so
                // this path ends in false.
                JSONObject jo = new JSONObject(getFileJSON(jsonFile));
                JSONArray filesName = jo.getJSONArray("filesName");
                for (int i = 0; i < filesName.length(); i++) {
                    File modFile = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/"
                            + data.getClassName() + "/" + filesName.getString(i));
                    if (!modFile.exists()) {
                        return false;
                    }
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 删除文件夹和其下面的所有文件
     *
     * @param filepath
     */
    public static boolean deleteFiles(String filepath) {
        System.out.println(filepath);
        File file = new File(filepath);

        if (!file.exists()) {
            return false;
        } else {
            // Recurses into subdirectories before deleting the directory itself, because
            // File.delete only removes empty directories.
            File[] files = file.listFiles();
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                } else {
                    deleteFiles(f.getAbsolutePath());
                }
            }
        }
        file.delete();
        return true;
    }

    /**
     * Reads the whole config.conf, replaces or adds the entry under name, then rewrites the file.
     */
    public static boolean setAppConfig(String name, JSONObject jo) {
        File f = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/config.conf");
        String data = getFileJSON(f);
        try {
            // Unreadable or empty content (getFileJSON returns "" for an empty file) starts a new
            // object, so an existing corrupt config is discarded on the next write.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
            } catch (Exception e1) {
                jsonObject = new JSONObject();
            }
            jsonObject.put(name, jo);
            FileWriter fw = new FileWriter(f);
            fw.write(jsonObject.toString());
            fw.flush();
            fw.close();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static JSONObject getAppConfig(String name) {
        File f = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/config.conf");
        // Creates config.conf if missing. The new empty file reads back as "", parsing that
        // throws, and the method returns null, as it also does when name is absent.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String data = getFileJSON(f);
        try {
            JSONObject jsonObject = new JSONObject(data);
            return jsonObject.getJSONObject(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 安装mod文件
     *
     * @param packageName
     *            目标
     * @param className
     *            Mod包名
     * @return 是否安装成功
     * @throws JSONException
     */
    public static JSONObject installMod(String packageName, String className) throws JSONException {
        // The model directory test comes first, and its result is used to reject full packages
        // only after root access is confirmed.
        boolean hasModelDir = testFile("/data/data/" + packageName + "/files/hot/ccbResources/model/");
        Logs.printf("Tool", "安装mod");
        JSONObject result = new JSONObject();
        // Every result is a JSONObject whose "key" boolean marks success and whose "data" string
        // holds the message for the user.
        if (!su()) {
            result.put("key", false);
            result.put("data", "没有ROOT权限，请检查");
            Logs.printf("Tool", "没有root权限 i：427");
            return result;
        } else if (!hasModelDir) {
            result.put("key", false);
            result.put("data", "暂不支持FULL包，请下载Base包或者使用我们的专用客户端");
            Logs.printf("Tool", "判断为full包，取消安装 i：433");
            return result;
        } else {
            File moddataFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/jianRMG/" + className + "/list.json");
            if (!moddataFile.exists()) {
                result.put("key", false);
                result.put("data", "基础数据不存在，请删除mod后重新下载该mod");
                Logs.printf("Tool", "list.json不存在 e:441");
                return result;
            } else {
                // A JSONException here, or in the loop below, is not caught and reaches the caller
                // through the throws clause.
                JSONObject jo = new JSONObject(getFileJSON(moddataFile));
                List<String> modNameFile = new ArrayList<>();
                List<String> modInstallPath = new ArrayList<>();
                List<String> md5 = new ArrayList<>();
                DataModel md = new JsonOpen().getDownload(jo.toString());
                // filesName, installPath and md5 are parallel arrays read by the same index, so
                // installPath and md5 need at least as many entries as filesName.
                for (int i = 0; i < jo.getJSONArray("filesName").length(); i++) {
                    modNameFile.add(jo.getJSONArray("filesName").getString(i));
                    modInstallPath.add(jo.getJSONArray("installPath").getString(i));
                    md5.add(jo.getJSONArray("md5").getString(i));
                }
                md.setModNameFile(modNameFile);
                md.setModInstallPath(modInstallPath);
                md.setMd5(md5);
                try {
                    String[] cmd = {"cat ", "/data/data/" + packageName};

                    Process p = Runtime.getRuntime().exec("su");
                    BufferedWriter os = new BufferedWriter(new OutputStreamWriter(p.getOutputStream()));
                    BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    // mod类型判定
                    try {

                        // A first install path equal to the CV folder marks a voice mod, which is
                        // refused here after an audio folder is requested in the target app. Any
                        // exception in this check, such as an empty path list, is only logged and
                        // the install goes on.
                        if (md.getModInstallPath().get(0).equals("MagicBox/CV/")) {
                            System.out.println("判断是CV");
                            Logs.printf("Tool", "安装mod判定为CVmod，取消安装");
                            String cmd2 = "mkdir " + shellQuote("/data/data/" + packageName + "/files/hot/audio/");
                            os.write(cmd2 + "\n");
                            os.flush();
                            result.put("key", false);
                            result.put("data", "CV不能安装到非专用包里");
                            return result;
                        }
                    } catch (Exception e) {
                        Logs.printf("Tool", "482 e：" + e.getMessage());
                    }
                    Logs.printf("Tool", "备份");
                    File bFile = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/"
                            + md.getClassName() + "/.backup/" + packageName + "/");
                    // Backups are made only when this mod's backup folder for the package does not
                    // exist yet, so reinstalling keeps the first backup of the game's files.
                    if (!bFile.exists()) {
                        bFile.mkdirs();
                        Logs.printf("Tool", "备份文件夹不存在，创建");

                        // 如果备份文件夹不存在，说明没有备份
                        // 判断是否是full包
                        // 获取安装mod的目标文件是否存在
                        boolean targetExists = true;
                        // Target paths are plain concatenations, so each installPath needs its own
                        // leading and trailing slash. For example, "/files/hot/a/" with "x.png"
                        // gives /data/data/<package>/files/hot/a/x.png.
                        for (int i = 0; i < md.getModNameFile().size(); i++) {
                            targetExists = testFile("/data/data/" + packageName + md.getModInstallPath().get(i) + md.getModNameFile().get(i));
                            Logs.printf("Tool", "判断是否是Base包（安装mod的目标文件是否存在）：" + targetExists);
                            if (targetExists) {
                                String backupCommand = cmd[0] + shellQuote(cmd[1] + md.getModInstallPath().get(i) + md.getModNameFile().get(i)) + " > "
                                        + shellQuote(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + md.getClassName()
                                        + "/.backup/" + packageName + "/" + md.getModNameFile().get(i)) + "\n";
                                Log.e("break", backupCommand);
                                Logs.printf("Tool", "备份文件:" + backupCommand);
                                os.write(backupCommand);
                                os.flush();
                            }

                        }
                        // targetExists holds only the last file's test result, so backups are
                        // checked only when the last listed target existed.
                        boolean backupsComplete = true;
                        if (targetExists) {
                            // 等shell做完备份再检查备份文件
                            os.write("echo\n");
                            os.flush();
                            br.readLine();
                            for (int i = 0; i < md.getModNameFile().size(); i++) {
                                File bFile2 = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/"
                                        + md.getClassName() + "/.backup/" + packageName + "/" + md.getModNameFile().get(i));
                                // A missing or zero-length backup fails the whole install before
                                // any game file is overwritten.
                                if (!bFile2.exists() || bFile2.length() <= 0) {
                                    Logs.printf("Tool", "判断备份文件的大小：" + bFile2.length());
                                    backupsComplete = false;
                                }
                            }
                            if (backupsComplete == false) {
                                result.put("key", false);
                                result.put("data", "您的设备可能无法安装mod，如果您执意要安装，请使用小工具合集进行手动安装");
                                return result;
                            }

                        }
                    }

                    // 开始安装
                    new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + md.getClassName() + "/install.lock").createNewFile();
                    // install.lock is created before the copy loop, so it exists even if a later
                    // step throws.
                    for (int i = 0; i < md.getModNameFile().size(); i++) {
                        String userGroup = "";
                        String targetPath = cmd[1] + md.getModInstallPath().get(i) + md.getModNameFile().get(i);
                        // testFile starts its own root shell for each check, while the listing
                        // below runs in the shared shell p, whose next output line is the ls
                        // result.
                        if (testFile(targetPath)) {
                            os.write("ls -l " + shellQuote(targetPath) + "\n");
                            os.flush();
                            String listing = br.readLine();
                            Logs.printf("Tool", md.getModNameFile().get(i) + " 文件权限：" + listing);
                            // Owner and group come from fields 1 and 3 of the single-space split,
                            // the same way RootInstall takes them. A file that doesn't exist yet
                            // is given root:root.
                            userGroup = listing.split(" ")[1] + ":" + listing.split(" ")[3];
                        } else {
                            userGroup = "root:root";
                        }

                        Log.e("UserGroup：", userGroup);

                        String installCommand = cmd[0] + shellQuote(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/"
                                + md.getClassName() + "/" + md.getModNameFile().get(i)) + " > " + shellQuote(targetPath) + "\n";
                        Log.e("install", installCommand);
                        Logs.printf("Tool", "安装mod：" + installCommand);
                        os.write(installCommand);
                        os.flush();

                        // chown reapplies the recorded owner after cat, and chmod 0777 makes the
                        // file readable by the game whatever that owner is.
                        os.write("chown " + shellQuote(userGroup) + " " + shellQuote(targetPath) + "\n");
                        os.flush();
                        os.write("chmod 0777 " + shellQuote(targetPath) + "\n");
                        os.flush();
                    }
                    // Closing the writer sends end of input, so the shell exits after running the
                    // queued commands. The success result is returned without waiting for them.
                    os.close();
                    br.close();
                    result.put("key", true);
                    result.put("data", "安装成功，重启游戏生效");
                    Logs.printf("Tool", "安装完成");
                    return result;
                } catch (IOException e) {
                    e.printStackTrace();
                    result.put("key", false);
                    result.put("data", "未知错误，安装失败");
                    Logs.printf("Tool", "安装失败 578 e:" + e.getMessage());
                    return result;
                }
            }
        }
    }

    /***
     * 卸载CV
     *
     * @param data
     * @return 是否卸载成功
     */
    public static boolean uninstall(DataModel data) {
        try {
            // getJian_Id is parsed as a JSON array of IDs, each naming a folder under the fixed
            // external CV directory.
            JSONArray jsonArray = new JSONArray(data.getJian_Id());
            Logs.printf("Tool", "卸载CV：" + data.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                File f = new File(Environment.getExternalStorageDirectory().getPath()
                        + "/Android/data/com.bigzhao.jianrmagicbox/files/MagicBox/CV/"
                        + jsonArray.getString(i) + "/");
                // Returns false at the first missing folder, after earlier folders in the array
                // have already been deleted.
                if (!f.exists()) {
                    return false;
                } else {
                    // 删除CV文件
                    tool.deleteFiles(f.getAbsolutePath());
                }
            }
            Logs.printf("Tool", "卸载CV完成");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logs.printf("Tool", "卸载CV失败 603 e：" + e.getMessage());
        }

        return false;
    }


    /**
     * @param data 数据类
     * @param cv   游戏CV信息
     *
     * @return 是否安装成功
     */
    public static boolean installSDCard(DataModel data, JSONObject cv) {
        Logs.printf("Tool", "安装CV");
        File f = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.bigzhao.jianrmagicbox");
        try {
            // The mod folder is named by the CV object's className, and the files it holds are the
            // ones copied.
            File modDir = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + cv.getString("className") + "/");
            if (!modDir.exists()) {
                Logs.printf("Tool", "CV文件不存在：" + modDir.getAbsolutePath());
                return false;
            } else {
                File[] files = modDir.listFiles();
                boolean allExist = true;
                for (File file : files) {

                    if (!file.exists()) {
                        allExist = false;
                        break;
                    }
                }
                if (!allExist) {
                    Logs.printf("Tool", "子文件不存在：" + modDir.getAbsolutePath());
                    return false;
                }
                if (!f.exists() && !modDir.exists()) {
                    Logs.printf("Tool", "存储空间不存在安装路径");
                    return false;
                } else {
                    // Only the first installPath entry is used, as a subpath appended to the fixed
                    // external app-data directory.
                    File cvFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.bigzhao.jianrmagicbox" + cv.getJSONArray("installPath").getString(0) + "/");
                    if (!cvFile.exists()) {
                        cvFile.mkdirs();
                    }

                    // Each ID from getJian_Id receives its own copy of the mod files, in a folder
                    // named after the ID. copyFile creates that folder when needed.
                    JSONArray uuid = new JSONArray(data.getJian_Id());
                    for (int i = 0; i < uuid.length(); i++) {
                        File iFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.bigzhao.jianrmagicbox" + cv.getJSONArray("installPath").getString(0) + "/" + uuid.getString(i) + "/");
                        for (File file2 : modDir.listFiles()) {
                            if (file2.isFile()) {
                                // list.json and install.lock are bookkeeping files for this tool
                                // and are not copied. Each copy runs with overlay, so existing
                                // files are deleted before being replaced.
                                if (!file2.getName().equals("list.json") && !file2.getName().equals("install.lock")) {
                                    System.out.println(file2.getAbsolutePath() + "  " + iFile.getAbsolutePath() + "/" + file2.getName());
                                    copyFile(file2.getAbsolutePath(), iFile.getAbsolutePath() + "/" + file2.getName(), true);
                                }
                            }
                        }
                    }
                }
            }
            // Returns true once the loops finish, whatever the individual copyFile calls returned.
            // Only a JSONException gives false.
            Logs.printf("Tool", "CV安装完成");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            Logs.printf("Tool", "CV安装失败 648 e：" + e.getMessage());
            return false;
        }

    }

}
