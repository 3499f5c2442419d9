/*
 * Gives every RecyclerView item an equal margin on all four sides and draws a transparent divider
 * over the list after each frame. getItemOffsets supplies the spacing. onDrawOver then draws
 * full-width bars spaced by the first child's height and margins, and a strip to the right of each
 * child. Because the drawable is a transparent ColorDrawable, the only visible effect is the
 * spacing.
 */
package com.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvovan.R;

/**
 * 为RecyclerView设置透明分割线
 */
public class TransparentDividerDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private int dividerSize;

    /**
     * A size of zero or less falls back to the card_insets dimension resource, in pixels.
     */
    public TransparentDividerDecoration(Context context, int size) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = new ColorDrawable(Color.TRANSPARENT);
        styledAttributes.recycle();
        if (size > 0) {
            dividerSize = size;
        } else {
            dividerSize = context.getResources().getDimensionPixelSize(R.dimen.card_insets);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each strip starts dividerSize past the child's right edge plus its right margin, and
            // is as wide as the drawable's intrinsic width.
            final int left = child.getRight() + params.rightMargin + dividerSize;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Assumes every row is as tall as the first visible child. Drawing starts just below that
     * child's margin plus dividerSize, and each step then adds dividerSize, both margins, the
     * child's height and dividerSize again. Example: height 100, zero margins and dividerSize 8
     * give a 116 px stride until bottom reaches the padded height. It returns early for an empty
     * list or a first child with no height.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        if (parent.getChildCount() == 0) {
            return;
        }
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final View child = parent.getChildAt(0);
        if (child.getHeight() == 0) {
            return;
        }
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getBottom() + params.bottomMargin + dividerSize;
        int bottom = top + divider.getIntrinsicHeight();
        final int height = parent.getHeight();
        final int count = height - parent.getPaddingBottom();
        while (bottom < count) {
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
            top += dividerSize + params.topMargin + child.getHeight() + params.bottomMargin + dividerSize;
            bottom = top + divider.getIntrinsicHeight();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // The same inset on all four sides, so neighbouring items end up twice dividerSize apart.
        outRect.set(dividerSize, dividerSize, dividerSize, dividerSize);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }
}
