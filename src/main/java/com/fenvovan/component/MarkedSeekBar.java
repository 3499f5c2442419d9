/*
 * SeekBar that draws thin vertical marks over its progress drawable, at given fractions of the
 * track. addMark and clearMarks change the shared list under its lock and then invalidate. onDraw
 * does the normal SeekBar drawing, then reads the list under the same lock.
 */
package com.fenvovan.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.fenvovan.util.CommonUtils;

import java.util.ArrayList;

public class MarkedSeekBar extends AppCompatSeekBar {

	private boolean drawMarks = true;
	private ArrayList<Float> marks = new ArrayList<>();
	private Paint markPaint;
	private int markColor;
	private int markWidth;
	private int markHalfWidth;

	public MarkedSeekBar(Context context) {
		super(context, null);
		markPaint = new Paint();
		initMetrics(context);
	}

	public MarkedSeekBar(Context context, AttributeSet attrs){
		super(context, attrs, 0);
		markPaint = new Paint();
		initMetrics(context);
	}

	public MarkedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		markPaint = new Paint();
		initMetrics(context);
	}

	/**
	 * markHalfWidth uses integer division, so an odd width such as 3 px gives a half width of 1
	 * and draws marks 2 px wide.
	 */
	private void initMetrics(Context context){
		markWidth = CommonUtils.dpToPx(context, 2.0F);
		markHalfWidth = markWidth/2;
	}

	public void addMark(float percent){
		synchronized (marks){
			marks.add(percent);
		}
		invalidate();
	}

	public void clearMarks(){
		synchronized (marks){
			marks.clear();
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (this) {
			super.onDraw(canvas);
			Drawable drawable = getProgressDrawable();
			if (drawable == null) return;
			if (marks.size() <= 0) return;
			int pl = this.getPaddingLeft();
			int pr = this.getPaddingRight();
			int x;
			int limits = this.getMeasuredWidth() - pl - pr;
			Rect r = drawable.getBounds();
			int mX, left, right;
			mX = markHalfWidth;
			left = mX;
			right = mX;
			synchronized (marks) {
				for (Float p : marks) {
					// Worked example: width 300 with 16 px padding on each side gives limits 268.
					// A mark at 0.5 lands at x = 16 + 134 = 150 and, with a half width of 2, fills
					// 148 to 152 between the drawable's top and bottom.
					x = pl + (int) (p * limits);
					canvas.drawRect(x - left, r.top, x + right, r.bottom, markPaint);
				}
			}
		}
	}

	/**
	 * Sets the mark paint color; until this is called, the Paint keeps its default color.
	 */
	public void setMarketColor(int color){
		markColor = color;
		markPaint.setColor(color);
	}

}
