/*
 * Main screen that sets up the crash handler, the app folder on external storage and the ad
 * connection, then shows a three-page banner and a bottom tab bar that switches between the
 * category and personal fragments. Both fragments are added once and then only shown or hidden, so
 * each keeps its state across tab switches. The activity is also the ContextLin receiver for
 * Network answers, and setData routes each tagged answer to a toast, to the personal fragment or
 * to a new screen.
 */
package com.brineza.jianr_mg;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.gardara.QuMiConnect;
import com.umeng.analytics.MobclickAgent;
import com.brineza.Fragments.AllFragment;
import com.brineza.Fragments.MeFragment;
import com.brineza.adapter.PagerAdapter;
import com.brineza.com.brineza.config.CrashHandler;
import com.brineza.net.Network;
import com.brineza.toolkit.Logs;
import com.brineza.toolkit.tool;

import java.io.File;
import java.util.ArrayList;

import me.majiajie.pagerbottomtabstrip.PagerBottomTabLayout;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：顶部轮播图，底部标签切换分类页(AllFragment)和我的页(MeFragment)
 */
public class MainActivity extends AppCompatActivity implements ContextLin {

    private AllFragment allFragment;
    private MeFragment meFragment;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 恢复保存的登录(启动时和从登录、注册页返回时)，此时MeFragment的界面已经建好
        String name = tool.getUserName(this);
        // meFragment is created in onCreate, which always runs before the first onResume, so it is
        // set here; a null name means no saved login, and nothing is restored.
        if (name != null) meFragment.login(name);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CrashHandler.getInstance().init(getApplicationContext());
        // mkdirs returns false when the folder already exists, and that result is ignored, so
        // repeated launches change nothing.
        new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/").mkdirs();
        QuMiConnect.ConnectQuMi(this, "YOUR_QUMI_APP_ID", "YOUR_QUMI_APP_SECRET");

        ArrayList<View> views = new ArrayList<>();
        // Three banner pages are inflated from the same layout, each as a separate View instance,
        // because a View can have only one parent.
        for (int i = 0; i < 3; i++) {
            views.add(LayoutInflater.from(this).inflate(R.layout.banner_item, null));
        }
        ((ViewPager) findViewById(R.id.banner)).setAdapter(new PagerAdapter(views, this, new Banner()));

        allFragment = new AllFragment();
        meFragment = new MeFragment();
        final FragmentManager fm = getFragmentManager();
        fm.beginTransaction().add(R.id.main_fragment, allFragment).add(R.id.main_fragment, meFragment)
                .hide(meFragment).commit();
        // Running the pending add at once attaches both fragments before onResume calls
        // meFragment.login.
        fm.executePendingTransactions();
        ((PagerBottomTabLayout) findViewById(R.id.tab)).builder()
                .addTabItem(R.drawable.book, "分类")
                .addTabItem(R.drawable.data, "我的")
                .build().addTabItemClickListener(new OnTabItemSelectListener() {
            @Override
            public void onSelected(int index, Object tag) {
                // Tab 0 is 分类 and shows allFragment; any other index, which can only be 1 here,
                // shows meFragment.
                Fragment show = index == 0 ? allFragment : meFragment;
                Fragment hide = index == 0 ? meFragment : allFragment;
                fm.beginTransaction().hide(hide).show(show).commit();
            }

            @Override
            public void onRepeatClick(int index, Object tag) {
            }
        });
        new Network(this).getCid();
    }

    public String getAppTitle() {
        return getTitle().toString();
    }

    @Override
    public void setData(String label, String data) {
        Logs.printf("主界面", label);
        switch (label) {
            case "error":
                Toast.makeText(this, data, Toast.LENGTH_LONG).show();
                break;
            case ">getCID":
                try {
                    // The answer is {"array":[{id,name},...]}, regrouped into two parallel arrays:
                    // [{id:"1",name:"A"},{id:"2",name:"B"}] becomes
                    // {"id":["1","2"],"name":["A","B"]}, so index i refers to the same entry in
                    // both.
                    JSONArray array = new JSONObject(data).getJSONArray("array");
                    JSONArray ids = new JSONArray();
                    JSONArray names = new JSONArray();
                    for (int i = 0; i < array.length(); i++) {
                        ids.put(array.getJSONObject(i).getString("id"));
                        names.put(array.getJSONObject(i).getString("name"));
                    }
                    meFragment.setCid(new JSONObject().put("id", ids).put("name", names));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ">getUserCollection":
                // The collection answer is passed on unparsed in the "list" extra.
                meFragment.dismissLoadingDialog();
                Intent intent = new Intent(this, CollectionList.class);
                intent.putExtra("list", data);
                startActivity(intent);
                break;
        }
    }
}
