/*
 * Drives the account tab of the main screen. It shows a user header with login and register
 * buttons, a menu list dispatched by label text, and a tools dialog whose items install, restore,
 * download or delete game files on external storage and, through a root shell, in the game
 * clients' private data directories. Downloads and restores run on plain threads and report back
 * by posting a message with arg1 = 4 to the outer handler, which closes the shared rebaseDialog.
 * onCreateView must run before login(), because the header views it touches are looked up there.
 * Confirmation prompts go through showDialog, keyed by an action string.
 */
package com.brineza.Fragments;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigzhao.jianrmagicbox.aidl.IMagicBoxBinder;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.widgets.SnackBar;
import com.umeng.analytics.MobclickAgent;
import com.brineza.jianr_mg.Adult;
import com.brineza.jianr_mg.AppConfig;
import com.brineza.jianr_mg.Chart;
import com.brineza.jianr_mg.DownloadList;
import com.brineza.jianr_mg.Login;
import com.brineza.jianr_mg.MainActivity;
import com.brineza.jianr_mg.ModifyLines;
import com.brineza.jianr_mg.Problem;
import com.brineza.jianr_mg.ProblemList;
import com.brineza.jianr_mg.R;
import com.brineza.jianr_mg.Registered;
import com.brineza.net.Network;
import com.brineza.serivce.webServer;
import com.brineza.toolkit.Logs;
import com.brineza.toolkit.tool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment {

  /**
   * Labels of the tools dialog, shown in this order. showTools dispatches on the label text, so an
   * entry only does something if a case string in that switch matches it exactly.
   */
  public String[] tools = {
    "本地安装",
    "下载官方原版文件",
    "反和谐/修复游戏",
    "修改台词",
    "删除游戏数据",
    "R18专区",
  };
  /**
   * Built by initMenuList. onItemClick switches on the label at the clicked position, so the label
   * text itself is the dispatch key.
   */
  private List<String> menuList;
  private MenuClickListener menuListener;
  View view;
  ListView listView;
  /**
   * Created in onCreateView only when still null, so the same instance survives the view being
   * recreated. Used for the favourites lookup and for search.
   */
  Network net;
  View fragment;
  private ButtonRectangle reg;
  private ButtonRectangle login;
  private TextView userName;
  /**
   * Set to true only by login(), and never reset in the shown code. The favourites menu entry
   * refuses to load while it is false.
   */
  private boolean userLogin;
  /**
   * Shared flag for downloadFile. Each call sets it to true at the start and back to false on
   * normal completion. If another thread clears it during a copy, the loop stops and the partial
   * file is deleted.
   */
  boolean isDownload = false;
  /**
   * Progress dialog for the favourites fetch. It is created by showLoadingDialog and closed
   * through dismissLoadingDialog.
   */
  private MaterialDialog loadingDialog;
  private MaterialDialog dialog;
  /**
   * Kept in a field so the item click handler and the R18 confirmation in showDialog can both
   * close it.
   */
  private MaterialDialog toolsDialog;
  /**
   * Progress dialog for downloads and restores. null means none is showing, which lets callers
   * avoid stacking a second one.
   */
  private MaterialDialog rebaseDialog;

  /**
   * Receives results from background threads on the thread that created it. arg1 4 means a
   * download or restore finished: obj carries an error text, or null for the default message. arg1
   * 6 shows obj as a snackbar. Any other arg1 is ignored.
   */
  Handler handler = new Handler() {
    @Override
    public void dispatchMessage(Message msg) {
      // Calling super first still routes the message through the normal handleMessage path before
      // the arg1 switch runs.
      super.dispatchMessage(msg);
      switch (msg.arg1) {
        case 4:
          Toast.makeText(getActivity(), msg.obj == null ? "大概成功了" : (String) msg.obj, Toast.LENGTH_LONG).show();
          if (rebaseDialog != null) rebaseDialog.dismiss();
          // Resetting to null lets the rebaseDialog == null checks in showRestBase and
          // showDownloadMuka open a fresh progress dialog on the next run.
          rebaseDialog = null;
          break;
        case 6:
          new SnackBar(getActivity(), (String) msg.obj).show();
          break;
      }
    }
  };

  /**
   * Returns a new mutable list on each call. The item order here is the order of the rows on
   * screen.
   */
  public List<String> initMenuList() {
    List<String> list = new ArrayList<String>();
    String[] items = {
      "收藏夹",
      "下载列表",
      "小工具合集",
      "问题/建议",
      "设置",
      "访问官网/加入官方QQ群",
      "退出"
    };
    for (String item : items) {
      list.add(item);
    }
    return list;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent. The layout's root parameters are therefore ignored, and the
    // fragment framework attaches the returned view itself.
    view = inflater.inflate(R.layout.fragment_me, null);
    listView = (ListView) view.findViewById(R.id.listView);
    if (net == null) net = new Network(getActivity());
    menuList = initMenuList();
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, menuList);
    listView.setAdapter(adapter);
    // The listener keeps the activity context captured here and uses it to build its intents.
    menuListener = new MenuClickListener(getActivity());
    listView.setOnItemClickListener(menuListener);
    //头部组件
    fragment = view.findViewById(R.id.fragment);
    // The header widgets are searched inside the fragment sub-view rather than in the whole
    // layout.
    userName = (TextView) fragment.findViewById(R.id.textView6);
    reg = (ButtonRectangle) fragment.findViewById(R.id.reg);
    login = (ButtonRectangle) fragment.findViewById(R.id.login);
    // Opens the login screen. login() later replaces this listener with a logout confirmation.
    login.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), Login.class);
        startActivity(intent);
      }
    });
    reg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), Registered.class);
        startActivity(intent);
      }
    });
    // Tapping the user name opens the Chart activity, whether or not anyone is logged in.
    userName.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), Chart.class);
        startActivity(intent);
      }
    });
    return view;
  }

  /**
   * Delegates to the listener, which closes loadingDialog. That dialog is only created by
   * showLoadingDialog, so it must have been called first.
   */
  public void dismissLoadingDialog() {
    menuListener.dismissLoadingDialog();
  }

  /**
   * Inner listener for the main menu. It reads the outer menuList, net, userName and userLogin,
   * and shows its dialogs through the outer helpers.
   */
  class MenuClickListener implements AdapterView.OnItemClickListener {
    public Context context;

    public MenuClickListener(Context context) {
      this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Switches on the label string. A position whose label has no matching case falls through
      // and does nothing.
      switch (menuList.get(position)) {
        case "退出":
          Logs.printf("退出", "退出软件");
          // Ends the whole process immediately. No activity lifecycle callbacks run after this.
          System.exit(0);
          break;
        case "数据统计":
          startActivity(new Intent(context, Chart.class));
          break;
        case "反馈列表":

          Intent intent = new Intent(context, ProblemList.class);
          startActivity(intent);
          break;
        case "问题/建议":
          intent = new Intent(context, Problem.class);
          startActivity(intent);

          break;
        case "切换测试列表":
          // Toggles the presence of a marker file under jianRMG on external storage: if it exists
          // it is deleted, otherwise it is created. The snackbar says the change applies after a
          // restart.
          if (new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/cv.lock").exists()) {
            Logs.printf("操作", "切换至测试模式");
            new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/cv.lock").delete();
          } else {
            try {
              Logs.printf("操作", "切换至正常模式");
              new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/cv.lock").createNewFile();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
          new SnackBar(getActivity(), "切换成功，重启软件生效").show();
          break;
        case "下载列表":
          Logs.printf("进入", "下载列表");
          intent = new Intent(context, DownloadList.class);
          startActivity(intent);
          break;
        case "收藏夹":
          Logs.printf("进入", "收藏夹，用户信息：" + userLogin);
          // Favourites need a logged-in user. The name shown in the header is passed to the
          // network call, and the loading dialog stays up until dismissLoadingDialog is called.
          if (userLogin) {
            showLoadingDialog("请稍等", "都怪提督，太乱了，我找找");
            net.getUserCollection(userName.getText().toString());
          } else
            new SnackBar(getActivity(), "提督桑，请先登录哦~").show();

          break;
        case "设置":
          intent = new Intent(context, AppConfig.class);
          startActivity(intent);
          break;
        case "访问官网/加入官方QQ群":
          // A generic VIEW intent, so the system chooses the browser or app that handles the URI.
          intent = new Intent("android.intent.action.VIEW");
          intent.setData(Uri.parse("http://home.modsite.example/joinQQ.html"));
          startActivity(intent);
          break;
        case "小工具合集":
          showTools();
          break;
      }
    }

    /**
     * Written by the service connection callback and read by the timeout thread after one second,
     * to decide whether the fallback report is still needed.
     */
    private boolean serverFlag = false;

    /**
     * Builds a device report (app title, app version, dedicated client version, build fields) and
     * shows it through showDialog with action "info". The client version comes from three paths:
     * "未安装" when the client package is absent, the binder's getVersion result when the service
     * connects, or "未启动" posted by a one-second timeout thread when it does not.
     */
    public void getVersionInfo() {
      serverFlag = false;
      PackageInfo packageInfo = null;
      String versionName = "";
      try {
        PackageManager packageManager = getActivity().getPackageManager();
        // Looks up this app's own package. On NameNotFoundException versionName stays "", and the
        // report shows an empty version.
        packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        versionName = packageInfo.versionName;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      // With the dedicated client absent there is no service to bind, so the report is shown at
      // once and the method returns.
      if (!tool.isAppInstalled(getActivity(), "com.bigzhao.jianrmagicbox")) {
        String s = "盒子标题:" + ((MainActivity) getActivity()).getAppTitle()
          + "\n盒子版本:" + versionName
          + "\n专用客户端版本:未安装"
          + "\n手机型号:" + android.os.Build.MODEL
          + "\n系统版本:" + android.os.Build.VERSION.RELEASE
          + "\n产品型号:" + android.os.Build.PRODUCT
          + "\n版本显示:" + android.os.Build.DISPLAY
          + "\n系统定制商:" + android.os.Build.BRAND
          + "\n设备参数:" + android.os.Build.DEVICE
          + "\n开发代号:" + android.os.Build.VERSION.CODENAME
          + "\nsdk版本号:" + android.os.Build.VERSION.SDK_INT
          + "\ncpu类型:" + android.os.Build.CPU_ABI
          + "\n硬件类型:" + android.os.Build.HARDWARE
          + "\n主机:" + android.os.Build.HOST
          + "\n生产id:" + android.os.Build.ID
          + "\nrom制造商:" + android.os.Build.MANUFACTURER + "\n";

        showDialog("提示", "将复制以下信息，请在论坛中粘贴它们，并在最后附上你的操作步骤/问题/建议：\n" + s, new String[]{"info", s});
        return;
      }
      // A final copy is needed because the anonymous connection and the thread both read the
      // version name.
      final String finalVersionName = versionName;
      ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
          IMagicBoxBinder binder = IMagicBoxBinder.Stub.asInterface(service);
          int versionCode = -1;
          try {
            // If the remote call throws, versionCode stays -1, and the report shows -1 as the
            // client version.
            versionCode = binder.getVersion();
          } catch (RemoteException e1) {
            e1.printStackTrace();
          }
          String s = "盒子标题:" + ((MainActivity) getActivity()).getAppTitle()
            + "\n盒子版本:" + finalVersionName
            + "\n专用客户端版本:" + versionCode
            + "\n手机型号:" + android.os.Build.MODEL
            + "\n系统版本:" + android.os.Build.VERSION.RELEASE
            + "\n产品型号:" + android.os.Build.PRODUCT
            + "\n版本显示:" + android.os.Build.DISPLAY
            + "\n系统定制商:" + android.os.Build.BRAND
            + "\n设备参数:" + android.os.Build.DEVICE
            + "\n开发代号:" + android.os.Build.VERSION.CODENAME
            + "\nsdk版本号:" + android.os.Build.VERSION.SDK_INT
            + "\ncpu类型:" + android.os.Build.CPU_ABI
            + "\n硬件类型:" + android.os.Build.HARDWARE
            + "\n主机:" + android.os.Build.HOST
            + "\n生产id:" + android.os.Build.ID
            + "\nrom制造商:" + android.os.Build.MANUFACTURER + "\n";
          // Set before the dialog so the timeout thread, waking after one second, sees the answer
          // and skips its own report.
          serverFlag = true;
          showDialog("提示", "将复制以下信息，请在论坛中粘贴它们，并在最后附上你的操作步骤/问题/建议：\n" + s, new String[]{"info", s});
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
      };
      // Explicit action plus package targets the client's service. BIND_AUTO_CREATE asks the
      // system to start it if it is not running.
      Intent intent = new Intent();
      intent.setAction("com.bigzhao.jianrmagicbox.action.SERVICE");
      intent.setPackage("com.bigzhao.jianrmagicbox");
      getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
      // Fallback thread: it waits 1000 ms and, if no connection has arrived, builds the "未启动"
      // report. It sends the report to the listener's handler, because dialogs must be shown on
      // the main thread.
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            Thread.sleep(1000);
            if (!serverFlag) {
              String s = "盒子标题:" + ((MainActivity) getActivity()).getAppTitle()
                + "\n盒子版本:" + finalVersionName
                + "\n专用客户端版本:未启动"
                + "\n手机型号:" + android.os.Build.MODEL
                + "\n系统版本:" + android.os.Build.VERSION.RELEASE
                + "\n产品型号:" + android.os.Build.PRODUCT
                + "\n版本显示:" + android.os.Build.DISPLAY
                + "\n系统定制商:" + android.os.Build.BRAND
                + "\n设备参数:" + android.os.Build.DEVICE
                + "\n开发代号:" + android.os.Build.VERSION.CODENAME
                + "\nsdk版本号:" + android.os.Build.VERSION.SDK_INT
                + "\ncpu类型:" + android.os.Build.CPU_ABI
                + "\n硬件类型:" + android.os.Build.HARDWARE
                + "\n主机:" + android.os.Build.HOST
                + "\n生产id:" + android.os.Build.ID
                + "\nrom制造商:" + android.os.Build.MANUFACTURER + "\n";
              // Only obj is filled. The listener's handler ignores arg1 and shows obj.toString()
              // in the info dialog.
              Message message = new Message();
              message.obj = s;
              handler.sendMessage(message);

            }
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }).start();
    }

    /**
     * The listener's own handler, which hides the outer one inside this class. It is created
     * together with the listener in onCreateView, on the main thread, so handleMessage runs there.
     */
    Handler handler =new Handler(){
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        showDialog("提示", "将复制以下信息，请在论坛中粘贴它们，并在最后附上你的操作步骤/问题/建议：\n" + msg.obj.toString(), new String[]{"info", msg.obj.toString()});
      }
    };
    public void dismissLoadingDialog() {
      // The outer loadingDialog field. It is null unless showLoadingDialog ran before.
      loadingDialog.dismiss();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // No extra setup here: views, network and listeners are all created in onCreateView.
    super.onCreate(savedInstanceState);
  }

  /**
   * Switches the header into the logged-in state. It reads reg, userName and login, which
   * onCreateView assigns, so it must be called after the view exists.
   */
  public void login(String name) {
    userLogin = true;
    reg.setEnabled(false);
    userName.setText(name);
    // The login button now asks to log out. The "logout" action in showDialog deletes the stored
    // user file and exits.
    login.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDialog("提示", "注销账号并退出程序？", new String[]{"logout"});
      }
    });
  }

  /**
   * Search prompt. A blank query (after trimming) only shows a snackbar and keeps the dialog open.
   * A non-empty query is logged, handed to net.search, and closes the dialog.
   */
  public void showSearch() {
    final MaterialDialog materialDialog = new MaterialDialog(getActivity());
    materialDialog.setTitle("搜索");
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.search, null);
    final EditText editText = (EditText) view.findViewById(R.id.search);
    materialDialog.setContentView(view);
    materialDialog.setPositiveButton("开始", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String query = editText.getText().toString().trim();
        if (query == null || query.trim().equals("")) {
          SnackBar snackBar = new SnackBar(getActivity(), "请输入内容", null, null);
          snackBar.show();
          return;
        }
        Logs.printf("搜索", query);
        net.search(query);
        materialDialog.dismiss();
      }
    });
    materialDialog.setNegativeButton("取消", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        materialDialog.dismiss();
      }
    });
    materialDialog.show();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The item with id action_settings opens the search prompt. The event is still passed to super
    // afterwards.
    if (id == R.id.action_settings) {
      showSearch();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Each call makes a new dialog and overwrites loadingDialog. Only the most recent one can later
   * be closed by dismissLoadingDialog.
   */
  public void showLoadingDialog(String title, String info) {
    loadingDialog = new MaterialDialog(getActivity());
    loadingDialog.setTitle(title);
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.install, null);
    TextView textView = (TextView) view.findViewById(R.id.by);
    textView.setText(info);
    loadingDialog.setContentView(view);
    loadingDialog.show();
  }

  /**
   * Builds the tools dialog from the tools array. A row click runs the matching action and then
   * closes the tools dialog.
   */
  public void showTools() {
    toolsDialog = new MaterialDialog(getActivity());
    toolsDialog.setTitle("小工具合集");
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.small_tools, null);
    ListView toolslist = (ListView) view.findViewById(R.id.listView4);
    ArrayAdapter<String> toolsAdp = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, tools);
    toolslist.setAdapter(toolsAdp);
    toolslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the label at the clicked row. Labels with no matching entry in tools can
        // never be chosen here.
        switch (tools[position]) {
          case "反和谐/修复游戏": {
            final MaterialDialog dialog = new MaterialDialog(getActivity());
            dialog.setTitle("修复操作");
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView msg = new TextView(getActivity());
            msg.setText("注意！复游戏将清理掉所有已安装的Mod，并且会丢失账号密码，请牢记账号密码\n" +
              "注意，修复后会需要下载大量文件，请在WIFI环境下操作(流量壕随意)\n本功能也能反和谐操作（即AABBABAB）");
            RadioGroup radios = new RadioGroup(getActivity());
            final RadioButton hm = new RadioButton(getActivity());
            final RadioButton dz = new RadioButton(getActivity());
            hm.setText("修复原版客户端");
            dz.setText("修复专用客户端");
            // A one-element array, so the radio listeners can change the chosen package from
            // inside anonymous classes. It defaults to the original client's package.
            final String[] packname = {"com.huanmeng.zhanjian2"};
            hm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
              @Override
              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                  packname[0] = "com.huanmeng.zhanjian2";
                }
              }
            });
            dz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
              @Override
              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                  packname[0] = "com.bigzhao.jianrmagicbox";
                }
              }
            });
            // Each client option is disabled unless that package is installed and tool.su()
            // succeeds. If both are disabled, the confirm button can only show the "choose a
            // client" snackbar.
            if (!tool.isAppInstalled(getActivity(), "com.bigzhao.jianrmagicbox") || !tool.su()) {
              dz.setEnabled(false);
            }
            if (!tool.isAppInstalled(getActivity(), "com.huanmeng.zhanjian2") || !tool.su()) {
              hm.setEnabled(false);
            }
            radios.addView(hm);
            radios.addView(dz);

            layout.addView(msg);
            ImageView fgf = new ImageView(getActivity());
            layout.addView(fgf);
            layout.addView(radios);
            fgf.setImageResource(R.drawable.fgf);
            dialog.setContentView(layout);
            dialog.setNegativeButton("取消", new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
              }
            });
            dialog.setPositiveButton("确定", new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                //检查是否已选择客户端
                if (!hm.isChecked() && !dz.isChecked()) {
                  new SnackBar(getActivity(), "请选择要安装的客户端").show();
                  return;
                }
                //创建配置文件
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/Cocos2dxPrefsFile.xml");
                try {
                  file.createNewFile();
                } catch (IOException e) {
                  e.printStackTrace();
                  return;
                }
                //拷贝文件
                try {
                  // Copies the bundled asset in 1024-byte chunks until read returns -1 (or 0).
                  InputStream inputStream = getActivity().getResources().getAssets().open("Cocos2dxPrefsFile.xml");
                  FileOutputStream fileOutputStream = new FileOutputStream(file);
                  byte[] bytes = new byte[1024];
                  int i = 0;
                  while ((i = inputStream.read(bytes)) > 0) {
                    fileOutputStream.write(bytes, 0, i);
                  }
                  fileOutputStream.close();
                  inputStream.close();
                  // Places the staged prefs file into the chosen package's shared_prefs directory
                  // through tool.RootInstall, then removes the staging copy.
                  tool.RootInstall(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/Cocos2dxPrefsFile.xml", "/data/data/" + packname[0] + "/shared_prefs/Cocos2dxPrefsFile.xml");
                  new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/Cocos2dxPrefsFile.xml").delete();
                } catch (IOException e) {
                  e.printStackTrace();
                  return;
                }
                Logs.printf("反和谐", "客户端：" + packname[0]);
                // Creates a directory named exciting at the external storage root before reporting
                // success.
                new File(Environment.getExternalStorageDirectory().getPath() + "/exciting/").mkdirs();
                new SnackBar(getActivity(), "一颗赛艇！").show();
                dialog.dismiss();
              }
            });
            dialog.show();
            break;
          }
          case "FULL包还原":
            showRestFull();
            break;
          case "Base包还原":
            showRestBase();
            break;
          case "删除游戏数据": {
            Logs.printf("操作", "删除游戏数据");
            deleteGameData();
            break;
          }
          case "R18专区":
            Logs.printf("进入", "R18专区");
            showDialog("警告！", "未满18岁的朋友请自觉点取消，点击确认则代表您已满18岁并且愿意承担任何责任。",new String[]{"R18"});
            break;
          case "修改台词":{
            Logs.printf("进入", "修改台词");
            Intent intent = new Intent(getActivity(), ModifyLines.class);
            startActivity(intent);
            break;
          }

          case "本地安装":
            localInstall();
            break;
          case "下载官方原版文件":
            showDownloadMuka();
            break;
          case "悬浮式浏览器": {
            Logs.printf("进入", "使用悬浮浏览器");
            Intent intent = new Intent(getActivity(), webServer.class);
            getActivity().startService(intent);
          }
          break;
        }
        // Runs after every row click, including rows that open a further dialog, so those dialogs
        // replace the tools list.
        toolsDialog.dismiss();
      }
    });
    toolsDialog.setContentView(view);
    toolsDialog.setPositiveButton("关闭", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toolsDialog.dismiss();
      }
    });
    toolsDialog.show();
  }

  //为shell命令中的路径加单引号
  private static String shellQuote(String s) {
    return "'" + s.replace("'", "'\\''") + "'";
  }

  /**
   * Installs every file in jianRMG/localInstall into one subdirectory of a client. For the
   * original client it goes through a root shell in the app's private data directory. For the
   * dedicated variant it copies into external Android/data directories. The target subdirectory
   * comes from four radio options, one of them free text.
   */
  public void localInstall(){
    final MaterialDialog dialog = new MaterialDialog(getActivity());
    dialog.setTitle("安装本地mod");
    LinearLayout layout = new LinearLayout(getActivity());
    layout.setOrientation(LinearLayout.VERTICAL);
    TextView msg = new TextView(getActivity());
    msg.setText("请将要安装的所有文件放到jianRMG/localInstall中\n安装至：");
    RadioGroup radios = new RadioGroup(getActivity());
    RadioButton lh = new RadioButton(getActivity());
    RadioButton lhQ = new RadioButton(getActivity());
    RadioButton yl = new RadioButton(getActivity());
    final RadioButton qt = new RadioButton(getActivity());
    lh.setText("立绘");
    lhQ.setText("Q版立绘");
    yl.setText("音乐");
    qt.setText("其他");
    radios.addView(lh);
    radios.addView(lhQ);
    radios.addView(yl);
    radios.addView(qt);
    final EditText qtPath = new EditText(getActivity());
    qtPath.setHint("在这里填写安装路径，如：files/hot/ccbResources/model");
    qtPath.setVisibility(View.GONE);
    // Holds the target subdirectory relative to the package directory. The radio listeners set it,
    // or the free-text field overrides it at confirm time.
    final String[] path = new String[1];
    lh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
          path[0]="files/hot/ccbResources/model";
          qtPath.setVisibility(View.GONE);
        }
      }
    });
    lhQ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
          path[0]="files/hot/ccbResources/animations";
          qtPath.setVisibility(View.GONE);
        }
      }
    });
    yl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
          path[0]="files/hot/audio";
          qtPath.setVisibility(View.GONE);
        }
      }
    });
    // Only reveals the free-text field. path[0] keeps its previous value until confirm reads the
    // field.
    qt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
          qtPath.setVisibility(View.VISIBLE);
        }
      }
    });
    // Checking the first option fires its listener, so path[0] starts as the portrait model
    // directory and is never null.
    lh.setChecked(true);

    LinearLayout layout2 = new LinearLayout(getActivity());
    layout2.setOrientation(LinearLayout.HORIZONTAL);
    RadioGroup radios2 = new RadioGroup(getActivity());
    final RadioButton hm = new RadioButton(getActivity());
    final RadioButton dz = new RadioButton(getActivity());
    hm.setText("安装原版客户端");
    dz.setText("安装专用客户端");
    final String[] packname = {"com.huanmeng.zhanjian2"};
    hm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          packname[0] = "com.huanmeng.zhanjian2";
        }
      }
    });
    dz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          packname[0] = "com.bigzhao.jianrmagicbox";
        }
      }
    });
    // The dedicated option stays enabled if either the dedicated app is installed or the marker
    // folder exists in the original client's external data directory. Both branches at confirm
    // copy to whichever of these targets exist.
    if (!tool.isAppInstalled(getActivity(), "com.bigzhao.jianrmagicbox")&&!new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.huanmeng.zhanjian2/files/MagicBox/").exists()) {
      dz.setEnabled(false);
    }
    // The original-client option needs both the package and root, because its branch writes into
    // /data/data through su.
    if (!tool.isAppInstalled(getActivity(), "com.huanmeng.zhanjian2") || !tool.su()) {
      hm.setEnabled(false);
    }
    radios2.addView(hm);
    radios2.addView(dz);
    layout2.addView(radios2);


    layout.addView(msg);
    layout.addView(radios);
    layout.addView(qtPath);
    ImageView fgf = new ImageView(getActivity());
    fgf.setImageResource(R.drawable.fgf);
    layout.addView(fgf);
    layout.addView(layout2);
    dialog.setContentView(layout);
    dialog.setPositiveButton("确定", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //检查是否已选择客户端
        if (!hm.isChecked() && !dz.isChecked()) {
          new SnackBar(getActivity(), "请选择要安装的客户端").show();
          return;
        }
        //设置安装目录
        if (qt.isChecked()){
          path[0] = qtPath.getText().toString();
        }
        File zipDir = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/localInstall/");
        if (!zipDir.exists()) {
          new SnackBar(getActivity(), "没有检测到localInstall文件夹", "创建", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/localInstall/").mkdirs();

            }
          }).show();
          return;
        }
        // An existing but empty folder is rejected before any shell is opened.
        if (zipDir.list().length == 0) {
          new SnackBar(getActivity(), "文件夹里没有文件").show();
          return;
        }
        //复制文件并赋予权限
        if (hm.isChecked()) {
          //本地安装到官方客户端
          String[] command = new String[]{"cat ", " /data/data/" + packname[0]};
          Process process;
          try {
            // A single su process receives all commands on its stdin. Its stdout is read to get ls
            // -l output for existing targets.
            process = Runtime.getRuntime().exec("su");
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            //检查是否支持mod
            if (!tool.testFile("/data/data/" + packname[0] + "/files/hot/ccbResources/model/")){
              new SnackBar(getActivity(),"不再支持FULL版","下载" ,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  Intent intent = new Intent("android.intent.action.VIEW");
                  intent.setData(Uri.parse("http://www.modsite.example/"));
                  getActivity().startActivity(intent);
                }
              }).show();
              return;
            }

            File[] files = zipDir.listFiles();
            for (File file : files) {
              String owner = "";
              String copyCommand = "";
              Logs.printf("LocalInstall-Test", "1 ls -l /data/data/" + packname[0] + "/" + path[0] + "/" + file.getName());
              Log.e("LocalInstall", "1 ls -l /data/data/" + packname[0] + "/" + path[0] + "/" + file.getName());
              // A new target gets root:root. For an existing target, the owner is taken from its
              // ls -l line: fields 1 and 3 after splitting on single spaces, joined with a colon.
              if (!tool.testFile("/data/data/" + packname[0] + "/" + path[0] + "/" + file.getName())) {
                owner = "root:root";
              } else {
                writer.write("ls -l " + shellQuote("/data/data/" + packname[0] + "/" + path[0] + "/" + file.getName()) + "\n");
                writer.flush();
                // readLine blocks until the shell prints a line. The ls command is flushed just
                // before this, so the next line read is its output.
                String permission = reader.readLine();
                owner = permission.split(" ")[1] + ":" + permission.split(" ")[3];
              }
              Logs.printf("UserGroup", owner);
              Log.e("UserGroup：", owner);
              // For a file a.png with the portrait option, this becomes cat
              // '<external>/jianRMG/localInstall/a.png' >
              // '/data/data/<package>/files/hot/ccbResources/model/a.png', with both paths quoted
              // by shellQuote.
              copyCommand =
                      command[0]
                              + shellQuote(Environment.getExternalStorageDirectory().getPath()
                              + "/jianRMG/localInstall/" + file.getName()) + " > " +
                              shellQuote("/data/data/" + packname[0] + "/" + path[0] + "/" + file.getName()) + "\n";
              Log.e("loaclInstall", copyCommand);
              Logs.printf("loaclInstall", copyCommand);
              Logs.printf("chown", owner + " " + "/data/data/" + packname[0] + "/" + path[0] + "/" + file.getName());
              Logs.printf("chmod 0777", command[1] + "/" + path[0] + "/" + file.getName());
              // Each file is copied, then given the chosen owner, then chmod 0777. Every command
              // is flushed in turn so the shell runs them in this order.
              writer.write(copyCommand);
              writer.flush();
              writer.write("chown " + shellQuote(owner) + " " + shellQuote("/data/data/" + packname[0] + "/" + path[0] + "/" + file.getName()) + "\n");
              writer.flush();
              writer.write("chmod 0777 " + shellQuote("/data/data/" + packname[0] + "/" + path[0] + "/" + file.getName()) + "\n");
              writer.flush();
            }
            // Closing the writer ends the shell's input, after all queued commands.
            writer.close();
            reader.close();
            new SnackBar(getActivity(), "安装成功").show();
          } catch (IOException e) {
            e.printStackTrace();
            Logs.printf("本地安装失败", e.getMessage());
            new SnackBar(getActivity(), "安装失败：" + e.getMessage()).show();
          }
          // Only this branch closes the dialog. The other branch leaves it open after reporting
          // success.
          dialog.dismiss();
        } else {
          //本地安装到专用客户端
          File[] files = zipDir.listFiles();
          for (File file : files) {
            if (new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.huanmeng.zhanjian2/files/MagicBox/").exists()) {
              // The hot segment is swapped for res. For example, files/hot/audio becomes
              // files/res/audio under the original client's external Android/data directory, and
              // the directory is created if missing.
              String targetPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.huanmeng.zhanjian2/" + path[0].replace("/hot/","/res/");
              File targetDir=new File(targetPath);
                if (!targetDir.exists()){
                  targetDir.mkdirs();
                }
              tool.copyFile(file.getAbsolutePath(), targetDir.getAbsolutePath() + "/" + file.getName(), true);
            }
            // Independent of the previous check, so a file can be copied into both external
            // targets in the same pass.
            if (tool.isAppInstalled(getActivity(), "com.bigzhao.jianrmagicbox")) {
              String targetPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.bigzhao.jianrmagicbox/" + path[0].replace("/hot/","/res/");
              File targetDir=new File(targetPath);
              if (!targetDir.exists()){
                targetDir.mkdirs();
              }
              tool.copyFile(file.getAbsolutePath(), targetDir.getAbsolutePath() + "/" + file.getName(), true);
            }
          }
          new SnackBar(getActivity(), "安装成功").show();
          Logs.printf("本地安装", "专用客户端 " + zipDir.list().toString());
        }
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
  /**
   * After a confirmation, and only with root, this removes the original client's whole private
   * data directory through a su shell. The success toast means the command was written, not that
   * the shell has finished.
   */
  public void deleteGameData(){
    final MaterialDialog dialog = new MaterialDialog(getActivity());
    dialog.setTitle("清空游戏数据");
    dialog.setMessage("注意！\n这项功能仅限重装游戏发现无法安装者使用！\n如果游戏还没卸载会导致游戏闪退\n（将会删除com.huanmeng.zhanjian2文件夹，是否继续？）");
    dialog.setPositiveButton("确定", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without root the dialog closes with a snackbar, and no shell is started.
        if (!tool.su()){
          new SnackBar(getActivity(),"没有root权限").show();
          dialog.dismiss();
          return;
        }
        Process process = null;
        try {
          process = Runtime.getRuntime().exec("su");
          BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
          writer.write("rm -rf /data/data/com.huanmeng.zhanjian2/\n");
          writer.flush();
          writer.close();
          Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_LONG).show();
        } catch (IOException e) {
          e.printStackTrace();
          Toast.makeText(getActivity(),"删除失败",Toast.LENGTH_LONG).show();
        }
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

  /**
   * Restores one character's files by ID. It downloads six model files and three animation files
   * into jianRMG/tmp, then copies each into the original client's private data through a root
   * shell. After that it makes the files directory world-accessible and reports through the outer
   * handler.
   */
  public void showRestBase() {
    final MaterialDialog dialog = new MaterialDialog(getActivity());
    dialog.setTitle("Base包还原");
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.search, null);
    TextView textView = (TextView) view.findViewById(R.id.textView);
    final EditText editText = (EditText) view.findViewById(R.id.search);
    dialog.setContentView(view);
    textView.setText("请输入要还原的舰娘数字ID号(仅限立绘，不包含UI)\nFull包也可尝试次还原，但会增加游戏体积请注意！\n此功能不支持渠道服");
    dialog.setPositiveButton("还原", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // Splitting on digits leaves only empty strings for an all-digit input, and split drops
          // trailing empties. So "105" gives length 0 and passes. "" gives [""], "a12" gives
          // ["a"], and "12a" gives ["", "", "a"], so all three are rejected.
          boolean isNum = editText.getText().toString().split("[0-9]").length == 0;
          if (!isNum) {
            new SnackBar(getActivity(), "请输入数字").show();
            dialog.dismiss();
            return;
          }
          if (!tool.su()) {
            new SnackBar(getActivity(), "没有root权限").show();
            dialog.dismiss();
            return;
          }
          // If a progress dialog from an earlier run is still open, no second one is stacked on
          // it.
          if (rebaseDialog == null) {
            showLoading("正在下载并安装中，请稍后");
          }

          Logs.printf("下载Base官方文件", editText.getText().toString().trim());
          File baseTmp = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/tmp/");
          // Clears leftovers from an earlier restore so only this run's downloads are under tmp.
          if (baseTmp.exists()) tool.deleteFiles(baseTmp.getAbsolutePath());
          // The shell is started on the UI thread, but its writer is then used only by the worker
          // thread below.
          Process process = Runtime.getRuntime().exec("su");
          final BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
          final String[] fileModels = {
                  "L_BROKEN_ID.muka",
                  "L_NORMAL_ID.muka",
                  "M_BROKEN_ID.muka",
                  "M_NORMAL_ID.muka",
                  "S_BROKEN_ID.muka",
                  "S_NORMAL_ID.muka"
          };
          final String[] fileAnimations = {
                  "Ship_girl_ID.muka",
                  "Ship_girl_ID.atlas",
                  "Ship_girl_ID.json"
          };
          new Thread(new Runnable() {
            @Override
            public void run() {
              String error = null;
              //下载文件
              try {
                for (String fileModel : fileModels) {
                  // The host comes from tool.getWegUrl(), and ID in the pattern is replaced by the
                  // trimmed input. For ID 105 the first file is L_BROKEN_105.muka under
                  // files/hot/ccbResources/model.
                  String downWegUrl = "http://" + tool.getWegUrl() + "/files/hot/ccbResources/model/" + fileModel.replace("ID", editText.getText().toString().trim());
                  // A failed download records the error text and skips that file's copy, but the
                  // remaining files are still tried.
                  if (!downloadFile(downWegUrl, "tmp/model", false)) {
                    error = "下载失败";
                    continue;
                  }
                  String command = "cat "
                          + Environment.getExternalStorageDirectory().getPath()
                          + "/jianRMG/tmp/model/" + fileModel.replace("ID", editText.getText().toString().trim())
                          + " > /data/data/com.huanmeng.zhanjian2/files/hot/ccbResources/model/" + fileModel.replace("ID", editText.getText().toString().trim()) + "\n";
                  System.out.println(command);
                  Logs.printf("Base还原", command);
                  bufferedWriter.write(command);
                  bufferedWriter.flush();
                }
                for (String fileAnimation : fileAnimations) {
                  String downWegUrl = "http://" + tool.getWegUrl() + "/files/hot/ccbResources/animations/" + fileAnimation.replace("ID", editText.getText().toString().trim());
                  if (!downloadFile(downWegUrl, "tmp/animations", false)) {
                    error = "下载失败";
                    continue;
                  }
                  String command = "cat "
                          + Environment.getExternalStorageDirectory().getPath()
                          + "/jianRMG/tmp/animations/" + fileAnimation.replace("ID", editText.getText().toString().trim())
                          + " > /data/data/com.huanmeng.zhanjian2/files/hot/ccbResources/animations/" + fileAnimation.replace("ID", editText.getText().toString().trim()) + "\n";
                  System.out.println(command);
                  Logs.printf("Base还原", command);
                  bufferedWriter.write(command);
                  bufferedWriter.flush();
                }

                // Runs after all copy commands are queued, so the copied files are covered too.
                bufferedWriter.write("chmod -R 777 /data/data/com.huanmeng.zhanjian2/files/\n");
                bufferedWriter.flush();
                bufferedWriter.close();
                // arg1 4 makes the outer handler toast the error (or the default text when every
                // download succeeded) and close rebaseDialog.
                Message message = handler.obtainMessage();
                if (message == null) message = new Message();
                message.arg1 = 4;
                message.obj = error;
                handler.sendMessage(message);
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }).start();
        } catch (IOException e) {
          e.printStackTrace();
          Toast.makeText(getActivity(), "还原失败" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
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

  /**
   * Parallel arrays filled by setCid: index i of ids pairs with index i of names in the download
   * prompt's suggestions.
   */
  org.json.JSONArray ids;
  org.json.JSONArray names;
  /**
   * Stores the "id" and "name" arrays from the given object. A missing key is logged, and the
   * fields assigned before the failure are kept.
   */
  public void setCid(org.json.JSONObject c ){
    try {
      ids = c.getJSONArray("id");
      names = c.getJSONArray("name");
    } catch (JSONException e) {
      e.printStackTrace();
    }
}
  /**
   * Downloads one character's files by ID into jianRMG/mukas/model and jianRMG/mukas/animations.
   * Each of the nine names is fetched twice, once plain and once with an R appended, and the outer
   * handler is told when all attempts are done.
   */
  public void showDownloadMuka() {
    final MaterialDialog dialog = new MaterialDialog(getActivity());
    dialog.setTitle("下载原版文件");
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.search, null);
    TextView textView = (TextView) view.findViewById(R.id.textView);
    final AutoCompleteTextView editText = (AutoCompleteTextView) view.findViewById(R.id.search);
    // Suggestions exist only after setCid has supplied names. Otherwise the field is a plain text
    // input.
    if (names!=null) {
      List<String> strings=new ArrayList<>();
        for (int i=0;i<names.length();i++){
          try {
            // Each suggestion reads "id - name" and is built from the same index in both arrays.
            strings.add(ids.getString(i)+" - "+names.getString(i));
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, strings);
        editText.setAdapter(adapter);
        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picking a suggestion keeps only the text before the first dash, trimmed. For
            // example, "105 - name" fills the field with "105", which then passes the digit check.
            editText.setText(((TextView) view).getText().toString().split("-")[0].trim());
          }
        });
    }
    dialog.setContentView(view);
    textView.setText("请输入要下载的舰娘数字ID号(仅限立绘，不包含UI)\n此功能不支持渠道服\n将下载至jianRMG/mukas/");
    dialog.setPositiveButton("下载", new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Same digit-only check as the Base restore: an empty or non-numeric entry closes the
        // dialog with a snackbar.
        boolean isNum = editText.getText().toString().split("[0-9]").length == 0;
        if (!isNum) {
          new SnackBar(getActivity(), "请输入数字").show();
          dialog.dismiss();
          return;
        }
        if (rebaseDialog == null) {
          showLoading("正在下载中，请稍后");
        }
        Logs.printf("官方文件ID", editText.getText().toString());
        //创建文件
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/mukas/");
        if (!file.exists()) file.mkdirs();
        final String[] fileModels = {
                "L_BROKEN_ID.muka",
                "L_NORMAL_ID.muka",
                "M_BROKEN_ID.muka",
                "M_NORMAL_ID.muka",
                "S_BROKEN_ID.muka",
                "S_NORMAL_ID.muka"
        };
        final String[] fileAnimations = {
                "Ship_girl_ID.muka",
                "Ship_girl_ID.atlas",
                "Ship_girl_ID.json"
        };
        //下载文件
        new Thread(new Runnable() {
          @Override
          public void run() {
            // error ends up non-null if any single download failed. All eighteen attempts still
            // run.
            String error = null;
            for (String fileModel : fileModels) {
              String downWegUrl = "http://hot.jianniang.com/2/ccbResources/model/" + fileModel.replace("ID", editText.getText().toString().trim());
              String[] info = {downWegUrl, "mukas/model"};
              Logs.printf("下载官方文件", info[0] + info[1]);
              if (!downloadFile(info[0], info[1], false)) error = "下载失败";
            }
            for (String fileAnimation : fileAnimations) {
              String downWegUrl = "http://hot.jianniang.com/2/ccbResources/animations/" + fileAnimation.replace("ID", editText.getText().toString().trim());
              String[] info = {downWegUrl, "mukas/animations"};
              Logs.printf("下载官方文件", info[0] + info[1]);
              if (!downloadFile(info[0], info[1], false)) error = "下载失败";
            }
            for (String fileModel : fileModels) {
              // The second pass appends R to each URL. downloadFile names the local file after the
              // last URL segment, so it is saved next to the first, as in L_BROKEN_105.mukaR.
              String downWegUrl = "http://hot.jianniang.com/2/ccbResources/model/" + fileModel.replace("ID", editText.getText().toString().trim()) + "R";
              String[] info = {downWegUrl, "mukas/model"};
              Logs.printf("下载官方文件", info[0] + info[1]);
              if (!downloadFile(info[0], info[1], false)) error = "下载失败";
            }
            for (String fileAnimation : fileAnimations) {
              String downWegUrl = "http://hot.jianniang.com/2/ccbResources/animations/" + fileAnimation.replace("ID", editText.getText().toString().trim()) + "R";
              String[] info = {downWegUrl, "mukas/animations"};
              Logs.printf("下载官方文件", info[0] + info[1]);
              if (!downloadFile(info[0], info[1], false)) error = "下载失败";
            }

            // Reports through the outer handler with arg1 4, so the progress dialog opened above
            // is closed there.
            Message message = handler.obtainMessage();
            if (message == null) message = new Message();
            message.arg1 = 4;
            message.obj = error;
            handler.sendMessage(message);
          }
        }).start();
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

  /**
   * Deletes the files for one character ID from the original client's private data through a root
   * shell, after the same digit and root checks as the other prompts.
   */
  public void showRestFull() {

    final MaterialDialog dialog = new MaterialDialog(getActivity());
    dialog.setTitle("FULL包还原");
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.search, null);
    TextView textView = (TextView) view.findViewById(R.id.textView);
    final EditText editText = (EditText) view.findViewById(R.id.search);
    dialog.setContentView(view);
    textView.setText("请输入要还原的舰娘数字ID号(仅限立绘，不包含UI)\n注意！非FULL包请不要使用本功能，会导致立绘消失！\n此功能不支持渠道服");
    dialog.setPositiveButton("还原", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        boolean isNum = editText.getText().toString().split("[0-9]").length == 0;
        if (!isNum) {
          new SnackBar(getActivity(), "请输入数字").show();
          dialog.dismiss();
          return;
        }
        if (!tool.su()) {
          new SnackBar(getActivity(), "没有root权限").show();
          dialog.dismiss();
          return;
        }
        try {
          // All nine names are removed from both the model and the animations directories, which
          // makes eighteen rm commands. -f keeps a missing file from producing an error.
          final String[] files = {
                  "L_BROKEN_ID.muka",
                  "L_NORMAL_ID.muka",
                  "M_BROKEN_ID.muka",
                  "M_NORMAL_ID.muka",
                  "S_BROKEN_ID.muka",
                  "S_NORMAL_ID.muka",
                  "Ship_girl_ID.muka",
                  "Ship_girl_ID.atlas",
                  "Ship_girl_ID.json"
          };
          Process process = Runtime.getRuntime().exec("su");
          BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
          for (int i = 0; i < files.length; i++) {
            String command = "rm -f /data/data/com.huanmeng.zhanjian2/files/hot/ccbResources/model/" + files[i].replace("ID", editText.getText().toString());
            bufferedWriter.write(command + "\n");
            bufferedWriter.flush();
          }

          for (int i = 0; i < files.length; i++) {
            String command = "rm -f /data/data/com.huanmeng.zhanjian2/files/hot/ccbResources/animations/" + files[i].replace("ID", editText.getText().toString());
            bufferedWriter.write(command + "\n");
            bufferedWriter.flush();
          }

          bufferedWriter.close();
        } catch (IOException e) {
          e.printStackTrace();
          Toast.makeText(getActivity(), "还原失败", Toast.LENGTH_LONG).show();
          dialog.dismiss();
          return;
        }
        // Reached once all commands were written to the shell without an IOException. It does not
        // wait for the shell to run them.
        Toast.makeText(getActivity(), "还原成功", Toast.LENGTH_LONG).show();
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

  /**
   * The only place rebaseDialog is created. It is closed by the outer handler's arg1 4 branch,
   * which also resets it to null.
   */
  public void showLoading(String message) {
    rebaseDialog = new MaterialDialog(getActivity());
    rebaseDialog.setTitle("请稍后");
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.install, null);
    TextView textView = (TextView) view.findViewById(R.id.by);
    textView.setText(message);
    rebaseDialog.setContentView(view);
    rebaseDialog.show();
  }

  /**
   * Confirmation dialog whose buttons act on action[0]. Negative with "exit" ends the process.
   * Positive handles "back", "R18", "logout" and "info", and "info" reads the report text from
   * action[1]. Any other key just closes the dialog.
   */
  public void showDialog(String title, String info, final String[] action) {
    dialog = new MaterialDialog(getActivity());
    dialog.setTitle(title);
    dialog.setMessage(info);
    dialog.setNegativeButton("取消", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (action[0].equals("exit")) {
          // The analytics kill-process hook runs before System.exit, while the process still
          // exists.
          MobclickAgent.onKillProcess(getActivity());
          System.exit(0);
        }
        dialog.dismiss();
      }
    });
    dialog.setPositiveButton("确定", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (action[0]) {
          case "back":
            System.exit(0);
            break;
          case "R18":
            // Relies on toolsDialog being set. It is, because the R18 prompt is only opened from a
            // row of the tools dialog.
            toolsDialog.dismiss();
            Intent intent = new Intent(getActivity(), Adult.class);
            startActivity(intent);
            break;
          case "logout":
            // Deletes the stored user file in this app's data directory and exits, so the next
            // start begins without a saved login.
            new File("/data/data/com.brineza.jianr_mg/user.ini").delete();
            System.exit(0);
            break;
          case "info":
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Puts the report, a request for steps, and a divider line on the clipboard before
            // opening the forum page in a browser.
            ClipData clip = ClipData.newPlainText("text", action[1] + "\n请在分割线后填写重新步骤/建议/问题\n-------------------------------------\n");
            clipboard.setPrimaryClip(clip);
            Intent web = new Intent("android.intent.action.VIEW");
            web.setData(Uri.parse("http://forum.example:233/forum.php?mod=forumdisplay&fid=37"));
            startActivity(web);
            Toast.makeText(getActivity(), "请发帖时粘贴文本", Toast.LENGTH_SHORT).show();
            break;
        }
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Fetches url into jianRMG/<filePath>/ on external storage and returns true on success. It
   * returns false on a malformed URL, an I/O error, or when isDownload is cleared mid-copy. The
   * parameter b has no effect on the result.
   */
  public boolean downloadFile(String url, String filePath, boolean b) {

    InputStream inputStream;
    FileOutputStream fileOutputStream;
    try {
      isDownload = true;
      URL getUrl = new URL(url);
      HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
      inputStream = connection.getInputStream();
      File path = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + filePath + "/");
      if (!path.exists()) path.mkdirs();
      // The local name is the last path segment of the URL. For example,
      // .../model/L_NORMAL_105.muka with filePath tmp/model is saved as
      // jianRMG/tmp/model/L_NORMAL_105.muka.
      File file = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/" + filePath + "/" + url.split("/")[url.split("/").length - 1]);
      file.createNewFile();
      System.out.println(file.getAbsolutePath());
      fileOutputStream = new FileOutputStream(file);

      byte[] data = new byte[1024];
      int i = 0;
      // The copy loop runs in 1024-byte chunks and checks isDownload before every write, so
      // another thread can stop it between chunks.
      while ((i = inputStream.read(data)) > 0 && isDownload) {
        fileOutputStream.write(data, 0, i);
      }
      fileOutputStream.flush();
      fileOutputStream.close();
      // A cleared flag means the copy was cut short, so the partial file is deleted rather than
      // left looking complete.
      if (!isDownload) {
        System.out.println("停止下载");
        file.delete();
        return false;
      }
      if (b && isDownload) {

      }
      // Reset after a full copy, so a stale true does not remain once this call returns.
      isDownload = false;
    } catch (MalformedURLException e) {
      e.printStackTrace();
      return false;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Deletes the entries directly inside jianRMG/imageTmp. File.delete cannot remove a non-empty
   * subdirectory, so such a directory is left in place.
   */
  public void deleteImageCache() {
    File file = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/imageTmp/");
    if (!file.exists()) {
      SnackBar snackBar = new SnackBar(getActivity(), "没有缓存", null, null);
      snackBar.show();
      return;
    }
    File[] files = file.listFiles();
    for (File f : files) {
      f.delete();
    }
    SnackBar snackBar = new SnackBar(getActivity(), "缓存清理完毕", null, null);
    snackBar.show();
  }

}
