/*
 * Gathers size, background, text and gravity for an item and passes itself to ItemView, which
 * reads these fields directly inside build. Setters return the builder for chaining, and values
 * set after build do not change a view that was already made.
 */
package com.ixvarex.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ItemBuilder {

    protected Context mContext;

    protected int width;

    protected int height;

    protected Drawable background;

    protected String text;

    protected int textWidth=0;

    protected int textHeight=0;

    protected int gravity;

    public ItemBuilder(Context ctx) {
    	mContext = ctx;
    }

    public ItemBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ItemBuilder setBackground(Drawable d) {
        this.background = d;
        return this;
    }

    public ItemBuilder setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * With both text sizes at zero, ItemView sizes the title with WRAP_CONTENT.
     */
    public ItemBuilder resetTextSize() {
        this.textWidth=0;
        this.textHeight=0;
        return this;
    }
    
    public ItemBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ItemView build() {
        return new ItemView(mContext, this);
    }
}
