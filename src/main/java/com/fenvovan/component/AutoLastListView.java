package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoLastListView
        extends ListView
{
    public AutoLastListView(Context paramContext)
    {
        super(paramContext);
    }

    public AutoLastListView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public AutoLastListView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }

    protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
        // Without an adapter nothing is posted. The 50 ms delay runs ScrollToLastRunnable after
        // this size change has been handled, not inside it.
        if (getAdapter() != null) {
            postDelayed(new ScrollToLastRunnable(this), 50L);
        }
    }
}
