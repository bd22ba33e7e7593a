/*
 * A RecyclerView that stacks its cards with a vertical LinearLayoutManager, installs its own
 * MaterialListAdapter and attaches an ItemTouchHelper, so that a card can be swiped left or right
 * only when its isDismissible() is true. Every constructor calls init after super, so the adapter
 * exists before any caller can reach getAdapter. The typed getAdapter casts whatever adapter is
 * stored, so the swipe callback and setOnDismissCallback need a MaterialListAdapter to stay
 * installed.
 */
package com.peldavan.materialList.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

import com.peldavan.materialList.listeners.OnDismissCallback;
import com.peldavan.materialList.listeners.RecyclerItemClickListener;

/**
 * A vertical list of cards. Dismissible cards can be swiped away.
 */
public class MaterialListView extends RecyclerView {

    public MaterialListView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MaterialListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaterialListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The adapter must be in place before the touch helper queries it. The SimpleCallback gets 0
     * drag directions and both horizontal swipe directions.
     */
    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new MaterialListAdapter());
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
                // NO_POSITION shows up while the holder's item is being removed or updates are
                // pending. Returning 0 then, or for a card that isn't dismissible, turns swiping
                // off for that row.
                int position = viewHolder.getAdapterPosition();
                if (position == NO_POSITION || !getAdapter().getCard(position).isDismissible()) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, @NonNull ViewHolder target) {
                // Drag directions are 0, so no move is ever accepted.
                return false;
            }

            @Override
            public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
                // The position is read again when the swipe ends because it can change during the
                // gesture. A stale holder is ignored rather than dismissing whatever card now sits
                // at an old index.
                int position = viewHolder.getAdapterPosition();
                if (position != NO_POSITION) {
                    getAdapter().dismiss(getAdapter().getCard(position));
                }
            }
        }).attachToRecyclerView(this);
    }

    @Override
    public MaterialListAdapter getAdapter() {
        return (MaterialListAdapter) super.getAdapter();
    }

    /**
     * Goes straight to the adapter that init installed, so it works on any instance once it is
     * constructed.
     */
    public void setOnDismissCallback(@Nullable OnDismissCallback callback) {
        getAdapter().setOnDismissCallback(callback);
    }

    /**
     * Calls the listener when a card is tapped or long-pressed.
     */
    public void addOnItemTouchListener(@NonNull RecyclerItemClickListener.OnItemClickListener listener) {
        // The wrapper is built with this view's context and turns touches on rows into the
        // listener's tap and long-press calls.
        addOnItemTouchListener(new RecyclerItemClickListener(getContext(), listener));
    }
}
