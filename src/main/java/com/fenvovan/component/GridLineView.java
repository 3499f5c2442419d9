/*
 * Grid view that paints divider bars over its cells: a vertical bar between each pair of columns
 * and a horizontal bar under each row. Counts, bar width and color are read from styled attributes
 * in the three-argument constructor, to which the other constructors chain.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;
import com.fenvovan.R;


public class GridLineView extends GridView{
    private int columnCount;
    private float lineWidth;
    private int lineColor;
    private int rowCount;
    private Paint linePaint;

    public GridLineView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int totalWidth = getMeasuredWidth();
        int totalHeight = getMeasuredHeight();
        // Example: width 500, 5 columns and bar 2 give cells of (500-8)/5 = 98.4, so vertical bars
        // start at 98.4, 198.8, 299.2 and 399.6.
        float itemWidth = (totalWidth - lineWidth * (columnCount - 1))
                / columnCount;
        // Space is reserved for a bar under every row, including the last: height 200 with 2 rows
        // gives 98, with bars at 98 and 198 shifted by getScrollY().
        float itemHeight = (totalHeight
                - lineWidth * (rowCount)) / rowCount;

        float left = itemWidth;
        for (int i = 0; i < columnCount - 1; i++) {
            canvas.drawRect(left, 0, left + lineWidth, totalHeight, linePaint);
            left += lineWidth + itemWidth;
        }
        float top = getScrollY() + itemHeight;
        for (int i = 0; i < rowCount; i++) {
            canvas.drawRect(0, top, totalWidth, top + lineWidth, linePaint);
            top += lineWidth + itemHeight;
        }
    }

    public GridLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GridLineView);

        // Defaults when an attribute is unset: 5 columns, 2 rows, 2-pixel bars, white.
        columnCount = array.getInt(0, 5);
        rowCount = array.getInt(2, 2);
        lineWidth = array.getDimension(3, 2.0f);
        lineColor = array.getColor(1, Color.WHITE);
        array.recycle();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
    }
}
