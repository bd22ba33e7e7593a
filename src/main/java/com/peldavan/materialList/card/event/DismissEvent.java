package com.peldavan.materialList.card.event;

import android.support.annotation.NonNull;

import com.peldavan.materialList.card.Card;

/**
 * Sent by a card's provider to its observers when the card asks to be removed from its list.
 */
public class DismissEvent {
    private final Card mCard;

    public DismissEvent(@NonNull Card card) {
        mCard = card;
    }

    public Card getCard() {
        return mCard;
    }
}
