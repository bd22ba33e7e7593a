package com.peldavan.materialList.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.CheckBox;

import com.peldavan.materialList.card.event.DismissEvent;

/**
 * One entry of a MaterialListView. Its content and looks come from its {@link CardProvider}.
 */
public class Card {
    private final Object mTag;
    private final boolean mDismissible;
    private final CardProvider<?> mProvider;
    private final CheckBox mCheckBox;

    private Card(Builder builder) {
        mTag = builder.mTag;
        mDismissible = builder.mDismissible;
        mProvider = builder.mProvider;
        mCheckBox = new CheckBox(builder.mContext);
    }

    public Object getTag() {
        return mTag;
    }

    public boolean isDismissible() {
        return mDismissible;
    }

    public CardProvider<?> getProvider() {
        return mProvider;
    }

    /**
     * The card's check box. It holds the checked state; the check box shown in the card's layout
     * mirrors it, so a listener set here hears the user's taps whether or not the card is on screen.
     */
    public CheckBox getCheckBox() {
        return mCheckBox;
    }

    /**
     * Removes the card from the list that shows it.
     */
    public void dismiss() {
        mProvider.notifyDataSetChanged(new DismissEvent(this));
    }

    public static class Builder {
        private final Context mContext;
        private Object mTag;
        private boolean mDismissible;
        private CardProvider<?> mProvider;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        public Builder setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public Builder setDismissible() {
            mDismissible = true;
            return this;
        }

        /**
         * Sets the provider that renders the card and returns it for configuration; its
         * {@link CardProvider#endConfig()} leads back to this builder.
         */
        public <T extends CardProvider> T withProvider(@NonNull T provider) {
            mProvider = provider;
            provider.setup(this);
            return provider;
        }

        public Card build() {
            if (mProvider == null) {
                withProvider(new CardProvider<>());
            }
            return new Card(this);
        }
    }
}
