/*
 * Lists line entries as dismissible cards, each with a 查看 button that opens ModifyLines with that
 * entry's "json" object. onCreate sends the device ID through getPower. It then either feeds the
 * "data" extra straight into setData when "info" is "localLines", or asks the network for the
 * list. A network reply also arrives through setData. setData parses an object whose "array" holds
 * entries with "title", "info" and "json", turns each entry into a card and replaces the whole
 * list. Dismissing a card only shows a snackbar phrase.
 */
package com.brineza.jianr_mg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;

import com.peldavan.materialList.card.Card;
import com.peldavan.materialList.card.CardProvider;
import com.peldavan.materialList.card.OnActionClickListener;
import com.peldavan.materialList.card.action.TextViewAction;
import com.peldavan.materialList.listeners.OnDismissCallback;
import com.peldavan.materialList.listeners.RecyclerItemClickListener;
import com.peldavan.materialList.view.MaterialListView;
import com.gc.materialdesign.widgets.SnackBar;
import com.squareup.picasso.RequestCreator;
import com.brineza.net.Network;
import com.brineza.toolkit.Logs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lines extends AppCompatActivity implements ContextLin {
    MaterialListView listView;
    Network net;
    JSONObject json;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_list);
        listView = (MaterialListView) findViewById(R.id.materialList);
        net = new Network(this);
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // getDeviceId requires the READ_PHONE_STATE permission.
        net.getPower(tm.getDeviceId());
        String info=getIntent().getStringExtra("info");
        String data=getIntent().getStringExtra("data");
        // The local path reuses the parsing for a network reply by passing the same ">getLines"
        // label.
        if(info!=null&&info.equals("localLines")){
            setData(">getLines",data);
        }
        else
        net.getLines();
        listViewListener();
    }

    public void listViewListener() {
        listView.setOnDismissCallback(new OnDismissCallback() {
            @Override
            public void onDismiss(@NonNull Card card, int i) {
                // Dismissal removes only the card, with no data change or request. The phrase is
                // picked at random from the eight entries.
                List l = new ArrayList();
                l.add("啊");
                l.add("不要");
                l.add("可恶");
                l.add("奏凯啦");
                l.add("呀");
                l.add("就知道欺负人家");
                l.add("讨厌讨厌");
                l.add("哼");
                Random ri = new Random();
                int r = ri.nextInt(l.size());
                new SnackBar(Lines.this, (String) l.get(r)).show();
            }
        });

        listView.addOnItemTouchListener(new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull Card card, int i) {
            }

            @Override
            public void onItemLongClick(@NonNull Card card, int i) {

            }
        });
    }

    @Override
    public void setData(String label, String data) {

        // A null reply, the text "null" or an empty reply is ignored and leaves the current cards
        // in place.
        if (data == null || data.equals("null") || data.equals("")) {

        } else {

            // Only the ">getLines" label is handled, and any other label has no effect.
            switch (label) {
                case ">getLines":
                    try {
                        json = new JSONObject(data);
                        JSONArray array = json.getJSONArray("array");
                        List<Card> cards=new ArrayList<>();
                        // Entries that fail to build come back from getCard as null and are
                        // skipped, so one bad entry does not drop the rest.
                        for (int i = 0; i < array.length(); i++) {
                            final Card card=getCard(array.getJSONObject(i));
                            if(card!=null)
                           cards.add(card);
                        }
                        // Cards are collected first and swapped in together, so a reload replaces
                        // the list instead of appending to it.
                        listView.getAdapter().clearAll();
                        listView.getAdapter().addAll(cards);
                    } catch (JSONException e) {
                        // If "array" is missing or an element is not an object, the displayed
                        // cards stay as they were and json becomes an object with an empty
                        // "array". For example, data "{}" ends here.
                        e.printStackTrace();
                        json = new JSONObject();
                        try {
                            json.accumulate("array", new JSONArray());
                        } catch (JSONException e1) {
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Returns null instead of throwing when "title" or "info" is missing, so setData can skip that
     * entry. The tag is the whole entry object.
     */
    public Card getCard(JSONObject line) {
        try {
            CardProvider provider = new Card.Builder(this)
                    .setTag(line)
                    .setDismissible()
                    .withProvider(new CardProvider())
                    .setTitle(line.getString("title"))
                    .setTitleGravity(Gravity.NO_GRAVITY)
                    .setDescription(line.getString("info"))
                    .setLayout(R.layout.material_basic_image_buttons_card_layout)
                    .setDescriptionGravity(Gravity.NO_GRAVITY)
                    .setDrawable(R.drawable.cv)
                    .setDrawableConfiguration(new CardProvider.OnImageConfigListener() {
                        @Override
                        public void onImageConfigure(@NonNull RequestCreator requestCreator) {
                            // Resize the image and center it
                            requestCreator.resize(240, 320);
                            requestCreator.centerCrop();
                        }
                    })
                    .addAction(R.id.right_text_button, new TextViewAction(this)
                            .setText("查看")
                            .setTextColor(Color.MAGENTA)
                            .setListener(new OnActionClickListener() {
                                @Override
                                public void onActionClicked(View view, Card card) {
                                    Intent t = new Intent(Lines.this, ModifyLines.class);
                                    // "json" is read only when the button is clicked. If it is
                                    // absent, the exception is printed and no screen opens.
                                    try {
                                        Logs.printf("查看台词", line.getJSONObject("json").toString());
                                        t.putExtra("data", line.getJSONObject("json").toString());
                                        startActivity(t);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }));
            // Replaces the cv drawable set in the chain, so the built card uses the lines image.
            provider.setDrawable(R.drawable.lines);
            return provider.endConfig().build();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
