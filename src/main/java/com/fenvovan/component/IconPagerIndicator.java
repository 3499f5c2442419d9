/*
 * Row of icons that mirrors the pages of a ViewPager, one ImageView per page, showing the chosen
 * icon for the current page and the normal icon for the rest. setViewPager binds the pager,
 * registers this as its page-change listener, grows or shrinks the row to the adapter's page count
 * and selects the initial page. Later page selections arrive through onPageSelected. The icon
 * resources must be set before binding, because the setters alone do not refresh the row.
 */
package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.support.v4.view.ViewPager;

public class IconPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    protected ViewPager viewPager;
    protected int chosenIconRes;
    protected int normalIconRes;

    public IconPagerIndicator(Context context) {
        this(context, null);
    }

    public IconPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public IconPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void updateIcons() {
        int currentCount = getChildCount();
        int viewPagerCount = getCount();
        if (viewPagerCount == currentCount) {
            refreshIcons();
            return;
        }
        if (currentCount > viewPagerCount) {
            // Extra icons are removed from the start of the row; all icons are reset by
            // refreshIcons afterwards, so which ones go makes no visible difference.
            removeViews(0, currentCount - viewPagerCount);
        } else {
            for (int i = 0, number = viewPagerCount - currentCount; i < number; i++) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(normalIconRes);
                // Each new icon gets 2.5 dp of padding on the left and right.
                int padding = dpToPx(2.5f);
                icon.setPadding(padding, 0, padding, 0);
                addView(icon);
            }
        }
        refreshIcons();
    }


    /**
     * Call after the pager's page count changed: adds or removes icons to match it.
     */
    public void notifyDataSetChanged() {
        updateIcons();
        setCurrentItem(viewPager.getCurrentItem());
    }

    public int dpToPx(float value) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 2.5 dp at density 3 gives 7.5 + 0.5 = 8 px.
        return (int) (value * density + 0.5f);
    }

    protected void refreshIcons() {
        // Resets every icon to normal; setCurrentItem then marks the chosen one.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            ((ImageView) getChildAt(i)).setImageResource(normalIconRes);
        }
    }

    public int getCount() {
        // Needs a bound pager; before setViewPager, viewPager is null.
        return viewPager.getAdapter().getCount();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    public void setChosenIcon(int chosenIconRes) {
        this.chosenIconRes = chosenIconRes;
    }


    /**
     * Throws until a pager is bound. When the page actually changes, the pager's setCurrentItem
     * also calls back here through onPageSelected, so the icons are refreshed twice in that case.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        refreshIcons();
        // An item beyond the icon count leaves every icon normal.
        if (item < getChildCount()) {
            ((ImageView) getChildAt(item)).setImageResource(chosenIconRes);
        }
        invalidate();
    }

    public void setNormalIcon(int normalIconRes) {
        this.normalIconRes = normalIconRes;
    }


    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {

    }


    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, 0);
    }


    public void setViewPager(ViewPager viewPager, int initialPosition) {
        // The adapter is checked first because updateIcons reads its page count.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = viewPager;
        // This replaces any listener previously set on the pager with the same method.
        viewPager.setOnPageChangeListener(this);
        updateIcons();
        invalidate();
        setCurrentItem(initialPosition);
    }

}
