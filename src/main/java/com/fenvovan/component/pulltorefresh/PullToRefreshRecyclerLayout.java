package com.fenvovan.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvovan.component.AlphaScrollView;

/**
 * Pull-to-refresh around a scroll view (an AlphaScrollView) that holds the layout's content: a
 * page, or a list. The content is stretched to at least the view's height.
 */
public class PullToRefreshRecyclerLayout extends PullToRefreshBase<AlphaScrollView> {

    public PullToRefreshRecyclerLayout(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected AlphaScrollView createRefreshableView(Context context, AttributeSet attrs) {
        AlphaScrollView scrollView = new AlphaScrollView(context);
        scrollView.setFillViewport(true);
        return scrollView;
    }
}
