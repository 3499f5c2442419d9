/*
 * A RelativeLayout that tints its first child, when that child is an ImageView, with one of four
 * colors read from XML attributes, and passes its enabled and selected state on to every child.
 * The colors are resolved once in the three-argument constructor, which the other two constructors
 * reach by chaining. setEnabled and setSelected each pick a color for their own state, so the tint
 * shows whichever of the two was called last.
 */
package com.fenvovan.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvovan.R;

public class MainBottomItem extends RelativeLayout {
    private int unselectedIconColor;
    private int disabledIconColor;
    private int enabledIconColor;
    private int selectedIconColor;

    public MainBottomItem(Context context) {
        this(context, null);
    }

    public MainBottomItem(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MainBottomItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attribute indexes 0 to 3 map, in that order, to the unselected, disabled, enabled and
        // selected colors; any attribute left unset falls back to the default given beside it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainBottomItem, defStyle, 0);
        unselectedIconColor = a.getColor(0,context.getResources().getColor(R.color.default_text_color_gray));
        disabledIconColor = a.getColor(1,Color.parseColor("#20999999"));
        enabledIconColor = a.getColor(2,context.getResources().getColor(R.color.default_text_color_gray));
        selectedIconColor = a.getColor(3,context.getResources().getColor(R.color.default_color_red1));
        a.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int cnt = getChildCount();
        for (int i = 0; i < cnt; i++) {
            View v = getChildAt(i);
            // Only position 0 is tinted, so the icon must be the first child in the layout;
            // children at other positions only receive the enabled state.
            if (i == 0 && v instanceof ImageView) {
                ((ImageView) v).setColorFilter(enabled ?
                        enabledIconColor : disabledIconColor);
            }
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int cnt = getChildCount();
        for (int i = 0; i < cnt; i++) {
            View v = getChildAt(i);
            // Same position-0 rule as setEnabled. The two calls overwrite each other's tint:
            // setEnabled(false) followed by setSelected(true) leaves the selected color on a
            // disabled item.
            if (i == 0 && v instanceof ImageView) {
                ((ImageView) v).setColorFilter(selected ?
                        selectedIconColor : unselectedIconColor);
            }
            getChildAt(i).setSelected(selected);
        }
    }
}
