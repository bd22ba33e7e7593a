/*
 * Hosts five ChartFragment instances stacked in one container and lets a bottom tab bar choose
 * which one is visible. onCreate adds all five in a single transaction, hides them, and shows the
 * first. Each tab selection then runs a new transaction that hides every fragment but the chosen
 * one and remembers it in shownFragment. The options menu forwards its two actions to that remembered
 * fragment.
 */
package com.brineza.jianr_mg;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.umeng.analytics.MobclickAgent;
import com.brineza.Fragments.ChartFragment;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.PagerBottomTabLayout;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectListener;

public class Chart extends AppCompatActivity {


    PagerBottomTabLayout tab;
    /**
     * The fragment picked by the most recent tab selection; it stays null until the first
     * selection, so menu actions do nothing before then.
     */
    private ChartFragment shownFragment;

    private FragmentManager fm;
    /**
     * Reassigned for every change, because a committed transaction cannot be reused.
     */
    private FragmentTransaction ft;

    private Fragment chuji;
    private Fragment yuanzhen;
    private Fragment jianzao;
    private Fragment kaifa;
    private Fragment tubiao;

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

    /**
     * Order maps tab index to fragment: tab index i shows list.get(i).
     */
    List<Fragment> list;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart);
        setTitle("数据中心");

        tab=(PagerBottomTabLayout)findViewById(R.id.tab);

        fm = getFragmentManager();

        chuji = new ChartFragment();
        yuanzhen = new ChartFragment();
        jianzao = new ChartFragment();
        kaifa = new ChartFragment();
        tubiao = new ChartFragment();
        // All five are added in one transaction, so they reach the container together; each is
        // brand new, so the isAdded checks always pass here.
        ft = fm.beginTransaction();
        if (!chuji.isAdded()) {
            ft.add(R.id.fragment, chuji);
        }
        if (!yuanzhen.isAdded()) {
            ft.add(R.id.fragment, yuanzhen);
        }
        if (!jianzao.isAdded()) {
            ft.add(R.id.fragment, jianzao);
        }

        if (!kaifa.isAdded()) {
            ft.add(R.id.fragment, kaifa);
        }

        if (!tubiao.isAdded()) {
            ft.add(R.id.fragment, tubiao);
        }

        // Hiding all five and then showing chuji in the same transaction leaves only the first
        // fragment visible when the screen opens.
        ft.hide(chuji);
        ft.hide(yuanzhen);
        ft.hide(jianzao);
        ft.hide(kaifa);
        ft.hide(tubiao);
        ft.show(chuji);
        list = new ArrayList<>();
        list.add(chuji);
        list.add(yuanzhen);
        list.add(jianzao);
        list.add(kaifa);
        list.add(tubiao);
        ft.commit();
        tab.builder()
                .addTabItem(R.drawable.data,"数据")
                .addTabItem(R.drawable.gonglue,"攻略")
                .addTabItem(R.drawable.book,"资料")
                .addTabItem(R.drawable.bbs,"论坛")
                .build().addTabItemClickListener(new OnTabItemSelectListener() {
            @Override
            public void onSelected(int index, Object tag) {
                // The onCreate transaction is already committed, so each selection begins a fresh
                // one.
                ft = fm.beginTransaction();
                for (Fragment fragment : list) {
                    // Hides every fragment except the selected one, whatever was shown before, so
                    // exactly one stays visible.
                    if (!fragment.equals(list.get(index))){
                        ft.hide(fragment);
                    }
                }
                ft.show(list.get(index));
                ft.commit();
                ((ChartFragment)list.get(index)).show(index);
                shownFragment = (ChartFragment)list.get(index);

            }

            // Tapping the active tab again does nothing.
            @Override
            public void onRepeatClick(int index, Object tag) {

            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chart_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both actions go to whichever fragment is currently shown, so the result depends on the
        // last tab selected.
        switch (id){
            case R.id.breaks:
                if (shownFragment!=null) {
                    shownFragment.goBack();
                }
                break;
            case R.id.flash:
                if (shownFragment!=null) {
                    shownFragment.reload();
                }
                break;
        }
        // The superclass result is returned even when an item was handled here.
        return super.onOptionsItemSelected(item);
    }
}
