/*
 * Holds a card's content in fields. Each setter stores one value, notifies the observers with null
 * data and returns this cast to T, so calls can be chained on subclasses. Card.Builder attaches
 * the provider through setup(), and endConfig() returns that builder. render() copies the fields
 * onto whichever views the given layout contains and skips the ones it lacks. A dismiss request
 * goes through the same notifyDataSetChanged path but carries a DismissEvent as its data.
 */
package com.peldavan.materialList.card;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brineza.jianr_mg.R;
import com.peldavan.materialList.card.action.TextViewAction;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Holds a card's content (title, description, image, actions, check box, divider, colours) and
 * renders it into a {@link CardLayout}. Every change notifies the observers (the shown layout and
 * the list adapter) so the card on screen follows.
 */
@SuppressWarnings("unchecked")
public class CardProvider<T extends CardProvider> extends Observable {
    /** The layout's views that hold actions; those without an action are hidden. */
    private static final int[] ACTION_VIEW_IDS = {R.id.left_text_button, R.id.right_text_button};

    /**
     * Set by setup(); endConfig() returns null if the provider was never attached to a builder.
     */
    private Card.Builder mBuilder;

    /**
     * Also used by the list adapter as the view type, so cards with different layouts never share
     * a recycled view.
     */
    private int mLayoutId = R.layout.material_basic_image_buttons_card_layout;
    private String mTitle;
    private int mTitleGravity = Gravity.NO_GRAVITY;
    /**
     * ARGB colour: black with alpha 0xDE (222 of 255).
     */
    private int mTitleColor = 0xDE000000;
    private String mDescription;
    private int mDescriptionGravity = Gravity.NO_GRAVITY;
    private int mBackgroundColor = Color.WHITE;
    private String mDrawableUrl;
    /**
     * 0 means no resource; the two setDrawable overloads clear each other, so at most one of this
     * and mDrawableUrl is set.
     */
    private int mDrawableRes;
    private OnImageConfigListener mImageConfigListener;
    /**
     * Keyed by view id: a second action for the same id replaces the first, and render applies the
     * actions in insertion order.
     */
    private final Map<Integer, TextViewAction> mActions = new LinkedHashMap<>();
    private boolean mCheckBoxVisible;
    private boolean mDividerVisible;

    /**
     * Lets the caller set up the Picasso request that loads the card's image (resize, crop...).
     */
    public interface OnImageConfigListener {
        void onImageConfigure(@NonNull RequestCreator requestCreator);
    }

    void setup(@NonNull Card.Builder builder) {
        mBuilder = builder;
    }

    /**
     * Ends the provider's configuration and goes back to the card's builder.
     */
    public Card.Builder endConfig() {
        return mBuilder;
    }

    public T setLayout(@LayoutRes int layoutId) {
        mLayoutId = layoutId;
        notifyDataSetChanged();
        // Unchecked cast; correct only when T is the provider's own class.
        return (T) this;
    }

    @LayoutRes
    public int getLayout() {
        return mLayoutId;
    }

    public T setTitle(String title) {
        mTitle = title;
        notifyDataSetChanged();
        return (T) this;
    }

    public T setTitleGravity(int gravity) {
        mTitleGravity = gravity;
        notifyDataSetChanged();
        return (T) this;
    }

    public T setTitleColor(@ColorInt int color) {
        mTitleColor = color;
        notifyDataSetChanged();
        return (T) this;
    }

    public T setDescription(String description) {
        mDescription = description;
        notifyDataSetChanged();
        return (T) this;
    }

    public T setDescriptionGravity(int gravity) {
        mDescriptionGravity = gravity;
        notifyDataSetChanged();
        return (T) this;
    }

    public T setBackgroundColor(@ColorInt int color) {
        mBackgroundColor = color;
        notifyDataSetChanged();
        return (T) this;
    }

    /**
     * Sets the image from an http(s) URL, a file:// or content:// URI or an absolute file path.
     */
    public T setDrawable(@Nullable String url) {
        mDrawableUrl = url;
        mDrawableRes = 0;
        notifyDataSetChanged();
        return (T) this;
    }

    public T setDrawable(@DrawableRes int drawableRes) {
        mDrawableRes = drawableRes;
        mDrawableUrl = null;
        notifyDataSetChanged();
        return (T) this;
    }

    public T setDrawableConfiguration(@Nullable OnImageConfigListener listener) {
        mImageConfigListener = listener;
        notifyDataSetChanged();
        return (T) this;
    }

