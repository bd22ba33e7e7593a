/*
 * Watches a RecyclerView's touches without ever taking them. On ACTION_DOWN it remembers the child
 * under the finger. Every event is fed to a GestureDetector, and a single tap-up or a long press
 * becomes a call to the listener with that child's card and adapter position.
 */
package com.peldavan.materialList.listeners;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.peldavan.materialList.card.Card;
import com.peldavan.materialList.view.MaterialListAdapter;

/**
 * Turns taps and long presses on a MaterialListView's cards into {@link OnItemClickListener} calls.
 * It only watches the touches, so the card's own buttons keep working.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(@NonNull Card card, int position);

        void onItemLongClick(@NonNull Card card, int position);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;
    private RecyclerView mRecyclerView;
    /**
     * Both are set on every ACTION_DOWN and read when the gesture ends.
     */
    private View mChildView;

    public RecyclerItemClickListener(@NonNull Context context, @NonNull OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true marks the tap as handled by the detector; the RecyclerView and
                // its children still receive the touch, because onInterceptTouchEvent returns
                // false.
                dispatch(false);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                dispatch(true);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mRecyclerView = view;
            // Null when the touch starts on empty space; dispatch then does nothing.
            mChildView = view.findChildViewUnder(e.getX(), e.getY());
        }
        mGestureDetector.onTouchEvent(e);
        // Never intercepting means onTouchEvent is never called, which is why it is empty.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void dispatch(boolean longPress) {
        // A card being swiped away (moved sideways) is not clicked.
        if (mChildView == null || mChildView.getTranslationX() != 0) {
            return;
        }
        int position = mRecyclerView.getChildAdapterPosition(mChildView);
        // NO_POSITION when the child is being removed or the adapter changed since the last
        // layout.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The adapter must be a MaterialListAdapter, otherwise the cast fails.
        Card card = ((MaterialListAdapter) mRecyclerView.getAdapter()).getCard(position);
        if (longPress) {
            mListener.onItemLongClick(card, position);
        } else {
            mListener.onItemClick(card, position);
        }
    }
}
