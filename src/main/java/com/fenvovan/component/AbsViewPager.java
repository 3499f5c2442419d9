/*
 * A ViewPager that logs the measure specs it receives on every measure pass, at debug level,
 * before measuring as usual. setCurrentItem only delegates to the base class.
 */
package com.fenvovan.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.utils.AppLog;

public class AbsViewPager extends ViewPager {
    public AbsViewPager(Context context) {
        super(context);
    }

    public AbsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each spec is logged as its packed int, with mode and size combined.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppLog.debugf("AbsViewPager", "onMeasure,widthMeasureSpec:%d, heightMeasureSpec:%d",
                widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
