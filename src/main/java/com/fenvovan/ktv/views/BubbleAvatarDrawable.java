/*
 * Draws an avatar bitmap inside a filled circle with a triangular pointer, which sits on the left
 * for the red variant and on the right otherwise, and can render itself into a new Bitmap. The
 * constructor settles the avatar, falling back to a scaled default image, and sets up one shared
 * Paint. It then sets bounds from the avatar size, padding and arrow sizes. draw,
 * getIntrinsicWidth/Height and toBitmap all read the bounds RectF that the setBounds override
 * keeps in step.
 */
package com.fenvovan.ktv.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.fenvovan.R;

/**
 * 带气泡的头像
 * 
 */
public class BubbleAvatarDrawable extends Drawable {

	/**
	 * 普通气泡颜色
	 */
	private int normalColor = Color.parseColor("#41BAFF");

	/**
	 * 红色气泡颜色
	 */
	private int redColor = Color.parseColor("#F03849");

	/**
	 * 绘制区域
	 */
	private RectF bounds;

	/**
	 * Paint
	 */
	private Paint paint;

	/**
	 * 是否为红色气泡
	 */
	private boolean isRed = false;

	/**
	 * 头像
	 */
	private Bitmap avatar;

	/**
	 * 头像四周的边距
	 */
	private int padding = 6;

	/**
	 * 三角部分的长度
	 */
	private int arrowLength = 20;

	/**
	 * How far the arrow overlaps the circle; it is subtracted from arrowLength when sizing the
	 * bounds and when offsetting the circle and avatar in draw.
	 */
	private int arrowInset=3;

	/**
	 * 三角部分的半高
	 */
	private int arrowHalfHeight = 16;

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文
	 * @param avatar
	 *            头像
	 * @param isRed
	 *            是否为红色气泡
	 */
	public BubbleAvatarDrawable(Context context, Bitmap avatar, boolean isRed) {
		this.avatar = avatar;
		this.isRed = isRed;

		// Only a missing avatar is replaced and resized; a supplied bitmap is drawn at its own
		// size, so that size sets the drawable's size.
		if (this.avatar == null) {
			if (isRed) {
				this.avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_red_avatar);
			} else {
				this.avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_blue_avatar);
			}

			int width = this.avatar.getWidth();
			int height = this.avatar.getHeight();

			// Target edge in pixels is 56 times density, halved, then rounded by adding 0.5 and
			// truncating; at density 2.0 that is 56.5, giving 56.
			int newWidth = (int) (56 * context.getResources().getDisplayMetrics().density / 2 + 0.5f);
			int newHeight = newWidth;

			Matrix matrix = new Matrix();

			// Separate scale factors for each axis force the default image into a square,
			// stretching it if it is not already square.
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;

			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap resizeBitmap = Bitmap.createBitmap(this.avatar, 0, 0, width, height, matrix, true);

			this.avatar = resizeBitmap;
		}

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(this.isRed ? this.redColor : this.normalColor);
		paint.setStrokeWidth(10);
		paint.setFakeBoldText(true);
		// Width is the avatar plus padding on both sides plus the arrow length minus its overlap;
		// an 80x80 avatar gives 80+12+20-3 = 109 wide and 92 high. These bounds are the intrinsic
		// size, so they must exist before any size query or toBitmap.
		setBounds(0, 0, this.avatar.getWidth() + this.padding * 2 + this.arrowLength - this.arrowInset, this.avatar.getHeight() + this.padding * 2);
	}

	/**
	 * 得到bitmap对象
	 * 
	 * @return bitmap对象
	 */
	public Bitmap toBitmap() {
		// The bitmap size comes from the current bounds, so the result matches whatever bounds
		// were last set.
		int bitmapWidth = this.getIntrinsicWidth();
		int bitmapHeight = this.getIntrinsicHeight();

		Bitmap bitmap = null;
		// getOpacity below returns TRANSLUCENT, so this picks ARGB_8888 and keeps the transparent
		// area around the circle and arrow.
		if (this.getOpacity() != PixelFormat.OPAQUE) {
			bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
		}

		Canvas canvas = new Canvas(bitmap);
		this.setBounds(0, 0, bitmapWidth, bitmapHeight);
		this.draw(canvas);
		return bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		// Red variant: the arrow tip is at x=0 pointing left, the circle sits to its right, and
		// the avatar is offset past the arrow; the radius is half the height, so the circle spans
		// the full height.
		if (this.isRed) {
			Path path = new Path();
			path.moveTo(0, bounds.height() / 2);
			path.lineTo(arrowLength + arrowInset, bounds.height() / 2 + this.arrowHalfHeight);
			path.lineTo(arrowLength + arrowInset, bounds.height() / 2 - this.arrowHalfHeight);
			path.close();
			canvas.drawPath(path, this.paint);
			// With 109x92 bounds, centre x is (109-20+3)/2+17 = 63 and the radius is 46, so the
			// circle runs from x 17 to 109.
			canvas.drawCircle((bounds.width() - arrowLength + arrowInset) / 2f + arrowLength - arrowInset, bounds.height() / 2f, bounds.height() / 2f, this.paint);
			// The avatar goes at x 17+6 = 23, y 6, inside the circle's padding.
			canvas.drawBitmap(this.avatar, this.arrowLength - this.arrowInset + padding, this.padding, null);
		} else {
			Path path = new Path();
			// The arrow's base x is derived from the height: with 92-high bounds the base is at 89
			// and the tip at 109, the right edge of 109-wide bounds.
			int temp = (int) (bounds.height() - arrowInset);
			path.moveTo(temp, bounds.height() / 2 - this.arrowHalfHeight);
			path.lineTo(temp + arrowLength, bounds.height() / 2);
			path.lineTo(temp, bounds.height() / 2 + this.arrowHalfHeight);
			path.close();
			canvas.drawPath(path, this.paint);
			// Centre x is (109-20+3)/2 = 46 with radius 46, so the circle fills x 0 to 92 and the
			// avatar sits at the padding offset.
			canvas.drawCircle((bounds.width() - this.arrowLength + this.arrowInset) / 2f, bounds.height() / 2f, bounds.height() / 2f, this.paint);
			canvas.drawBitmap(this.avatar, padding, this.padding, null);
		}
	}

	@Override
	public int getIntrinsicHeight() {
		// Intrinsic size is the current bounds truncated to int, so it changes whenever setBounds
		// is called.
		return (int) bounds.height();
	}

	@Override
	public int getIntrinsicWidth() {
		return (int) bounds.width();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha and color filter go to the single Paint, so they affect the arrow and circle but
		// not the avatar, which is drawn with a null Paint.
		this.paint.setAlpha(alpha);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// Keeps a float copy for draw and the size getters; the constructor's call fills it before
		// draw can run.
		this.bounds = new RectF(left, top, right, bottom);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this.paint.setColorFilter(cf);
	}
}
