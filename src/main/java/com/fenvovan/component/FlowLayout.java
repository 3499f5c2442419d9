/*
 * Lays children out left to right and starts a new row when the next child would run past the
 * right padding, with configurable gaps between items and between rows. onMeasure makes a wrapping
 * pass to find the total height, and onLayout makes its own pass to position each child. An
 * optional pinned child, looked up by id after inflation, goes to the right end of the first row,
 * and the other children on that row wrap earlier by its width. Children marked GONE take no space
 * in onLayout or in onMeasure.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import com.fenvovan.R;


/**
 * 流式布局
 */
public class FlowLayout extends ViewGroup {
    /**
     * Gap in pixels added after each child on a row; verticalSpacing is added between rows.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    private int pinnedViewId;
    private View pinnedView;

    public FlowLayout(Context context) {
        super(context);
    }

    /**
     * The setters do not request a new layout, so a change only takes effect at the next measure
     * and layout pass.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // pinnedViewId is -1 when the attribute is absent and 0 when the view is built in code, so
        // in both cases no lookup happens.
        if (pinnedViewId > 0) {
            pinnedView = findViewById(pinnedViewId);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();
        final int paddingRight = getPaddingRight();
        int currentLineHeight = 0;

        if ((pinnedView != null) && (pinnedView.getVisibility() != View.GONE)) {
            final int childWidth = pinnedView.getMeasuredWidth();
            final int childHeight = pinnedView.getMeasuredHeight();
            currentLineHeight = Math.max(childHeight, currentLineHeight);
            int pinnedXPos = xPos;
            int pinnedYPos = yPos;
            // If the pinned child does not fit beside the left padding, it moves down to the next
            // row; otherwise it sits flush against the right padding, for example width 400, right
            // padding 10 and child width 80 give x 310.
            if (pinnedXPos + childWidth + paddingRight > width) {
                pinnedYPos += (verticalSpacing + currentLineHeight);
                currentLineHeight = childHeight;
            } else {
                pinnedXPos = width - paddingRight - childWidth;
            }

            pinnedView.layout(pinnedXPos,
                    pinnedYPos,
                    pinnedXPos + childWidth,
                    pinnedYPos + childHeight);
        }

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View childView = getChildAt(i);

            // The pinned child has already been placed above, so it is skipped here.
            if ((childView.getVisibility()) == View.GONE ||
                    (childView == pinnedView)) {
                continue;
            }
            final int maxWidth;
            // While still on the first row, the width available to a row shrinks by the pinned
            // child's measured width so that items stop short of it.
            if ((yPos == getPaddingTop()) &&
                    (pinnedView != null)) {
                maxWidth = width - pinnedView.getMeasuredWidth();
            } else {
                maxWidth = width;
            }

            final int childWidth = childView.getMeasuredWidth();
            final int childHeight = childView.getMeasuredHeight();
            currentLineHeight = Math.max(childHeight, currentLineHeight);

            // Example: width 400, side padding 10, spacing 5 and children 200 wide put the first
            // child at x 10; the next test is 215 + 200 + 10 = 425 > 400, so the second child
            // wraps to x 10 on the next row.
            if (xPos + childWidth + paddingRight > maxWidth) {
                yPos += (verticalSpacing + currentLineHeight);
                xPos = getPaddingLeft();
                currentLineHeight = childHeight;
            }

            childView.layout(xPos, yPos,
                    xPos + childWidth,
                    yPos + childHeight);

            // Spacing is added after every child, but the wrap test counts only the child's width
            // and the right padding, so trailing spacing never forces a wrap.
            xPos += childWidth + horizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows wrap at the spec's size, also under AT_MOST; an UNSPECIFIED spec of size 0 gives 0,
        // so every child then starts a new row.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Rows wrap against widthSize here, which does not subtract the pinned child's width the
        // way onLayout does on the first row.
        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();
        int currentLineHeight = 0;
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // measureChild passes the parent specs minus this layout's padding to each child.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                currentLineHeight = Math.max(childHeight, currentLineHeight);

                // On a wrap the child opens the new row, so xPos moves past it instead of
                // resetting to the left padding.
                if (xPos + childWidth + paddingRight > widthSize) {
                    xPos = paddingLeft + childWidth + horizontalSpacing;
                    yPos += (verticalSpacing + currentLineHeight);
                    currentLineHeight = childHeight;
                } else {
                    xPos += (childWidth + horizontalSpacing);
                }
            }
        }
        // The height is the bottom of the last row plus the bottom padding; with no visible
        // children it is just the top and bottom padding.
        final int wantedHeight = yPos + currentLineHeight + paddingBottom;
        // The width always takes the spec size whatever the content, and resolveSize caps the
        // height under AT_MOST and uses the given size under EXACTLY.
        setMeasuredDimension(widthSize, resolveSize(wantedHeight, heightMeasureSpec));
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        try {
            // styleable indices: horizontal spacing, vertical spacing, pinned view id
            horizontalSpacing = a.getDimensionPixelSize(0, 5);
            verticalSpacing = a.getDimensionPixelSize(5, 5);
            // A value of -1 here means no pinned view is looked up.
            pinnedViewId = a.getResourceId(4, -1);
        } finally {
            a.recycle();
        }
    }
}
