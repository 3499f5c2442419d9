/*
 * Adds a stretchable header and footer to a list. While dragging down at the top, or up with the
 * last item in view, the header or footer grows by the drag distance divided by 1.8. Both snap
 * back to height 0 on release or cancel. The views are inflated in every constructor and added
 * once, in setAdapter, which also records the item count used to find the bottom. Every event
 * still reaches ListView, so normal scrolling keeps working.
 */
package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvovan.R;

public class ScrollListView extends ListView {
    
    /**
     * -1 marks that no gesture is in progress, so the next event restarts from its own position.
     */
    private float lastRawY;
    private int itemCount;
    private View headerView;
    private View footerView;
    private boolean fixedViewsAdded;

    public ScrollListView(Context context) {
        super(context);
        initViews(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        headerView = LayoutInflater.from(context).inflate(R.layout.listview_header, this, false);
        footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, this, false);
    }

    private void updateHeaderHeight(float delta) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = (int) delta + headerView.getHeight();
        headerView.setLayoutParams(params);
    }

    private void updateFooterHeight(float delta) {
        ViewGroup.LayoutParams params = footerView.getLayoutParams();
        params.height = footerView.getHeight() + (int) delta;
        footerView.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Damps the drag: a 90-pixel finger move changes the header or footer by 50 pixels.
        float scale = 1.8f;

        if (lastRawY == -1) {
            lastRawY = e.getRawY();
        }

        switch(e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = e.getRawY() - lastRawY;
                lastRawY = e.getRawY();

                // Once the header is showing, it keeps following the finger, and a negative diff
                // from dragging back up shrinks it.
                if ( (getFirstVisiblePosition() == 0) && ( (headerView.getMeasuredHeight() > 0 ) || (diff > 0) ) ) {
                    updateHeaderHeight(diff / scale);
                } else if ( (getLastVisiblePosition() == itemCount || getLastVisiblePosition() == itemCount + 1)
                        && ( (footerView.getMeasuredHeight() > 0) || (diff < 0) ) ) {
                    // Adapter items sit at positions 1 to itemCount after the header, and the
                    // footer sits at itemCount + 1, so either value means the end is on screen.
                    // The sign is flipped so that an upward drag grows the footer.
                    updateFooterHeight(- diff / scale);
                }

                break;
            case MotionEvent.ACTION_UP:
                hideHeader();
                hideFooter();
                break;
            case MotionEvent.ACTION_CANCEL:
                hideHeader();
                hideFooter();
                // fall through
            default:
                lastRawY = -1;
                break;
        }

        return super.onTouchEvent(e);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The flag stops the header and footer from being added again when setAdapter runs more
        // than once.
        if (!fixedViewsAdded) {
            addHeaderView(headerView);
            addFooterView(footerView);
            fixedViewsAdded = true;
        }
        super.setAdapter(adapter);

        // Taken only here, from the adapter's count at the moment it is set; a null adapter gives
        // 0.
        itemCount = adapter == null ? 0 : adapter.getCount();
    }

    private void hideHeader() {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = 0;
        headerView.setLayoutParams(params);
    }

    private void hideFooter() {
        ViewGroup.LayoutParams params = footerView.getLayoutParams();
        params.height = 0;
        footerView.setLayoutParams(params);
    }
}
