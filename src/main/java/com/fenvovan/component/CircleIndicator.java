/*
 * setViewPager ties the view to one pager and its adapter, swapping both listeners when called
 * again. The page listener changes only the selected dot, while the data-set observer calls
 * refreshCount to re-read both the count and the current item. onDraw then lays out the dots
 * centred in the view from those two fields.
 */
package com.fenvovan.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, centred in a row; the current page's dot is filled white, the
 * others are faint. It follows page changes and changes of the adapter's page count.
 */
public class CircleIndicator extends View {
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3 dp and 8 dp, turned into pixels from the screen density when the view is built.
     */
    private final float radius;
    private final float spacing;
    private ViewPager viewPager;
    /**
     * The adapter the observer was registered on, so it is unregistered from that adapter even if
     * the pager has since been given another.
     */
    private PagerAdapter observedAdapter;
    private int pageCount;
    private int currentPage;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    private final DataSetObserver countObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshCount();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
        selectedPaint.setColor(0xFFFFFFFF);
        normalPaint.setColor(0x66FFFFFF);
    }

    /**
     * The pager's adapter must be set first.
     */
    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager and adapter keeps them from redrawing this view after
        // it is moved to a new pager.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(countObserver);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(countObserver);
        }
        observedAdapter = adapter;
        currentPage = pager.getCurrentItem();
        refreshCount();
    }

    private void refreshCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        pageCount = adapter == null ? 0 : adapter.getCount();
        // The current item is re-read as well, since a change in the data set can move the pager
        // to another page.
        currentPage = viewPager == null ? 0 : viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No dots are drawn for zero pages or one page.
        if (pageCount <= 1) {
            return;
        }
        // For example, at density 2 with 3 pages (radius 6, spacing 16) the row is 36 + 32 = 68
        // wide; in a 200 px view the centres are 72, 100 and 128.
        float rowWidth = pageCount * 2 * radius + (pageCount - 1) * spacing;
        float x = (getWidth() - rowWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? selectedPaint : normalPaint);
            x += 2 * radius + spacing;
        }
    }
}
