/*
 * Shows the user's collected mods as dismissible cards built from the JSON in the "list" intent
 * extra, and lets the user open or un-collect each one. onCreate parses that JSON into dataModels,
 * reads the saved login name from user.ini, adds one card per model and then wires the listeners.
 * The card at adapter position p and dataModels index p describe the same mod, and every click
 * handler relies on that. Un-collecting stores the mod title in modName and sends a network
 * request. The reply comes back through setData, which dismisses the card with that title.
 */
package com.brineza.jianr_mg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.umeng.analytics.MobclickAgent;
import com.brineza.net.DataModel;
import com.brineza.net.Network;
import com.brineza.toolkit.JsonOpen;
import com.brineza.toolkit.Logs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

import org.json.JSONObject;

public class CollectionList extends AppCompatActivity implements ContextLin {
    private MaterialListView mListView;
    /**
     * Kept in the same order as the adapter's cards, because positions from getPosition(card)
     * index into it, so it must shrink whenever a card is removed.
     */
    private List<DataModel> dataModels;
    private JsonOpen jsonOpen;
    private String json = null;
    private Network net;

    private String user = null;
    /**
     * Set only when user.ini yields a "name" value, and it gates the un-collect action.
     */
    private boolean userLogin=false;

    /**
     * Title of the mod whose un-collect request was sent last. setData compares card tags against
     * it, so only the most recent request is remembered.
     */
    private String modName="";
    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are paired with the activity lifecycle for Umeng
        // session tracking.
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
        setContentView(R.layout.download_list);
        mListView = (MaterialListView) findViewById(R.id.materialList);

        this.setTitle("收藏列表");
        Intent intent=getIntent();
        jsonOpen=new JsonOpen();
        net=new Network(this);
        if(intent!=null){
            json = intent.getStringExtra("list");
            Logs.printf("收藏列表", json);}
        // Without the extra, nothing is listed and no listeners are attached.
        if(json!=null){
        dataModels = jsonOpen.getMainData(json,"false");

            // A missing file, unreadable text or a missing "name" key leaves the user logged out:
            // getString throws on a missing key and the catch below only prints it.
            File fs=new File("/data/data/com.brineza.jianr_mg/user.ini");
            if (fs.exists()){
                try {
                    BufferedReader bf = new BufferedReader(new FileReader(fs));
                    String str = "";
                    String line;
                    while ((line = bf.readLine()) != null) {
                        str += line;
                    }
                    bf.close();
                    JSONObject json = new JSONObject(str);
                    String name = json.getString("name");
                    if(name!=null) {
                        userLogin=true;
                        user=name;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

        // One card per model in list order, which sets up the index alignment with dataModels.
        for(DataModel d:dataModels){
            mListView.getAdapter().add(getCard(d.getModName(),d.getModJJ(),d.getIconImage()));
        }
            listViewListener();
        }

    }

    public void listViewListener() {

        mListView.setOnDismissCallback(new OnDismissCallback() {
            @Override
            public void onDismiss(@NonNull Card card, int i) {
                // Removing at the same index keeps dataModels aligned with the adapter after a
                // card is dismissed.
                dataModels.remove(i);

                // The card tag is the mod title set in getCard.
                new SnackBar(CollectionList.this,"再见了~" + card.getTag().toString(),null,null).show();
            }
        });

        mListView.addOnItemTouchListener(new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull Card card, int i) {
            }

            @Override
            public void onItemLongClick(@NonNull Card card, int i) {
                // Long press opens the same detail screen as the 查看 button, keyed by the model's
                // class name.
                Intent t = new Intent(CollectionList.this, MessageView.class);
                t.putExtra("className", dataModels.get(mListView.getAdapter().getPosition(card)).getClassName());
                startActivity(t);
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = mListView.getAdapter().getItemCount();

                // Returning false leaves the event unconsumed, so the list's own scrolling and
                // swipe-to-dismiss still receive it.
                return false;
            }
        });
    }

    /**
     * Builds one dismissible card whose tag is the title, which both setData and the dismiss
     * snackbar rely on. Both actions look up their model by the card's current adapter position
     * instead of an index captured at build time, so they still find the right model after earlier
     * cards are removed.
     */
    public Card getCard(String title,String info,String url) {
        CardProvider provider = new Card.Builder(this)
                .setTag(title)
                .setDismissible()
                .withProvider(new CardProvider())
                .setLayout(R.layout.material_basic_image_buttons_card_layout)
                .setTitle(title)
                .setTitleGravity(Gravity.NO_GRAVITY)
                .setDescription(info)
                .setDescriptionGravity(Gravity.NO_GRAVITY)
                .setDrawable(url)
                .setDrawableConfiguration(new CardProvider.OnImageConfigListener() {
                    @Override
                    public void onImageConfigure(@NonNull RequestCreator requestCreator) {
                        // Resize the image and center it
                        requestCreator.resize(240, 320);
                        // Picasso resizes the downloaded image to 240x320 and crops it to fill
                        // that box.
                        requestCreator.centerCrop();
                    }
                })
                .addAction(R.id.left_text_button, new TextViewAction(this)
                        .setText("取消收藏")
                        .setTextResourceColor(R.color.black_button)
                        .setListener(new OnActionClickListener() {


                            @Override
                            public void onActionClicked(View view, Card card) {
                                // Without a stored login name, no request is sent and only a toast
                                // is shown.
                                if(userLogin){
                                     // modName is overwritten before the request so that the reply
                                     // in setData can find this card by its title.
                                     modName=dataModels.get(mListView.getAdapter().getPosition(card)).getModName();
                                    Logs.printf("取消收藏", "Mod:"+modName+" modClass:"+dataModels.get(mListView.getAdapter().getPosition(card)).getClassName());
                                    net.delectCollection(dataModels.get(mListView.getAdapter().getPosition(card)).getClassName(),user);
                                }
                                else {
                                    Toast.makeText(CollectionList.this,"提瑟桑，请先登录哦~",Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                )
                .addAction(R.id.right_text_button, new TextViewAction(this)
                        .setText("查看")
                        .setTextColor(Color.MAGENTA)
                        .setListener(new OnActionClickListener() {
                            @Override
                            public void onActionClicked(View view, Card card) {
                                Intent t = new Intent(CollectionList.this, MessageView.class);
                                t.putExtra("className", dataModels.get(mListView.getAdapter().getPosition(card)).getClassName());

                                startActivity(t);
                            }
                        }));
        // A missing icon may arrive as null or as the literal text "null". Both fall back to the
        // bundled noicon image.
        if (url == null || url.equals("null"))
            provider.setDrawable(R.drawable.noicon);
        return provider.endConfig().build();
    }

    @Override
    public void setData(String label, String data) {
        // Only a reply of "true", ignoring surrounding whitespace, removes a card, and any other
        // answer leaves the list unchanged. The label is not consulted.
        if(data.trim().equals("true")){
        int count=mListView.getAdapter().getItemCount();
        for(int i=0;i<count;i++){
            // Matches on the title tag, and break stops after the first hit. With duplicate
            // titles, only the first matching card is dismissed.
            if(mListView.getAdapter().getCard(i).getTag().toString().trim().equals(modName.trim())){
                mListView.getAdapter().getCard(i).dismiss();
                break;
            }
        }}
    }
}
