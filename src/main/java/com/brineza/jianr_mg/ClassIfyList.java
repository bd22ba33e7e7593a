/*
 * Shows a list of mods in a four-tab pager, chosen by the "info" and "data" intent extras.
 * onCreate asks the network layer for the caller's permission and for either search results or the
 * main data. Answers arrive asynchronously through setData, keyed by a tag string. A main-data
 * answer builds the pager from the raw JSON and separately fills dataModels: it filters by type
 * and visibility, where hidden entries are shown only when isAdmin is "true", adds type and [New]
 * prefixes, and reverses the order. Long-pressing a card opens an admin dialog for admins or the
 * detail screen for everyone else.
 */
package com.brineza.jianr_mg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.peldavan.materialList.card.Card;
import com.peldavan.materialList.listeners.OnDismissCallback;
import com.peldavan.materialList.listeners.RecyclerItemClickListener;
import com.peldavan.materialList.view.MaterialListView;
import com.flyco.tablayout.SlidingTabLayout;
import com.gc.materialdesign.widgets.SnackBar;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;
import com.brineza.Fragments.ItemListFragment;
import com.brineza.adapter.ItemPagerAdapter;
import com.brineza.net.DataModel;
import com.brineza.net.Network;
import com.brineza.toolkit.JsonOpen;
import com.brineza.toolkit.Logs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.drakeet.materialdialog.MaterialDialog;

public class ClassIfyList extends AppCompatActivity implements ContextLin{
    private MaterialListView listView;
    private String info,data;
    /**
     * Holds the text of the permission answer; every check compares it with "true", so any other
     * value counts as a normal user.
     */
    private String isAdmin = "false";
    private Network net;

    private PullRefreshLayout pullRefreshLayout;
    private SlidingTabLayout tab;
    private ViewPager pager;
    /**
     * Index passed in the intent, or -1 when absent; it decides whether the art toggle is allowed.
     */
    int postion;

    /**
     * True while normal art is the current mode; the floating button flips it.
     */
    private boolean isLh = true;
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
        setContentView(R.layout.fragment_jx);
        net = new Network(this);
        // The device ID identifies the caller for the permission lookup here and for every admin
        // action.
        String deviceId= ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        net.getPower(deviceId);
        pager = (ViewPager)findViewById(R.id.vPager);
        tab = (SlidingTabLayout)findViewById(R.id.tabs);
        pullRefreshLayout = (PullRefreshLayout)findViewById(R.id.swipeRefreshLayout);

