/*
 * A LinearLayout that shows only as many children as fit along its orientation, using a fixed
 * child size and spacing set from outside, and hides the rest with GONE. After each measure pass,
 * and when setChildSize is called on an already measured view, it recomputes the fitting count
 * from the measured width or height. Child visibilities are rewritten only when that count
 * changes. Once a count is known, addView keeps newly added children within the limit.
 */
package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MaxLinearLayout extends LinearLayout {
    private int childSize;// child size along the orientation
    /**
     * Gap after each child; it is counted once per child when the available size is divided.
     */
    private int spacing;

    /**
     * number of children that fit and stay visible.
     */
    private int visibleCount;


    public MaxLinearLayout(Context context) {
        super(context);
    }

    public MaxLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Each child takes childSize plus spacing, and a last child fits without its trailing gap.
     * Example: parentSize 250, childSize 60, spacing 20 gives 250/80 = 3 with 10 left, which is
     * under 60, so 3; with parentSize 300 the 60 left fits one more, giving 4.
     */
    private void updateVisibleCount() {
        int parentSize;
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            parentSize = getMeasuredWidth();
        } else {
            parentSize = getMeasuredHeight();
        }
        int count = parentSize / (childSize + spacing);
        int left = parentSize - (childSize + spacing) * count;
        if (left >= childSize) {
            count++;
        }
        // Visibility is touched only when the count actually changes, so repeated measure passes
        // do not keep resetting children.
        if (count != visibleCount) {
            visibleCount = count;
            updateChildVisibility();
        }
    }


    /**
     * Makes the first visibleCount children VISIBLE and every later child GONE. When visibleCount
     * covers all children, all are made visible and the hiding loop is skipped.
     */
    private void updateChildVisibility() {
        int childCount = getChildCount();
        final int max = visibleCount >= childCount ? childCount : visibleCount;
        for (int i = 0; i < max; i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        if (visibleCount >= childCount) {
            return;
        }
        for (int i = visibleCount; i < childCount; i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Until a measure pass with a child size has run, visibleCount is 0, so nothing is hidden
        // here and onMeasure applies the limit later.
        if (visibleCount > 0 && getChildCount() > visibleCount) {
            // A child added at any index but the front hides itself. One inserted at index 0
            // pushes the others along, so the child now at position visibleCount, the first one
            // past the limit, is hidden instead.
            if (index != 0) {
                child.setVisibility(GONE);
            } else {
                getChildAt(visibleCount).setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no child size set there is nothing to divide by, so the layout behaves as a plain
        // LinearLayout.
        if (childSize <= 0) {
            return;
        }
        updateVisibleCount();
    }

    public void setChildSize(int childSize, int spacing) {
        this.childSize = childSize;
        this.spacing = spacing;
        // Recomputes at once only if the view has already been measured; otherwise the next
        // onMeasure does it. The check uses the measured width even in vertical orientation.
        if (childSize > 0 && getMeasuredWidth() > 0) {
            updateVisibleCount();
        }
    }
}
