package com.fenvovan.component.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of a WheelView as text, with the size (sp) and colour the wheel draws them in.
 */
public abstract class WheelTextAdapter {
    public static final int DEFAULT_TEXT_SIZE = 18;
    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;

    protected final Context context;
    private int textSize = DEFAULT_TEXT_SIZE;
    private int textColor = DEFAULT_TEXT_COLOR;

    protected WheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
