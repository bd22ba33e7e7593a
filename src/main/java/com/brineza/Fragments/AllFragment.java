/*
 * Builds a grid of fixed category labels and offers a search dialog whose non-blank query opens
 * ClassIfyList. onCreateView inflates the layout, wires the flat button to showSearch, fills
 * itemStr from initList and gives it with the activity to ClassifyAdapter for the GridView.
 * showSearch shows a MaterialDialog holding an EditText. Its positive button either warns with a
 * SnackBar on blank input, or starts ClassIfyList with extras info=search and data=query and then
 * closes the dialog.
 */
package com.brineza.Fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.widgets.SnackBar;
import com.brineza.adapter.ClassifyAdapter;
import com.brineza.jianr_mg.ClassIfyList;
import com.brineza.jianr_mg.R;
import com.brineza.toolkit.Logs;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class AllFragment extends Fragment {
    View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_fl,null);
        GridView gridView= (GridView) view.findViewById(R.id.frameLayout);
        ButtonFlat buttonFlat= (ButtonFlat) view.findViewById(R.id.button4);
        buttonFlat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearch();
            }
        });
        // itemStr is filled before the adapter is built, so the grid starts with the full label
        // list.
        itemStr= initList();
        gridView.setAdapter(new ClassifyAdapter(itemStr,getActivity()));
        return view;
    }
    private  List<String> itemStr;
    /**
     * Builds a fresh list on each call; the order of the adds is the order of the grid cells, 26
     * labels in all.
     */
    protected List<String> initList(){
        List<String> list=new ArrayList<>();
        list.add("全部");
        list.add("点击广告");
        list.add("支持我们");
        list.add("ui界面");
        list.add("台词文本");
        list.add("扫描二维码");
        list.add("音乐");
        list.add("CV语音");
        list.add("悬浮浏览器");
        list.add("Live2D");
        list.add("驱逐舰");
        list.add("轻巡洋舰");
        list.add("重巡洋舰");
        list.add("航空母舰");
        list.add("轻型航母");
        list.add("战列舰");
        list.add("战列巡洋舰");
        list.add("水上机母舰");
        list.add("航空战列舰");
        list.add("航空巡洋舰");
        list.add("重雷装巡洋舰");
        list.add("浅水重炮舰");
        list.add("潜水艇");
        list.add("潜水航母");
        list.add("重炮潜艇");
        list.add("补给舰");
        return list;
    }
    /**
     * A shorter list of six labels, each of which also appears in initList.
     */
    protected List<String> initListYG(){
        List<String> list=new ArrayList<>();
        list.add("点击广告");
        list.add("支持我们");
        list.add("台词文本");
        list.add("音乐");
        list.add("CV语音");
        list.add("悬浮浏览器");
        return list;
    }
    public void showSearch() {
        MaterialDialog dialog=new MaterialDialog(getActivity());
        dialog.setTitle("搜索");
        // This local view shadows the field; the dialog gets its own separate inflation of the
        // search layout.
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.search,null);
        final EditText text= (EditText) view.findViewById(R.id.search);
        dialog.setContentView(view);
        dialog.setPositiveButton("开始", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces becomes "" and takes the SnackBar
                // branch instead of launching a search.
                String query= text.getText().toString().trim();
                if (query==null||query.trim().equals("")){
                    new SnackBar(getActivity(), "请输入内容",null,null).show();
                }else {
                    Logs.printf("搜索",query);
                    Intent in = new Intent(getActivity(), ClassIfyList.class);
                    // The receiving activity gets the mode under "info" and the query text under
                    // "data".
                    in.putExtra("info", "search");
                    in.putExtra("data", query);
                    getActivity().startActivity(in);
                    // The dialog is dismissed only after a launch, so blank input leaves it open
                    // for the user to retype.
                    dialog.dismiss();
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
}
