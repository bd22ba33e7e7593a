/*
 * Builds a list of mod cards from a JSON string passed in its arguments, and wires the card
 * actions that favorite an entry, open its detail screen or, for admins, change its review status
 * over the network. create stores the inputs in a Bundle. onCreateView parses them with JsonOpen,
 * sorts by time in mode 2, reverses, filters by category and mode, turns each remaining model into
 * a card with getCard, then attaches listeners. Each card carries its DataModel as its tag, and
 * the long-click handler and the admin dialog read that tag back by adapter position.
 */
package com.brineza.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.peldavan.materialList.card.Card;
import com.peldavan.materialList.card.CardProvider;
import com.peldavan.materialList.card.OnActionClickListener;
import com.peldavan.materialList.card.action.TextViewAction;
import com.peldavan.materialList.listeners.OnDismissCallback;
import com.peldavan.materialList.listeners.RecyclerItemClickListener;
import com.peldavan.materialList.view.MaterialListView;
import com.gc.materialdesign.widgets.SnackBar;
import com.squareup.picasso.RequestCreator;
import com.brineza.jianr_mg.ContextLin;
import com.brineza.jianr_mg.MessageView;
import com.brineza.jianr_mg.R;
import com.brineza.net.DataModel;
import com.brineza.net.Network;
import com.brineza.toolkit.JsonOpen;
import com.brineza.toolkit.Logs;
import com.brineza.toolkit.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import me.drakeet.materialdialog.MaterialDialog;

public class ItemListFragment extends Fragment implements ContextLin {

    /**
     * Filled in onCreateView. listViewListener and showAdmin read cards back from its adapter, so
     * they only work after the view has been built.
     */
    private MaterialListView listView;
    /**
     * Created for each new view in onCreateView, and used by the favorite button and the admin
     * review calls.
     */
    Network net;
    /**
     * Copied from the arguments. The string "true" makes a long click open the admin dialog
     * instead of the detail screen, and the value is also passed to JsonOpen.getMainData.
     */
    String isAdmin;

    /**
     * Packs the inputs into the fragment arguments, which onCreateView reads back under the same
     * keys. The mode is stored under the key "staut".
     */
    public static ItemListFragment create(String info, String loadedData, int mode, String isAdmin, String type) {
        ItemListFragment fragment = new ItemListFragment();
        Bundle args = new Bundle();
        args.putString("json", loadedData);
        args.putInt("staut", mode);
        args.putString("info", info);
        args.putString("isAdmin", isAdmin);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent ViewGroup, so layout_ attributes on the layout's root element
        // are not applied.
        View view = inflater.inflate(R.layout.download_list, null);
        net = new Network(getContext());
        Bundle args = getArguments();
        String json = args.getString("json");
        isAdmin = args.getString("isAdmin");
        String info = args.getString("info");
        int mode = args.getInt("staut");
        String type = args.getString("type");
        List<DataModel> data = new JsonOpen().getMainData(json, isAdmin);
        //加载数据
        listView = (MaterialListView) view.findViewById(R.id.materialList);
        // Cleared before any cards are added, so the list holds only the cards built in this pass.
        listView.getAdapter().clearAll();
        final Collection<Card> cards = new ArrayList<>();
        final SortByTime sort = new SortByTime();

        // When parsing yields null, the toast is shown and the view returns before
        // listViewListener runs, so long clicks and swipe prompts are never wired.
        if (data==null){
            Toast.makeText(getContext(),"数据异常请重试",Toast.LENGTH_LONG).show();
            return view;
        }

        // Only mode 2 sorts by parsed "yyyy-MM-dd HH:mm" time, oldest first; the reverse below
        // then puts the newest on top. Other mode values keep the JSON order, reversed.
        if (mode == 2) Collections.sort(data, sort);

        Collections.reverse(data);//反转



        for (int i = 0; i < data.size(); i++) {
            // A non-empty info narrows the list unless type is "search". An item is kept when its
            // jianType or its modType equals info: info "x" keeps an item with jianType "y" and
            // modType "x". Items with a null jianType pass this filter.
            if (!info.equals("") && data.get(i).getJianType() != null && !type.equals("search")) {//如果不是显示全部需要过滤内容
                if (!data.get(i).getJianType().equals(info) && !data.get(i).getModType().equals(info)) {
                    System.out.println("过滤：" + info);
                    continue;
                }
            }
            System.out.println(mode);

            //全部
            if (mode == 2 || mode == 1) {
                // Modes 1 and 2 add every item that passed the category filter. Mode 3 keeps only
                // modType "lh", mode 4 keeps only "qlh", and any other mode adds nothing.
                cards.add(getCard(data.get(i), "[New]"));
            }
            if (mode == 3 )
                if( data.get(i).getModType().equals("lh") )
                    cards.add(getCard(data.get(i), "[New]"));
            // The single & evaluates both sides, so getModType() is called even when mode is not
            // 4.
            if (mode == 4 & data.get(i).getModType().equals("qlh"))
                    cards.add(getCard(data.get(i), "[New]"));
            }
        // Cards are gathered first and handed to the adapter in one addAll, in the reversed and
        // filtered order.
        listView.getAdapter().addAll(cards);//刷新UI
        //初始化监听器
        listViewListener();
        //初始化完成
        return view;
    }

