package com.peldavan.materialList.card;

import android.view.View;

/**
 * Called when one of a card's actions is tapped.
 */
public interface OnActionClickListener {
    void onActionClicked(View view, Card card);
}
