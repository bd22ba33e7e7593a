/*
 * A LinearLayout that shows one Card: build keeps the card, subscribes the layout once to the
 * card's provider and has the provider render it. When the provider notifies its observers with
 * null data, the layout rebuilds from the kept card and reports the change back to the provider.
 */
package com.peldavan.materialList.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Observable;
import java.util.Observer;

public class CardLayout extends LinearLayout implements Observer{
    private Card mCard;
    private boolean mObserves;

    public CardLayout(Context context) {
        super(context);
    }

    public CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void build(@NonNull Card card){
        mCard = card;

        //If this layout is not being observed yet, subscribe it as an observer
        if(!mObserves) {
            mCard.getProvider().addObserver(this);
            // The flag stops repeated build calls from adding this observer again, so only the
            // provider of the first card built is subscribed.
            mObserves = true;
        }

        mCard.getProvider().render(this, card);

    }

    public Card getCard(){
        return mCard;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only a null payload triggers a rebuild; any other notification is ignored.
        if (data == null){
            this.build(mCard);
            ((CardProvider) observable).notifyDataSetChanged(this.getCard());
        }
    }
}