    @Override
    public void setData(String label, String data) {
    }

    /**
     * Orders models by their time string parsed as "yyyy-MM-dd HH:mm", earliest first, with a new
     * formatter for each parse. If either string fails to parse, the stack trace is printed and
     * the pair compares as equal (0).
     */
    class SortByTime implements Comparator<DataModel> {
        @Override
        public int compare(DataModel first, DataModel second) {
            try {
                Long firstTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(first.getTime()).getTime();
                Long secondTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(second.getTime()).getTime();

                return firstTime.compareTo(secondTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }


    /**
     * Builds one card for a model. The model becomes the card's tag, the title and description
     * come from its name and its JJ field, and the left and right buttons favorite it or open it.
     * The image and the background are then set on the provider, according to the read state and
     * style.
     */
    public Card getCard(final DataModel m, String style) {
        final CardProvider provider = new Card.Builder(getContext())
                .setTag(m)
                .setDismissible()
                .withProvider(new CardProvider())
                .setTitle(m.getModName())
                .setTitleGravity(Gravity.NO_GRAVITY)
                .setDescription(m.getModJJ())
                .setDividerVisible(false)
                .setDescriptionGravity(Gravity.NO_GRAVITY)
                .setDrawableConfiguration(new CardProvider.OnImageConfigListener() {
                    @Override
                    public void onImageConfigure(@NonNull RequestCreator requestCreator) {
                        // Picasso requires a target size before centerCrop, so resize comes first.
                        // Images are cropped to fill 240 by 320.
                        requestCreator.resize(240, 320);
                        requestCreator.centerCrop();
                    }
                })
                .addAction(R.id.left_text_button, new TextViewAction(getContext())
                        .setText("收藏")
                        .setTextResourceColor(R.color.black_button)
                        .setListener(new OnActionClickListener() {
                            @Override
                            public void onActionClicked(View view, Card card) {
                                //收藏按钮
                                String name = tool.getUserName(getContext());
                                // A null user name from tool.getUserName means no one is logged
                                // in, so only a prompt appears and no request is sent.
                                if (name == null) {
                                    new SnackBar(getActivity(), "请先登录").show();
                                } else {
                                    Logs.printf("收藏", m.getClassName());
                                    // Sends the class name of m, the model captured when this card
                                    // was built, together with the user name.
                                    net.updataCollection(m.getClassName(), name);
                                }
                            }
                        }))
                .addAction(R.id.right_text_button, new TextViewAction(getContext())
                        .setText("查看")
                        .setTextColor(Color.MAGENTA)
                        .setListener(new OnActionClickListener() {
                            @Override
                            public void onActionClicked(View view, Card card) {
                                Intent intent = new Intent(getContext(), MessageView.class);
                                // Reads the model from the card's tag, which is the model set by
                                // setTag above.
                                intent.putExtra("className", ((DataModel) card.getTag()).getClassName());
                                startActivity(intent);
                            }
                        }));


        // The drawable is first set from the icon string. The checks below can overwrite it and
        // the last match wins, so a "cv" mod shows the cv drawable even when it has an icon.
        provider
                .setLayout(R.layout.material_basic_image_buttons_card_layout)
                .setDrawable(m.getIconImage());
        // Both a real null and the literal text "null" count as no icon and fall back to the
        // placeholder drawable.
        if (m.getIconImage() == null || m.getIconImage().equals("null")) {
            provider.setDrawable(R.drawable.noicon);
        }
            if(m.getModType().equals("cv"))
                provider.setDrawable(R.drawable.cv);

        // Only the exact style string "new" tints the card blue and darkens the title. The
        // read-state checks below can replace that background.
        if (style.equals("new")) {
            provider.setBackgroundColor(Color.argb(100, 80, 170, 227));
            provider.setTitleColor(Color.argb(200, 60, 60, 60));
        }
        // The read state picks the background: "false" is brown, "R18" pink and "no" grey. "true"
        // keeps the current background, and any other value gets a reddish error tint.
        if (m.getRead().equals("false")) {
            provider.setBackgroundColor(Color.argb(100, 161, 86, 25));
        } else {
            if (m.getRead().equals("R18")) {
                provider.setBackgroundColor(Color.argb(100, 255, 210, 228));
            } else if (m.getRead().equals("no")) {
                provider.setBackgroundColor(Color.argb(200, 220, 220, 220));
            } else if(m.getRead().equals("true")){}
            else {
                //出错
                provider.setBackgroundColor(Color.argb(100, 227, 126, 109));
            }
        }
        return provider
                .endConfig()
                .build();
    }

    /**
     * 列表视图监听器
     */
    public void listViewListener() {
        //侧滑回调
        listView.setOnDismissCallback(new OnDismissCallback() {
            // The callback sends nothing to the network. It only shows one of the eight replies,
            // picked at random.
            @Override
            public void onDismiss(@NonNull Card card, int position) {
                //提示
                List<String> replies = new ArrayList<>();
                replies.add("啊");
                replies.add("不要");
                replies.add("可恶");
                replies.add("奏凯啦");
                replies.add("呀");
                replies.add("就知道欺负人家");
                replies.add("讨厌讨厌");
                replies.add("哼");
                Random random = new Random();
                // nextInt(8) returns 0 through 7, so the index falls inside the list.
                int index = random.nextInt(replies.size());
                new SnackBar(getActivity(), replies.get(index)).show();
            }
        });
        //监听器
        listView.addOnItemTouchListener(new RecyclerItemClickListener.OnItemClickListener() {
            // Plain taps do nothing. Only the card buttons and long clicks act.
            @Override
            public void onItemClick(@NonNull Card card, int pos) {
            }

            @Override
            public void onItemLongClick(@NonNull Card card, int pos) {

                // Admins get the review dialog for this position. Everyone else opens the detail
                // screen with the model's class name, as the card's right button does.
                if (isAdmin.equals("true")) {
                    showAdmin(pos);
                } else {
                    Intent intent = new Intent(getActivity(), MessageView.class);
                    DataModel data = ((DataModel) listView.getAdapter().getCard(pos).getTag());
                    intent.putExtra("className", data.getClassName());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows a dialog whose title names the card's current read state and whose list offers the
     * review actions. Each handler looks the model up again by pos, so it reads whichever card
     * sits at that position when an option is tapped.
     */
    private void showAdmin(final int pos) {
        final MaterialDialog dialog = new MaterialDialog(getContext());
        String title = "";
        DataModel data = ((DataModel) listView.getAdapter().getCard(pos).getTag());

        // A read state that matches no case leaves the title suffix empty.
        switch (data.getRead()) {
            case "true":
                title = "启用";
                break;
            case "false":
                title = "禁用";
                break;
            case "R18":
                title = "R18";
                break;
            case "no":
                title = "未审核";
                break;
        }

        dialog.setTitle("管理员选项 " + title);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.admin, null);
        ListView list = (ListView)view. findViewById(R.id.listView);
        String[] options = {
                "审核：通过",
                "审核：不通过",
                "标记为R18",
                "查看详情"
        };
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getContext(),android.R.layout.simple_list_item_1,options);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //操作
                TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // The device ID is sent as the third argument of each setPower call.
                String pass = telephonyManager.getDeviceId();

                Logs.printf("管理员操作", "Mod:" + ((DataModel) listView.getAdapter().getCard(pos).getTag()).getClassName() + " | " + position);
                // The position matches the position in the options array: 0 passes, 1 rejects, 2 marks
                // R18, 3 opens details.
                switch (position){
                    case 0:
                        net.setPower(((DataModel) listView.getAdapter().getCard(pos).getTag()).getClassName(), "true", pass);//允许
                    break;
                    case 1:
                        net.setPower(((DataModel) listView.getAdapter().getCard(pos).getTag()).getClassName(), "false", pass);//不允许
                    break;
                    case 3:
                        Intent intent = new Intent(getContext(), MessageView.class);
                        DataModel data = ((DataModel) listView.getAdapter().getCard(pos).getTag());
                        intent.putExtra("className", data.getClassName());
                        startActivity(intent);
                        break;
                    case 2:
                        net.setPower(((DataModel) listView.getAdapter().getCard(pos).getTag()).getClassName(), "R18", pass);//R18
                    break;
                }
                // The completion prompt and the dismissal run for every option, including opening
                // the details.
                new SnackBar(getActivity(), "审核完毕").show();
                dialog.dismiss();
            }
        });

        // The close button only dismisses the dialog and changes no status.
        dialog.setPositiveButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
