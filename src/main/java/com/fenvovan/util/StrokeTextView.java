/*
 * Draws its text twice to outline it: first as a stroke in strokeColor, then as a normal fill in
 * the original colors on top. Stroke width and color come from XML attributes, defaulting to 2 px
 * and black, and both setters redraw at once.
 */
package com.fenvovan.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvovan.R;

public class StrokeTextView extends TextView {
	private int strokeWidth;
	private int strokeColor;

	public StrokeTextView(Context context) {
		this(context, null);
	}

	private final int defaultStrokeWidth = 2;
	private final int defaultStrokeColor = Color.BLACK;

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
		// getDimensionPixelSize converts the XML dimension to pixels; the default of 2 is used as
		// pixels directly.
		strokeWidth = a.getDimensionPixelSize(R.styleable.StrokeTextView_stroke_width, defaultStrokeWidth);
		strokeColor = a.getColor(R.styleable.StrokeTextView_stroke_color, defaultStrokeColor);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Saved before the stroke pass so the fill pass restores the full color state list, not
		// just one color.
		ColorStateList states = getTextColors();
		TextPaint paint = getPaint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeMiter(10);
		// The stroke must be drawn first; the fill drawn after it covers the stroke's inner half,
		// leaving only the outline outside the glyphs.
		setTextColor(strokeColor);
		paint.setStrokeWidth(strokeWidth);
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.FILL);
		setTextColor(states);
		super.onDraw(canvas);
	}

	/**
	 * 设置描边颜色
	 * 
	 * @param strokeColor
	 */
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		invalidate();
	}

	/**
	 * 设置描边宽度
	 * 
	 * @param strokeWidth
	 */
	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		invalidate();
	}

}
