/*
 * Text view that shifts the canvas before normal drawing to center its content block. A left
 * drawable plus its text are centered horizontally, and a top drawable plus its text are centered
 * vertically.
 */
package com.fenvovan.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {
	public DrawableCenterTextView(Context context) {
		super(context);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if(drawables!=null){
			Drawable start = drawables[0];
			if(start!=null){
				// Adding 0.5 before the int cast rounds the measured width to the nearest pixel.
				int textWidth = (int) (getPaint().measureText(getText().toString())+0.5f);
				float drawablePadding  = getCompoundDrawablePadding();
				float drawableWidth = start.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}

			Drawable top = drawables[1];
			if(top!=null){
				Rect bounds = new Rect();
				String text = getText().toString();
				getPaint().getTextBounds(text, 0, text.length(), bounds);
				// Height of the glyphs' tight bounds, not the full line height.
				int textHeight = bounds.height();
				float drawablePadding  = getCompoundDrawablePadding();
				float drawableHeight = top.getIntrinsicHeight();
				float bodyHeight = textHeight + drawableHeight + drawablePadding;
				// Height 200, text 30, drawable 60 and padding 10 give a body of 100, so the
				// canvas moves 50 px down. With both left and top drawables, both shifts apply.
				canvas.translate(0, (getHeight() - bodyHeight) / 2);
			}
		}
		super.onDraw(canvas);
	}
}
