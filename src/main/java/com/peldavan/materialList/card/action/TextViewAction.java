/*
 * A text-button action for a card. Each setter stores its value and, once a provider is attached
 * through addAction, asks that provider to notify its observers so the shown card is rendered
 * again. onRender writes the text, colour and click handler onto the layout's view.
 */
package com.peldavan.materialList.card.action;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.peldavan.materialList.card.Card;
import com.peldavan.materialList.card.CardProvider;
import com.peldavan.materialList.card.OnActionClickListener;

/**
 * A card action shown as a text button. Changing it after the card is shown updates the card.
 */
public class TextViewAction {
    private final Context mContext;
    /**
     * Null until the action is added to a provider; changes made before that are only stored.
     */
    private CardProvider<?> mProvider;
    private String mText;
    private int mTextColor = 0xDE000000;
    private OnActionClickListener mListener;

    public TextViewAction(@NonNull Context context) {
        mContext = context;
    }

    public TextViewAction setText(String text) {
        mText = text;
        notifyActionChanged();
        return this;
    }

    public String getText() {
        return mText;
    }

    public TextViewAction setTextColor(@ColorInt int color) {
        mTextColor = color;
        notifyActionChanged();
        return this;
    }

    public TextViewAction setTextResourceColor(@ColorRes int colorRes) {
        // The resource is resolved to a colour once, at call time, with this action's context.
        return setTextColor(ContextCompat.getColor(mContext, colorRes));
    }

    public TextViewAction setListener(OnActionClickListener listener) {
        mListener = listener;
        notifyActionChanged();
        return this;
    }

    /**
     * Called by {@link CardProvider#addAction} with the provider that shows this action.
     */
    public void setProvider(@NonNull CardProvider<?> provider) {
        mProvider = provider;
    }

    /**
     * Shows the action in the given view (a TextView of the card's layout).
     */
    public void onRender(@NonNull View view, @NonNull final Card card) {
        // The given view must be a TextView or a subclass of it, otherwise the cast fails.
        TextView textView = (TextView) view;
        textView.setVisibility(View.VISIBLE);
        textView.setText(mText);
        textView.setTextColor(mTextColor);
        // mListener is read when the view is tapped, so the listener that is current at that
        // moment is the one called.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onActionClicked(v, card);
                }
            }
        });
    }

    private void notifyActionChanged() {
        if (mProvider != null) {
            mProvider.notifyDataSetChanged();
        }
    }
}
