/*
 * A SwipeRefreshLayout whose constructors both set the progress indicator to the single
 * colorAccent resource, so every instance spins in one color.
 */
package com.base.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v4.widget.SwipeRefreshLayout;

import com.fenvovan.R;

public class BaseRefreshLayout extends SwipeRefreshLayout {
    public BaseRefreshLayout(Context context) {
        super(context);
        initColorScheme();
    }

    private void initColorScheme(){
        setColorSchemeResources(R.color.colorAccent);
    }

    public BaseRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColorScheme();
    }
}
