/*
 * A ListView that, whenever its size changes while an adapter is set, posts a ScrollToLastRunnable
 * for itself to run 50 ms later on the view's thread.
 */
package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoLastListView
        extends ListView
{
    public AutoLastListView(Context context)
    {
        super(context);
    }

    public AutoLastListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AutoLastListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getAdapter() != null) {
            // Each size change posts a new runnable. Earlier ones are not removed.
            postDelayed(new ScrollToLastRunnable(this), 50L);
        }
    }
}
