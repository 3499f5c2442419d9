/*
 * Lays out tag views in wrapped rows like its parent flow layout, but treats any child whose inner
 * tag view carries an Integer tag above zero as an index header that breaks the row. onMeasure
 * adds up row widths and heights to size the view. onLayout regroups the visible children into
 * rows kept in the inherited mAllViews, mLineHeight and mLineWidth lists, then places each row
 * according to the configured gravity. onLayout relies on the children having been measured, and
 * it rebuilds all three lists on every pass.
 */
package com.fenvovan.singer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.util.ArrayList;
import java.util.List;

public class IndexTagFlowLayout extends TagFlowLayout {
    /**
     * Replaced by a new list whenever a line is closed, because the previous list is kept in
     * mAllViews; after onLayout it points at the last line placed.
     */
    private List<View> lineViews = new ArrayList(); // 当前一行View视图
    private int gravity;

    public IndexTagFlowLayout(Context context) {
        this(context, null);
    }

    public IndexTagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexTagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, com.fenvovan.R.styleable.TagFlowLayout);
        // Reads the integer at index 1 of the TagFlowLayout styleable; the default -1 means
        // onLayout starts every line at the left padding.
        this.gravity = a.getInt(1, -1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = this.getChildCount();

        for (int i = 0; i < cCount; ++i) {
            // Each child must be a TagView, and the index check reads the tag of the view it
            // wraps.
            TagView child = (TagView) this.getChildAt(i);
            boolean isTag = false;
            Object tag = child.getTagView().getTag();
            if (tag != null && tag instanceof Integer) {
                Integer tagViewType = (Integer) tag;
                if (tagViewType > 0) {
                    isTag = true;
                }
            }
            // A child is skipped when either the wrapper or its wrapped view is GONE (8); skipped
            // children are neither measured nor counted in a row.
            if (child.getVisibility() != 8
                    && child.getTagView().getVisibility() != 8) {

                this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                if (lineWidth + childWidth > widthSize - this.getPaddingLeft() - this.getPaddingRight() || isTag) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                    if (isTag) {
                        // an index tag takes a row of its own
                        height += childHeight;
                        lineWidth = 0;
                    } else {
                        lineWidth = childWidth;
                    }
                    lineHeight = childHeight;
                } else {
                    lineWidth += childWidth;
                    lineHeight = Math.max(lineHeight, childHeight);
                }

                // The last child flushes the open line into the totals; the matching else branch
                // does the same for a hidden last child, otherwise the final line would never be
                // counted.
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
            } else if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        int leftNeedWidth;
        int leftHeight = height + this.getPaddingTop() + this.getPaddingBottom();
        // 1073741824 is the value of MeasureSpec.EXACTLY; for any other mode the width becomes the
        // widest line plus both paddings and is not clamped to the offered size.
        if (widthMode != 1073741824) {
            leftNeedWidth = width + this.getPaddingLeft();
            widthSize = leftNeedWidth + this.getPaddingRight();
        }

        // Height follows the same rule: summed line heights plus vertical padding unless the
        // height is exact.
        if (heightMode != 1073741824) {
            heightSize = leftHeight;
        }

        this.setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every pass appends one entry per line, so the lists are cleared first because onLayout
        // can run many times.
        this.mAllViews.clear();
        this.mLineHeight.clear();
        this.mLineWidth.clear();
        this.lineViews.clear();
        int width = this.getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = this.getChildCount();
        boolean hasTag = false;

        for (int i = 0; i < cCount; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != 8) {

                boolean isTag = false;
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // A line is closed when the child would overflow the padded width or when the
                // previous child was an index tag; the closed line's height, views and width go
                // into the three parallel lists at the same index.
                if (lineWidth + childWidth + lp.leftMargin + lp.rightMargin > width - this.getPaddingLeft() - this.getPaddingRight() || hasTag) {
                    this.mLineHeight.add(lineHeight);
                    this.mAllViews.add(this.lineViews);
                    this.mLineWidth.add(lineWidth);
                    lineWidth = 0;
                    // A new list is needed because mAllViews now holds the old one; clearing it
                    // instead would empty the stored line.
                    this.lineViews = new ArrayList();
                    lineHeight = lp.topMargin + childHeight + lp.bottomMargin;
                    hasTag = false;
                }

                // Assumes each child is a ViewGroup whose first child carries the tag; an Integer
                // above zero, such as the 1 SingerTagAdapter sets on header items, marks an index
                // header.
                Object tag = ((ViewGroup) child).getChildAt(0).getTag();
                if (tag != null && tag instanceof Integer) {
                    Integer tagViewType = (Integer) tag;
                    if (tagViewType > 0) {
                        isTag = true;
                    }
                }

                if (isTag) {
                    // An index tag that falls mid-line closes that line first so the header starts
                    // at the left; when the line is empty, as right after a wrap, nothing is
                    // pushed.
                    if (this.lineViews.size() > 0) {
                        this.mLineHeight.add(lineHeight);
                        this.mAllViews.add(this.lineViews);
                        this.mLineWidth.add(lineWidth);
                        lineWidth = 0;
                        this.lineViews = new ArrayList();
                        lineHeight = lp.topMargin + childHeight + lp.bottomMargin;
                    }
                    // the child after an index tag starts a new line
                    hasTag = true;
                }

                lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
                lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
                this.lineViews.add(child);
            }
        }

        // The open line is always appended after the loop, so mAllViews has at least one entry,
        // which is empty when no child is visible.
        this.mLineHeight.add(lineHeight);
        this.mLineWidth.add(lineWidth);
        this.mAllViews.add(this.lineViews);

        // Second pass: j is the x cursor, and lineHeight is reused as the y of the current line's
        // top, starting below the top padding.
        int j = this.getPaddingLeft();
        lineHeight = this.getPaddingTop();
        int lineNum = this.mAllViews.size();

        for (int i = 0; i < lineNum; ++i) {
            this.lineViews = this.mAllViews.get(i);
            int lineHeightIn = this.mLineHeight.get(i);
            int lineWidthIn = this.mLineWidth.get(i);

            View child;
            if (this.gravity != -1) {
                switch (this.gravity) {
                    case 0:
                        j = (width - lineWidthIn) / 2 + this.getPaddingLeft();
                        break;
                    case 1:
                        // With width 300, line 200 and right padding 10, the line starts at 90.
                        j = width - lineWidthIn - this.getPaddingRight();
                        break;
                    default:
                        // other gravity values keep the running left offset
                        break;
                }
            } else {
                j = this.getPaddingLeft();
            }

            // Children are placed left to right: each left edge adds the child's left margin, and
            // the cursor then moves on by the width plus both margins.
            for (int k = 0; k < this.lineViews.size(); ++k) {
                child = this.lineViews.get(k);
                if (child.getVisibility() != 8) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    int lc = j + lp.leftMargin;
                    int tc = lineHeight + lp.topMargin;
                    int rc = lc + child.getMeasuredWidth();
                    int bc = tc + child.getMeasuredHeight();
                    child.layout(lc, tc, rc, bc);
                    j += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                }
            }

            // Moves down by the line's margin-inclusive height, with no extra gap between lines.
            lineHeight += lineHeightIn;
        }

    }

    @Override
    public void setAdapter(TagAdapter adapter) {
        super.setAdapter(adapter);
    }
}
