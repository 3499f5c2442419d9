package com.fenvovan.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.utils.AppLog;

public class AbsViewPager extends ViewPager {
    public AbsViewPager(Context paramContext) {
        super(paramContext);
    }

    public AbsViewPager(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    protected void onMeasure(int paramInt1, int paramInt2) {
        // Logs the packed MeasureSpec ints as they are; the measuring itself is left to ViewPager.
        AppLog.debugf("AbsViewPager", "onMeasure,widthMeasureSpec:%d, heightMeasureSpec:%d",
                paramInt1, paramInt2);
        super.onMeasure(paramInt1, paramInt2);
    }

    /**
     * Only delegates.
     */
    public void setCurrentItem(int paramInt) {
        super.setCurrentItem(paramInt);
    }
}
