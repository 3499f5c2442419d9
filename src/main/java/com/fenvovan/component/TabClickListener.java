/*
 * Handles a tab title click by reading the tab index from the view's tag. It notifies the title
 * listener if one is set, then calls onPageScrolled with that index and an offset of 0.
 */
package com.fenvovan.component;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final SimpleViewPagerIndicator indicator;

    TabClickListener(SimpleViewPagerIndicator indicator) {
        this.indicator = indicator;
    }

    public void onClick(View view) {
        if (this.indicator.titleClickListener != null) {
            // The tag must be set and its text must parse as an int, or parseInt throws.
            indicator.titleClickListener.onTitleClick(view, Integer.parseInt(view.getTag().toString()));
        }
        indicator.onPageScrolled(Integer.parseInt(view.getTag().toString()), 0.0F);
    }
}
