/*
 * Lists reported problems, one row per JSONObject. Each row shows the object's title and time,
 * plus a status line mapped from its "repair" code: "0" means not fixed, "1" fixed, "2" in
 * progress, and anything else unknown. Rows are inflated new on every getView call.
 */
package com.brineza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brineza.jianr_mg.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProblemListAdapter extends BaseAdapter {
    Context context;
    List<JSONObject> list;
    public ProblemListAdapter(Context context, List<JSONObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String status = "";
        ProblemHolder problemHolder = new ProblemHolder();
        // convertView is overwritten, so no row is recycled and each call inflates problem_item.
        convertView = LayoutInflater.from(context).inflate(R.layout.problem_item, null);
        problemHolder.title = (TextView) convertView.findViewById(R.id.title);
        problemHolder.time = (TextView) convertView.findViewById(R.id.time);
        problemHolder.repair = (TextView) convertView.findViewById(R.id.repair);
        convertView.setTag(problemHolder);
        try{
            // getString throws JSONException when a key is absent. The catch then only logs, and
            // the views keep their layout text. A missing "repair" key, for example, leaves title,
            // time and status all unset.
            switch (list.get(position).getString("repair")){
                case "0":{
                    status = "状态:未修复";break;
                }
                case "1":{
                    status = "状态:已修复";break;
                }
                case "2":{
                    status = "状态:跟进中";break;
                }
                default:{
                    status = "状态:未知状态";break;
                }
            }
            // The texts are set only after the status is resolved, so a missing title also skips
            // time and status for that row.
            problemHolder.title.setText(list.get(position).getString("title"));
            problemHolder.time.setText(list.get(position).getString("time"));
            problemHolder.repair.setText(status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
    class ProblemHolder{
        TextView title, time, repair;
    }
}
