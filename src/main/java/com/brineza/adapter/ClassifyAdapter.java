/*
 * Shows a grid or list of category buttons. Each button pairs a display label from item with a
 * routing key from keys, matched by index. getView loads the icon asset named after the key, or
 * falls back to an image chosen by the label. It then attaches a click listener that uses the same
 * key to start an activity, start the floating web service, or open ClassIfyList filtered by type.
 * Because both lists are read with the same position, item must not be longer than the key list
 * built by initList.
 */
package com.brineza.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gc.materialdesign.widgets.SnackBar;
import com.brineza.jianr_mg.Ad;
import com.brineza.jianr_mg.ClassIfyList;
import com.brineza.jianr_mg.Lines;
import com.brineza.jianr_mg.Qrcode;
import com.brineza.jianr_mg.R;
import com.brineza.jianr_mg.zfb;
import com.brineza.serivce.webServer;
import com.brineza.toolkit.Logs;
import com.brineza.toolkit.tool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ClassifyAdapter implements  ListAdapter{
    Context context;
    /**
     * Display labels, one per button, in the order the buttons appear.
     */
    List<String> item;
    /**
     * Routing and icon keys. keys.get(i) belongs to item.get(i), so reordering either list changes
     * which icon and destination a label gets.
     */
    List<String> keys;
    /*
     *构造方法,表格组件.
     */
    public ClassifyAdapter(List<String> item, Context context) {
        this.item = item;
        this.context = context;
        // Keys are built once per adapter. A label at a position beyond the last key (index 25)
        // makes getView throw IndexOutOfBoundsException.
        keys = initList();
    }
    /*
     *获取表格项数.
     */
    @Override
    public int getCount() {
        return item.size();
    }

    /*
     *获取表格项数据.
     */
    @Override
    public Object getItem(int position) {
        return item.get(position);
    }

    /*
     *获取表格项ID.
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0. Nothing relies on ids, since hasStableIds is false.
        return 0L;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /*
     *获取视图.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled. A new view and holder are made only when there is no convertView;
        // otherwise the holder stored in its tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.image_button, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(item.get(position));
        // The icon is first looked up as an asset named after the key. For example, position 1 has
        // key "AD", so "AD.png" is opened. The try-with-resources closes the stream. A missing
        // asset throws IOException and falls through to the label-based choice below.
        try (InputStream icon = context.getResources().getAssets().open(keys.get(position) + ".png")) {
            viewHolder.image.setImageBitmap(BitmapFactory.decodeStream(icon));
        } catch (IOException e) {
            try {
                // The fallback switches on the label, not the key, and uses either an asset or a
                // drawable. If the fallback asset is missing too, the error is swallowed and the
                // ImageView keeps whatever it showed before: the layout default, or a previous
                // row's icon on a recycled view.
                switch (item.get(position)) {
                    case "全部":
                        viewHolder.image.setImageBitmap(BitmapFactory.decodeStream(context.getResources().getAssets().open("all.png")));
                        break;
                    case "点击广告":
                        viewHolder.image.setImageBitmap(BitmapFactory.decodeStream(context.getResources().getAssets().open("ad.png")));
                        break;
                    case "支持我们":
                        viewHolder.image.setImageBitmap(BitmapFactory.decodeStream(context.getResources().getAssets().open("aliplay.png")));
                        break;
                    case "台词文本":
                        viewHolder.image.setImageResource(R.drawable.lines);
                        break;
                    case "音乐":
                        viewHolder.image.setImageResource(R.drawable.bgm);
                        break;
                    case "CV语音":
                        viewHolder.image.setImageResource(R.drawable.cv);
                        break;
                    case "扫描二维码":
                        viewHolder.image.setImageBitmap(BitmapFactory.decodeStream(context.getResources().getAssets().open("QRcode.jpg")));
                        break;
                    case "最新上传":
                        viewHolder.image.setImageBitmap(BitmapFactory.decodeStream(context.getResources().getAssets().open("new.png")));
                        break;
                    case "悬浮浏览器":
                        viewHolder.image.setImageResource(R.drawable.ie);
                        break;
                    case "ui界面":
                        viewHolder.image.setImageResource(R.drawable.icon);
                        break;
                    case "Live2D":
                        viewHolder.image.setImageResource(R.drawable.icon);
                        break;
                    default:
                        viewHolder.image.setImageResource(R.drawable.icon);
                        break;
                }
            } catch (IOException ignored){
            }
        }
        // A new listener is attached on every bind so that a recycled view routes by its current
        // position, not the one it was first created for.
        convertView.setOnClickListener(new ItemClickListener(position));
        return convertView;
    }
    class ItemClickListener implements View.OnClickListener{
        List<String> list;
        int position;
        public ItemClickListener(int position) {
            // list points at the same keys list, so list.get(position) is the key itself. The
            // "data" extras below therefore carry the key string.
            list = keys;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            System.out.println(keys.get(position));
            Intent intent = null;
            // Keys with a dedicated screen build their Intent here. Any key not matched leaves
            // intent null and is handled below.
            switch (keys.get(position)){
                case "null":
                    intent = new Intent(context, ClassIfyList.class);
                    // Key "null" opens the full listing, with info "all" and empty data.
                    intent.putExtra("info", "all");
                    intent.putExtra("data", "");
                    break;
                case "AD":
                    intent = new Intent(context, Ad.class);
                    break;
                case "ALIPAY":
                    intent = new Intent(context, zfb.class);
                    break;
                case "NEW":
                    intent = new Intent(context, ClassIfyList.class);
                    intent.putExtra("info", "new");
                    intent.putExtra("data", list.get(position));
                    // The extra is named "postion". The receiving activity must read it under
                    // exactly that name.
                    intent.putExtra("postion", position);
                    break;
                case "lines":
                    intent = new Intent(context, Lines.class);
                    break;
                case "qrcode":
                    intent = new Intent(context, Qrcode.class);
                    break;
            }
            System.out.println(intent == null);
            if(intent != null){
                Logs.printf("进入", keys.get(position) + "");
                context.startActivity(intent);
            }else{
                // The "web" key starts a service instead of an activity. On MIUI or Flyme a
                // SnackBar first offers the overlay-permission settings. That SnackBar casts
                // context to Activity, so this adapter needs an Activity context there.
                if(keys.get(position).equals("web")){
                    if(tool.isMIUI() || tool.isFlyme()){
                        SnackBar snackBar = new SnackBar((Activity) context,"如果没有启动,请开启 显示悬浮窗 权限","开启", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                // Sends the user to the system settings app's details screen for
                                // this package, where the floating-window permission can be
                                // switched on.
                                localIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails"));
                                localIntent.setData(Uri.parse("package:" + context.getPackageName()));

                                context.startActivity(localIntent);
                            }
                        });
                        snackBar.show();
                    }
                    Logs.printf("进入", "Web浏览器");
                    Intent webIntent = new Intent(context, webServer.class);
                    context.startService(webIntent);
                }else{
                    // Every other key opens ClassIfyList filtered by type. For example, position
                    // 10 has key "DD", so it starts with info "type", data "DD" and postion 10.
                    // Keys such as "ui", "music", "cv" and "live2d" also land here.
                    Logs.printf("进入", keys.get(position)+",Data:"+list.get(position));
                    intent = new Intent(context, ClassIfyList.class);
                    intent.putExtra("info", "type");
                    intent.putExtra("data", list.get(position));
                    intent.putExtra("postion", position);
                    context.startActivity(intent);
                }
            }
        }
    }
    /**
     * The order of this list is the position mapping for the whole adapter: index 0 is "null", 1
     * is "AD", and so on.
     */
    protected List<String> initList(){
        List<String> list = new ArrayList<String>();
        list.add("null");
        list.add("AD");
        list.add("ALIPAY");
        list.add("ui");
        list.add("lines");
        list.add("qrcode");
        list.add("music");
        list.add("cv");
        list.add("web");
        list.add("live2d");
        list.add("DD");
        list.add("CL");
        list.add("CA");
        list.add("CV");
        list.add("CVL");
        list.add("BB");
        list.add("BC");
        list.add("AV");
        list.add("BBV");
        list.add("CAV");
        list.add("CLT");
        list.add("BM");
        list.add("SS");
        list.add("SSV");
        list.add("SC");
        list.add("AP");
        return list;
    }
    protected List<String> initListYG(){
        List<String> list = new ArrayList<String>();
        list.add("AD");
        list.add("ALIPAY");
        list.add("lines");
        list.add("music");
        list.add("cv");
        list.add("web");
        return list;
    }
    /*
     *按钮.
     */
    class ViewHolder{
        ImageView image;
        TextView text;
    }

    /**
     * The adapter always reports non-empty, even when item has no entries.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getViewTypeCount() {
        return item.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
