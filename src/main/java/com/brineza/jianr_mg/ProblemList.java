/*
 * Lists problem reports and opens a record's reply screen for admin devices only. On create it
 * sends this device's id to net.getPower. The ">isAdmin" reply sets isAdmin and then requests the
 * list with net.getProblemMain, and the ">getProblemMain" reply fills the ListView through
 * ProblemListAdapter. Because the click listener is attached only when the list arrives, isAdmin
 * must already be set by then, which the request order guarantees.
 */
package com.brineza.jianr_mg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gc.materialdesign.widgets.SnackBar;
import com.brineza.adapter.ProblemListAdapter;
import com.brineza.net.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProblemList extends AppCompatActivity implements ContextLin{

    ListView listView;
    Network net;
    /**
     * Decided by the ">isAdmin" reply; it controls whether list rows can be clicked.
     */
    boolean isAdmin = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark);

        listView = (ListView) findViewById(R.id.bookmark);
        net = new Network(this);

        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The device id identifies this device to the server's admin check.
        net.getPower(tm.getDeviceId());

    }

    @Override
    public void setData(String code, String data) {
        // Network failures are ignored, so the list simply stays empty.
        if (code.equals("error")) return;
        data = data.trim();
        switch (code) {
            case ">getProblemMain":
                List<JSONObject> list = new ArrayList<>();
                try {
                    // Expects a reply shaped like {"array":[{"title":..,"time":..,"repair":..},
                    // ...]}.
                    JSONObject json = new JSONObject(data);
                    JSONArray jsonArray = json.getJSONArray("array");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("title", jsonArray.getJSONObject(i).getString("title"));
                        map.put("time", jsonArray.getJSONObject(i).getString("time"));
                        switch (jsonArray.getJSONObject(i).getString("repair")) {
                            case "0":
                                map.put("repair", "未修复");
                                break;
                            case "1":
                                map.put("repair", "已修复");
                                break;
                            case "2":
                                map.put("repair", "跟进中");
                                break;
                            default:
                                map.put("repair", "未知状态");
                                break;
                        }

                        // The whole JSON object is kept, so the full record can be passed to the
                        // reply screen.
                        list.add(jsonArray.getJSONObject(i));
                    }
                    // A missing key in any element throws before this line, so one bad row means
                    // no list is shown at all.
                    listView.setAdapter(new ProblemListAdapter(this,list));
                    if (isAdmin){
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(ProblemList.this,ProblemItemEmail.class);
                                // The record goes as a string extra, and ProblemItemEmail parses
                                // it back with new JSONObject.
                                intent.putExtra("json",list.get(position).toString());
                                startActivity(intent);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case ">isAdmin"://判断设备是否已经注册到服务器
                System.out.println(data);
                // Only the exact trimmed text "true" grants admin; any other reply counts as not
                // registered.
                if(data.equals("true")){
                    //已经注册
                    isAdmin = true;
                }else{
                    //没有注册
                    isAdmin = false;
                    new SnackBar(ProblemList.this, "哟~这里不是你该去的地方哦~").show();
                }
                // The list is requested in both cases, so a non-admin still sees the rows but
                // cannot open them.
                net.getProblemMain();
                break;
        }
    }
}
