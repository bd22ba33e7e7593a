/*
 * Lists R18 mods as material cards. onCreate asks Network for main data with -1, and the reply
 * arrives later through the ContextLin callback setData. setData parses the reply with JsonOpen,
 * reverses the order, builds one card per DataModel through getCard and replaces the list
 * contents. Both a long press on a card and the card's own button open MessageView with the
 * model's class name, read from the card tag.
 */
package com.brineza.jianr_mg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.peldavan.materialList.card.Card;
import com.peldavan.materialList.card.CardProvider;
import com.peldavan.materialList.card.OnActionClickListener;
import com.peldavan.materialList.card.action.TextViewAction;
import com.peldavan.materialList.listeners.RecyclerItemClickListener;
import com.peldavan.materialList.view.MaterialListView;
import com.squareup.picasso.RequestCreator;
import com.brineza.net.DataModel;
import com.brineza.net.Network;
import com.brineza.toolkit.JsonOpen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//R18内容列表界面
public class Adult extends AppCompatActivity implements ContextLin {
    private JsonOpen jsonOpen;
    /**
     * Replaced on each successful reply; it stays at its previous value when parsing fails.
     */
    private List<DataModel> dataModels;
    private Network net;
    private MaterialListView mListView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_list);
        mListView = (MaterialListView) findViewById(R.id.materialList);
        this.setTitle("不要看我>_<");
        net = new Network(this);
        jsonOpen = new JsonOpen();
        // The reply is handled in setData, which only acts on the ">getMainData" label.
        net.getMainData(-1);//-1显示成人界面
        mListView.addOnItemTouchListener(new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull Card card, int position) {

            }

            @Override
            public void onItemLongClick(@NonNull Card card, int position) {
                Intent intent = new Intent(Adult.this, MessageView.class);
                // The cast relies on getCard storing the DataModel as every card's tag.
                intent.putExtra("className", ((DataModel) mListView.getAdapter().getCard(position).getTag()).getClassName());
                startActivity(intent);
            }
        });
    }

    //这里是网络解析后调用的，传过来的就是网页数据
    @Override
    public void setData(String label, String text) {
        // An error label leaves the list showing whatever it held before.
        if (label.equals("error"))
            return;
        final String answer = text.trim();
        //通过异网页加载线程回调到这里
        int tagIndex = -1;
        // Only this label maps to a case; any other label falls to default and changes nothing.
        if (label.equals(">getMainData"))
            tagIndex = 0;
        switch (tagIndex) {
            case 0:
                dataModels = jsonOpen.getMainData(answer, "R18");
                // A null result from JsonOpen means the reply could not be parsed. A toast is
                // shown and the list is left unchanged.
                if (dataModels == null) {
                    Toast.makeText(Adult.this, R.string.getMainData, Toast.LENGTH_LONG).show();
                    return;
                }
                // Reverses in place, so models parsed as A, B, C are shown as C, B, A.
                Collections.reverse(dataModels);

                List<Card> cards = new ArrayList<>();
                for (DataModel model : dataModels) {
                    cards.add(getCard(model, model.getModJJ(), model.getIconImage()));
                }

                // The adapter is cleared before adding, so a repeated reply replaces the cards
                // instead of appending duplicates.
                mListView.getAdapter().clearAll();
                mListView.getAdapter().addAll(cards);

                mListView.scrollToPosition(0);
            default:
                break;
        }
    }

    /**
     * Builds one dismissible card whose tag is the model itself, so click handlers can read the
     * class name back from the card.
     */
    public Card getCard(DataModel dataModel, String modJJ, String iconImageURL) {
        CardProvider cardLayout = new Card.Builder(this)
                .setTag(dataModel)
                .setDismissible()
                .withProvider(new CardProvider())
                .setTitle(dataModel.getModName())
                .setTitleGravity(Gravity.NO_GRAVITY)
                .setDescription(modJJ)
                .setDescriptionGravity(Gravity.NO_GRAVITY)
                .setDrawableConfiguration(new CardProvider.OnImageConfigListener() {
                    @Override
                    public void onImageConfigure(@NonNull RequestCreator requestCreator) {
                        //选择Picasso的参数对图片加载做设置
                        requestCreator.resize(240, 320);
                        requestCreator.centerCrop();
                    }
                })

                .addAction(R.id.right_text_button, new TextViewAction(this)
                        .setText("查看")
                        .setTextColor(Color.MAGENTA)
                        .setListener(
                                new OnActionClickListener() {
                                    @Override
                                    public void onActionClicked(View view, Card card) {
                                        Intent intent = new Intent(Adult.this, MessageView.class);
                                        intent.putExtra("className", ((DataModel) card.getTag()).getClassName());
                                        startActivity(intent);
                                    }
                                }
                        ));
        cardLayout.setLayout(R.layout.material_basic_image_buttons_card_layout);
        // The URL is applied first. The placeholder icon overrides it when the URL is null or is
        // the literal text "null".
        cardLayout.setDrawable(iconImageURL);
        if (iconImageURL == null || iconImageURL.equals("null"))
            cardLayout.setDrawable(R.drawable.noicon);
        // The read flag picks a tint with alpha 100 out of 255; any other value keeps the layout's
        // default background.
        if (dataModel.getRead().equals("false"))
            cardLayout.setBackgroundColor(Color.argb(100, 161, 86, 25));
        else if (dataModel.getRead().equals("no"))
            cardLayout.setBackgroundColor(Color.argb(100, 162, 215, 245));
        else if (dataModel.getRead().equals("R18"))//R18
            cardLayout.setBackgroundColor(Color.argb(100, 255, 210, 228));
        return cardLayout.endConfig().build();
    }
}