    /**
     * Puts an action in the layout's view with the given id (left_text_button, right_text_button).
     */
    public T addAction(int viewId, @NonNull TextViewAction action) {
        mActions.put(viewId, action);
        // Lets the action notify this provider when it is changed later.
        action.setProvider(this);
        notifyDataSetChanged();
        return (T) this;
    }

    public TextViewAction getAction(int viewId) {
        return mActions.get(viewId);
    }

    /**
     * Shows or hides the card's check box.
     */
    public T setCheckBox(boolean visible) {
        mCheckBoxVisible = visible;
        notifyDataSetChanged();
        return (T) this;
    }

    public T setDividerVisible(boolean visible) {
        mDividerVisible = visible;
        notifyDataSetChanged();
        return (T) this;
    }

    /**
     * Tells the observers that the content changed; the shown card is rendered again.
     */
    public void notifyDataSetChanged() {
        notifyDataSetChanged(null);
    }

    public void notifyDataSetChanged(@Nullable Object data) {
        // Observable.notifyObservers does nothing unless the changed flag is set, and it clears
        // the flag afterwards, so setChanged() is needed on every call.
        setChanged();
        notifyObservers(data);
    }

    /**
     * Fills the card's layout with this provider's content.
     */
    public void render(@NonNull CardLayout view, @NonNull Card card) {
        view.setBackgroundColor(mBackgroundColor);

        TextView title = (TextView) view.findViewById(R.id.title);
        if (title != null) {
            title.setText(mTitle);
            title.setTextColor(mTitleColor);
            title.setGravity(mTitleGravity);
            // Only a null title hides the view; an empty string keeps it visible.
            title.setVisibility(mTitle == null ? View.GONE : View.VISIBLE);
        }

        TextView description = (TextView) view.findViewById(R.id.description);
        if (description != null) {
            description.setText(mDescription);
            description.setGravity(mDescriptionGravity);
            description.setVisibility(mDescription == null ? View.GONE : View.VISIBLE);
        }

        ImageView image = (ImageView) view.findViewById(R.id.image);
        if (image != null) {
            renderImage(image);
        }

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        if (checkBox != null) {
            final CheckBox state = card.getCheckBox();
            // The old listener is removed before setChecked, so restoring the state of a recycled
            // view cannot write into the previous card's check box.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(state.isChecked());
            // Copies the user's taps into the card's own CheckBox, which keeps the state across
            // re-renders.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    state.setChecked(isChecked);
                }
            });
            checkBox.setVisibility(mCheckBoxVisible ? View.VISIBLE : View.GONE);
        }

        View divider = view.findViewById(R.id.divider);
        if (divider != null) {
            divider.setVisibility(mDividerVisible ? View.VISIBLE : View.GONE);
        }

        // Views of a recycled layout may still show a previous card's actions, so every action
        // view without an action here is hidden; onRender makes the others visible.
        for (int id : ACTION_VIEW_IDS) {
            View actionView = view.findViewById(id);
            if (actionView != null && !mActions.containsKey(id)) {
                actionView.setVisibility(View.GONE);
            }
        }
        for (Map.Entry<Integer, TextViewAction> entry : mActions.entrySet()) {
            View actionView = view.findViewById(entry.getKey());
            if (actionView != null) {
                entry.getValue().onRender(actionView, card);
            }
        }
    }

    /**
     * A resource takes precedence over a URL; with neither, the image view is cleared and hidden.
     */
    private void renderImage(@NonNull ImageView image) {
        Picasso picasso = Picasso.with(image.getContext());
        RequestCreator request;
        if (mDrawableRes != 0) {
            // A resource Picasso cannot decode (e.g. an XML drawable) is still shown as the error image.
            request = picasso.load(mDrawableRes).error(mDrawableRes);
        } else if (mDrawableUrl != null && !mDrawableUrl.trim().isEmpty()) {
            // A leading "/" marks an absolute path and is loaded as a File; any other string goes
            // to Picasso as a URI.
            request = mDrawableUrl.startsWith("/") ? picasso.load(new File(mDrawableUrl)) : picasso.load(mDrawableUrl);
        } else {
            // Cancels any pending load for this view, so a request from a previous card cannot
            // fill it after it is cleared.
            picasso.cancelRequest(image);
            image.setImageDrawable(null);
            image.setVisibility(View.GONE);
            return;
        }
        image.setVisibility(View.VISIBLE);
        // Runs before into(), so the listener can add resize or crop to the request.
        if (mImageConfigListener != null) {
            mImageConfigListener.onImageConfigure(request);
        }
        request.into(image);
    }
}
