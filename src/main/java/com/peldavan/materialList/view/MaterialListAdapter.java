/*
 * Keeps the list of cards and observes each card's provider from add until clear or dismiss.
 * Providers may notify from any thread, so update() reposts itself to the main looper. There, null
 * data re-binds every position whose card uses that provider, and a DismissEvent removes its card
 * and calls the dismiss callback. The view type is the provider's layout id, and
 * onCreateViewHolder inflates that id directly, so the layout's root must be a CardLayout.
 */
package com.peldavan.materialList.view;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.peldavan.materialList.card.Card;
import com.peldavan.materialList.card.CardLayout;
import com.peldavan.materialList.card.event.DismissEvent;
import com.peldavan.materialList.listeners.OnDismissCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The cards of a MaterialListView. It watches each card's provider: a content change re-renders
 * the card, a dismiss request removes it.
 */
public class MaterialListAdapter extends RecyclerView.Adapter<MaterialListAdapter.ViewHolder> implements Observer {
    private final List<Card> mCards = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnDismissCallback mDismissCallback;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final CardLayout cardLayout;

        ViewHolder(CardLayout view) {
            super(view);
            cardLayout = view;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id itself serves as the view type, so onCreateViewHolder receives it
        // and can inflate it directly.
        return mCards.get(position).getProvider().getLayout();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
        return new ViewHolder((CardLayout) LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.cardLayout.build(mCards.get(position));
    }

    @Override
    public int getItemCount() {
        return mCards.size();
    }

    public void add(@NonNull Card card) {
        mCards.add(card);
        card.getProvider().addObserver(this);
        notifyItemInserted(mCards.size() - 1);
    }

    public void addAll(@NonNull Collection<Card> cards) {
        int start = mCards.size();
        for (Card card : cards) {
            mCards.add(card);
            card.getProvider().addObserver(this);
        }
        // One notification for the whole range; an empty collection notifies a count of 0.
        notifyItemRangeInserted(start, cards.size());
    }

    public void clearAll() {
        for (Card card : mCards) {
            card.getProvider().deleteObserver(this);
        }
        mCards.clear();
        notifyDataSetChanged();
    }

    public Card getCard(int position) {
        return mCards.get(position);
    }

    public int getPosition(@NonNull Card card) {
        return mCards.indexOf(card);
    }

    void setOnDismissCallback(OnDismissCallback callback) {
        mDismissCallback = callback;
    }

    /**
     * Removes the card and tells the dismiss callback.
     */
    void dismiss(@NonNull Card card) {
        // Card does not override equals, so this finds the same instance.
        int position = mCards.indexOf(card);
        // A card that is not in the list is ignored, so dismissing it twice does no harm.
        if (position < 0) {
            return;
        }
        mCards.remove(position);
        card.getProvider().deleteObserver(this);
        // The list is already updated when the callback runs; the position passed to it is the
        // index the card had.
        notifyItemRemoved(position);
        if (mDismissCallback != null) {
            mDismissCallback.onDismiss(card, position);
        }
    }

    @Override
    public void update(final Observable observable, final Object data) {
        // Observable calls observers on the thread that notifies, so calls from other threads are
        // moved to the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    update(observable, data);
                }
            });
            return;
        }
        if (data instanceof DismissEvent) {
            dismiss(((DismissEvent) data).getCard());
        } else if (data == null) {
            // The provider's content changed: render its card again.
            for (int i = 0; i < mCards.size(); i++) {
                // Compares by identity; every card that shares this provider is re-bound.
                if (mCards.get(i).getProvider() == observable) {
                    notifyItemChanged(i);
                }
            }
        }
    }
}
