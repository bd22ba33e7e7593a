/*
 * Builds list rows for a chart screen. Every row is inflated new and given the same three fixed
 * header labels for number, map number and time, whatever the position. The backing list only sets
 * the row count and what getItem returns.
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
import java.util.Map;

/**
 * Adapter whose rows come from the list_item layout. The Map entries are counted and returned by
 * getItem, but getView never reads them.
 */
public class ChartAdapter extends BaseAdapter {
    Context context;
    List<Map<String, String>> list;
    class ChartHolder{
        TextView no, time, mapName, data;
    }
    public ChartAdapter(Context context, List<Map<String, String>> list) {
        this.list = list;
        this.context = context;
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
        ChartHolder chartHolder = new ChartHolder();
        // A new row is inflated on every call with no parent, so the convertView passed in is
        // never reused. Each scroll step pays for a full inflate.
        convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
        chartHolder.no = (TextView) convertView.findViewById(R.id.no);
        chartHolder.time = (TextView) convertView.findViewById(R.id.time);
        chartHolder.mapName = (TextView) convertView.findViewById(R.id.mapId);
        convertView.setTag(chartHolder);
        // The labels are constant text rather than values from list.get(position), so every row
        // shows the same header.
        chartHolder.no.setText("编号");
        chartHolder.mapName.setText("地图编号");
        chartHolder.time.setText("时间");
        return convertView;
    }
}
