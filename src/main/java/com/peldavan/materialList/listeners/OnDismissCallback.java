package com.peldavan.materialList.listeners;

import android.support.annotation.NonNull;

import com.peldavan.materialList.card.Card;

/**
 * Called after a card was removed from a MaterialListView, by a swipe or by {@link Card#dismiss()}.
 */
public interface OnDismissCallback {
    void onDismiss(@NonNull Card card, int position);
}
