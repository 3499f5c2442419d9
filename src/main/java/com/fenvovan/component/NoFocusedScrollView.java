/*
 * A ScrollView that ignores focus requests from its descendants, so focus moving inside it does
 * not scroll it. The only exception is when the focused view is the first child of the scroll
 * view's own first child. That first child must be a ViewGroup for the cast to hold. scrollTo only
 * forwards to the normal behaviour.
 */
package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class NoFocusedScrollView extends ScrollView {

    public NoFocusedScrollView(Context context) {
        super(context);
    }

    public NoFocusedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoFocusedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (((ViewGroup) getChildAt(0)).getChildAt(0) == focused) {
            super.requestChildFocus(child, focused);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
}