        FloatingActionButton artToggle = new FloatingActionButton(this);
        artToggle.setImageResource(R.drawable.ic_autorenew_black_18dp);
        artToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or missing list is reported and nothing is toggled.
                if (dataModels == null || dataModels.size() == 0){
                    (new SnackBar(ClassIfyList.this,"数据错误")).show();
                }else{
                    List<DataModel> da = new ArrayList<>();
                    for (DataModel d : dataModels) {
                        // For positions 4 to 6 the toggle is refused. The check runs inside the
                        // loop, so it returns on the first entry and is only reached when the list
                        // is non-empty.
                        if (postion>3&&postion<7){
                            new SnackBar(ClassIfyList.this,"非立绘或者Q版立绘列表，不允许切换").show();
                            return;
                        }

                        // Collects the entries of the other art type: Q-version ("qlh") ones while
                        // isLh is true, normal ("lh") ones otherwise.
                        if (isLh){
                            if (d.getModType().equals("qlh")){
                                da.add(d);
                            }
                        }else if (d.getModType().equals("lh")){
                            da.add(d);
                        }
                    }
                    // The flag flips whenever the list is non-empty, and the message names the new
                    // mode.
                    if (isLh){
                        isLh = false;
                        new SnackBar(ClassIfyList.this,"已切换成Q版").show();
                    }else {
                        isLh = true;
                        new SnackBar(ClassIfyList.this,"已切换成普通立绘 ").show();
                    }
                }
            }
        });

        // The spinner runs until a main-data answer turns it off.
        pullRefreshLayout.setRefreshing(true);


        info = getIntent().getStringExtra("info");
        data = getIntent().getStringExtra("data");
        postion = getIntent().getIntExtra("postion",-1);
        Logs.printf("进入列表","info:"+info+"\ndata:"+data+"\npostion:"+postion);
        // Without both extras no request is sent.
        if (info==null ||data == null){
            new SnackBar(this,"获取数据失败").show();
            return;
        }

        // For "search", data serves both as the query and as the title. Every other info value
        // requests main data, which setData then filters locally.
        if (info.equals("search")){
            setTitle(data);
            net.search(data);
        }else {
            net.getMainData(-1);
        }
    }

    List<DataModel> dataModels;
    @Override
    public void setData(String label, String json) {
        // Error answers are ignored, so the screen keeps its current state.
        if (label.equals("error")) {
            return;
        }
        // Trimmed so that exact comparisons such as json.equals("true") are not broken by
        // surrounding whitespace.
        json = json.trim();
        switch (label){
            // Search and list answers share the main-data handling by calling setData again with
            // that tag.
            case ">search":
                setData(">getMainData",json);
                break;
            case ">getDataList":
                setData(">getMainData",json);
                break;
            case ">getMainData":
                // The pager fragments receive the raw JSON and the isAdmin value as they stand at
                // this moment, so a permission answer that arrives later does not reach them.
                ItemPagerAdapter adapter = new ItemPagerAdapter(getViews(json),getSupportFragmentManager());
                pager.setAdapter(adapter);
                // The four titles line up with the four fragments from getViews, in the same
                // order.
                tab.setViewPager(pager,new String[]{"推荐榜","上传顺序","立绘","Q版"});
                List<DataModel> d = (new JsonOpen()).getMainData(json,isAdmin);
                // Unparseable data closes the screen after a toast.
                if (d==null)
                {
                    Toast.makeText(this,"数据异常请重试", Toast.LENGTH_LONG).show();
                    finish();
                 return;
                }
                dataModels = new ArrayList<>();
                // Under "type", an entry matches when either its mod type or its jian type equals
                // data. Entries whose read flag is not "true" are kept only for admins.
                if (info.equals("type")){
                    for (DataModel da : d) {
                        if (da.getModType().equals(data)
                                ||da.getJianType().equals(data)){
                            if (da.getRead().equals("true")){
                                dataModels.add(da);
                            }else if (isAdmin.equals("true")){
                                dataModels.add(da);
                            }
                        }
                    }
                }
                // Under "all" or "new", every entry is kept subject to the same visibility rule.
                // Other info values, including "search", add nothing, so dataModels stays empty.
                if (info.equals("all")||info.equals("new")) {
                    System.out.println("检测info为new");
                    for (DataModel da : d) {
                        if (da.getRead().equals("true")){
                            dataModels.add(da);
                        }else if (isAdmin.equals("true")){
                            dataModels.add(da);
                        }
                    }
                }
                // Reversed so the entries run from last to first.
                Collections.reverse(dataModels);
                for (DataModel da : dataModels) {
                    // R18 entries get no prefixes, but they stay in dataModels.
                    if (da.getRead().equals("R18")){
                        continue;
                    }
                    // Types not listed here get no prefix.
                    String ming = "";
                    if (da.getModType().equals("qlh")) {
                        ming = "[Q版] ";
                    } else if (da.getModType().equals("lh")) {
                        ming = "[立绘] ";
                    } else if (da.getModType().equals("ui")) {
                        ming = "[UI] ";
                    } else if (da.getModType().equals("music")) {
                        ming = "[音乐] ";
                    } else if (da.getModType().equals("cv")) {
                        ming = "[CV] ";
                    }
                    da.setModName(ming+da.getModName());

                    // The time must parse as "yyyy-MM-dd HH:mm". A failure is only printed and
                    // retried on each pass, so such entries never get the [New] tag.
                    String times = da.getTime();
                    Date date;
                    Calendar calendar = Calendar.getInstance();//获取当前时间
                    //七天
                    for (int i = 1;i<8;i++){
                        calendar.add(Calendar.DAY_OF_MONTH,-1);
                        try {
                            date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(times);
                            //当前时间比mod日期小，就说明日期在7天以内
                            if (!calendar.getTime().after(date)){
                                da.setModName("[New] "+da.getModName());
                                break;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Pulling to refresh is disabled after the first load, so the spinner cannot start
                // again.
                pullRefreshLayout.setRefreshing(false);
                pullRefreshLayout.setEnabled(false);
                break;
            case ">isAdmin":
                isAdmin = json;
                break;
            case ">updataCollection":
                // The text "true" means success; any other answer shows the failure message.
                if (json.equals("true")){
                    (new SnackBar(this,"收藏成功",null,null)).show();
                }else {
                    (new SnackBar(this,"收藏失败",null,null)).show();
                }
                Logs.printf("mod列表","用户收藏，收藏"+json);
                break;
        }
    }

    //在listCard里面实现长按事件
    public void listViewListener(){

        // Dismissing a card shows one of the eight phrases at random; nextInt(size) yields an
        // index from 0 to 7.
        listView.setOnDismissCallback(new OnDismissCallback() {
            @Override public void onDismiss(@NonNull Card card, int i) {
                List<String> words = new ArrayList<>();
                words.add("啊");
                words.add("不要");
                words.add("可恶");
                words.add("奏凯啦");
                words.add("呀");
                words.add("就知道欺负人家");
                words.add("讨厌讨厌");
                words.add("哼");

                int position = (new Random()).nextInt(words.size());
                (new SnackBar(ClassIfyList.this,words.get(position))).show();
            }
        });


        listView.addOnItemTouchListener(new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull Card card, int i) {

            }

            @Override
            public void onItemLongClick(@NonNull Card card, int i) {
                //检测权限
                if (isAdmin.equals("true")){
                    showAdmin(i);
                }else {
                    Intent intent = new Intent(ClassIfyList.this,MessageView.class);
                    // Each card's tag holds its DataModel, whose class name identifies the mod to
                    // MessageView.
                    DataModel d = ((DataModel) listView.getAdapter().getCard(i).getTag());
                    intent.putExtra("className",d.getClassName());
                    startActivity(intent);
                }
            }

        });

    }

    private void showAdmin(final int cardIndex){
        final MaterialDialog dialog = new MaterialDialog(this);
        String msg = "";
        // The title shows the current read state. A value outside the four cases leaves msg empty.
        switch (((DataModel)listView.getAdapter().getCard(cardIndex).getTag()).getRead()){
            case "true":
                msg = "启用";
                break;
            case "false":
                msg = "禁用";
                break;
            case "no":
                msg = "未审核";
                break;
            case "R18":
                msg = "R18";

                break;

        }
        dialog.setTitle("管理员选项 "+msg);
        View content = LayoutInflater.from(this).inflate(R.layout.admin,null);
        ListView options = (ListView)content.findViewById(R.id.listView);

        // The order of these four labels must match the position cases in the click handler below.
        options.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1
                ,new String[]{"审核：通过" ,"审核：不通过","标记为R18","查看详情"}));
        options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each moderation request sends the mod's class name, the new read value and this
                // device's ID.
                String deviceId= ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId();
                Logs.printf("管理员操作","Mod:"+((DataModel)listView.getAdapter().getCard(cardIndex).getTag()).getClassName()+" | "+position);

                switch (position){
                    case 0:
                        net.setPower(((DataModel)listView.getAdapter().getCard(cardIndex).getTag()).getClassName(),"true",deviceId);
                        break;
                    case 1:
                        net.setPower(((DataModel)listView.getAdapter().getCard(cardIndex).getTag()).getClassName(),"false",deviceId);
                        break;
                    case 2:
                        net.setPower(((DataModel)listView.getAdapter().getCard(cardIndex).getTag()).getClassName(), "R18",deviceId);
                        break;
                    // Option 3 only opens the detail screen and sends nothing to the server.
                    case 3:
                        Intent intent = new Intent(ClassIfyList.this,MessageView.class);
                        DataModel d = ((DataModel) listView.getAdapter().getCard(cardIndex).getTag());
                        intent.putExtra("className",d.getClassName());
                        startActivity(intent);
                        break;
                }
                (new SnackBar(ClassIfyList.this,"审核完毕")).show();
                dialog.dismiss();

            }
        });
        dialog.setPositiveButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
        dialog.show();

    }
    /**
     * Builds four fragments from the same JSON, told apart by index 1 to 4 in the order of the
     * pager titles.
     */
    public List<Fragment> getViews(String json){
        List<Fragment> views = new ArrayList<>();

        views.add(ItemListFragment.create(this.data,json,1,isAdmin,info));
        views.add(ItemListFragment.create(this.data,json,2,isAdmin,info));
        views.add(ItemListFragment.create(this.data,json,3,isAdmin,info));
        views.add(ItemListFragment.create(this.data,json,4,isAdmin,info));
        return views;
    }
}
