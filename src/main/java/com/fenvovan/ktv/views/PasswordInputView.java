/*
 * EditText that draws its own passcode boxes: one rounded, bordered cell per allowed character,
 * with a filled dot in each cell already typed. The constructor reads colors and sizes from styled
 * attributes, using resource defaults, and caps input with a LengthFilter. onTextChanged records
 * the text length that onDraw uses for dots, and each setter updates the matching Paint or filter
 * before invalidating.
 */
package com.fenvovan.ktv.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenvovan.R;

public class PasswordInputView extends EditText {

	private int borderColor;
	/**
	 * Gap between each cell's outer and inner rectangle; the constructor sets it to the border
	 * width, and setBorderWidth leaves it unchanged.
	 */
	private float borderInset=2f;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float borderRadius;
	private float borderWidth;
	private int passwordColor;

	private int passwordLength;
	private Paint passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float passwordWidth;
	/**
	 * Count of characters typed, kept by onTextChanged; onDraw draws this many dots.
	 */
	private int textLength;

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources resources = getResources();
		int defaultBorderColor = resources.getColor(R.color.default_ev_border_color);
		float defaultBorderWidth = resources.getDimension(R.dimen.default_ev_border_width);
		float defaultBorderRadius = resources.getDimension(R.dimen.default_ev_border_radius);
		int defaultPasswordLength = resources.getInteger(R.integer.default_ev_password_length);
		int defaultPasswordColor = resources.getColor(R.color.default_ev_password_color);
		float defaultPasswordWidth = resources.getDimension(R.dimen.default_ev_password_width);
		// The indices read below are positions in R.styleable.PasswordInputView and must match
		// its order.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.PasswordInputView, 0, 0);
		try {
			borderColor = typedArray.getColor(0, defaultBorderColor);
			borderWidth = typedArray.getDimension(2, defaultBorderWidth);
			// Inset follows the attribute width, so the visible ring matches the configured border
			// width.
			borderInset=borderWidth;
			borderRadius = typedArray.getDimension(1, defaultBorderRadius);
			passwordLength = typedArray.getInt(4, defaultPasswordLength);
			passwordColor = typedArray.getColor(3, defaultPasswordColor);
			passwordWidth = typedArray.getDimension(6, defaultPasswordWidth);
		} finally {
			typedArray.recycle();
		}

		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
		passwordPaint.setStrokeWidth(passwordWidth);
		passwordPaint.setStyle(Paint.Style.FILL);
		passwordPaint.setColor(passwordColor);
		// The filter keeps the typed length at or below passwordLength, so onDraw never has more
		// dots than cells.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.passwordLength) });
	}

	public boolean isFull() {
		// True only once exactly passwordLength characters are in.
		return getText().length() == this.passwordLength;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public float getBorderRadius() {
		return borderRadius;
	}

	public float getBorderWidth() {
		return borderWidth;
	}

	public int getPasswordColor() {
		return passwordColor;
	}

	public int getPasswordLength() {
		return passwordLength;
	}

	public float getPasswordWidth() {
		return passwordWidth;
	}

	/**
	 * super.onDraw is not called, so the EditText's own text and cursor are never drawn; only the
	 * boxes and dots show.
	 */
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Square cells with side equal to the height are tried first, and the leftover width is
		// split over the passwordLength-1 gaps; width 600, height 80 and six cells give
		// (600-480)/5 = 24.
		int padding = (width - this.passwordLength * height) / (this.passwordLength - 1);
		// 空间不足时固定间距为5，并缩小每个格子的宽度
		if (padding < 0) {
			padding = 5;
			width = (width - (-1 + this.passwordLength) * 5) / this.passwordLength;
		} else {
			width = height;
		}
		
		for (int i = 0; i < this.passwordLength; ++i) {
			// Cell i starts at i*(width+padding); with side 80 and gap 24, cell 1 starts at 104.
			RectF outerRect=new RectF((width+padding)*i, 0.0f, (width+padding)*i+width, height);
			borderPaint.setColor(borderColor);
			canvas.drawRoundRect(outerRect, this.borderRadius, this.borderRadius, this.borderPaint);
			// Each cell is a border-colored rounded rect overdrawn by a white one inset by
			// borderInset, leaving a ring; the fill is always white, not the background.
			RectF innerRect = new RectF(outerRect.left + this.borderInset, outerRect.top + this.borderInset, outerRect.right
					- this.borderInset, outerRect.bottom - this.borderInset);
			this.borderPaint.setColor(Color.WHITE);
			canvas.drawRoundRect(innerRect, this.borderRadius, this.borderRadius, this.borderPaint);
		}

		// Integer division runs before the float cast, so an odd height of 81 gives a centre of
		// 40, not 40.5.
		float centerY = (float) (height / 2);
		float halfWidth = (float) (width / 2);
		for (int j = 0; j < this.textLength; ++j) {
			float centerX = halfWidth + ((width+padding)*j );
			// passwordWidth serves as the dot radius; the stroke width set on passwordPaint plays
			// no part in a FILL circle.
			canvas.drawCircle(centerX, centerY, this.passwordWidth, this.passwordPaint);
		}
	}

	protected void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		super.onTextChanged(charSequence, start, before, count);
		// Only the length is kept, since dots never show the characters themselves.
		this.textLength = charSequence.toString().length();
		invalidate();
	}

	public void setBorderColor(int color) {
		this.borderColor = color;
		this.borderPaint.setColor(color);
		invalidate();
	}

	public void setBorderRadius(float radius) {
		// onDraw reads the radius straight from the field, so no Paint needs updating.
		this.borderRadius = radius;
		invalidate();
	}

	public void setBorderWidth(float width) {
		this.borderWidth = width;
		this.borderPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setPasswordColor(int color) {
		this.passwordColor = color;
		this.passwordPaint.setColor(color);
		invalidate();
	}

	public void setPasswordLength(int length) {
		this.passwordLength = length;
		// Later input obeys the new length, and onDraw lays out the new number of cells.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.passwordLength) });
		invalidate();
	}

	public void setPasswordWidth(float width) {
		this.passwordWidth = width;
		this.passwordPaint.setStrokeWidth(width);
		invalidate();
	}
}
