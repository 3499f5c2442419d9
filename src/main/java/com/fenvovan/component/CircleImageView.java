/*
 * Draws the image as a centre-cropped circle. Whatever bitmap or drawable is set is turned into a
 * bitmap, wrapped in a clamped BitmapShader and painted as a filled circle inset by the border
 * width and padding. setupShader derives all geometry (radii, centre, inset rectangle, shader
 * matrix) from the current bitmap and view size, so it reruns on every change of image, size or
 * border width. A translucent cover circle over the image and a gradient-stroked ring are
 * optional. The scale type is fixed to CENTER_CROP.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenvovan.R;
import com.fenvovan.util.ExceptionLogUtil;

public class CircleImageView extends ImageView {
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;
    private final Paint bitmapPaint = new Paint();
    /**
     * Default border colour, opaque black (0xFF000000).
     */
    private int borderColor = -16777216;
    private float borderRadius;
    private int borderWidth = 0;
    private int padding = 0;

    private final Paint borderPaint = new Paint();
    private float centerX;
    private float centerY;
    private Bitmap bitmap;
    private final RectF drawableRect = new RectF();
    private int gradientEndColor;
    private boolean gradientBorder;
    private int gradientStartColor;
    private float imageRadius;
    private boolean drawForeground = false;
    private final Paint coverPaint = new Paint();

    private int bitmapHeight;

    private int bitmapWidth;

    /**
     * Set when setupShader is called before the constructor has finished; the constructor then
     * runs the setup once itself.
     */
    private boolean pendingSetup;

    /**
     * False while the ImageView super constructor runs, because that constructor can call the
     * overridden image setters before this class's attributes are read.
     */
    private boolean ready;

    private final Matrix shaderMatrix = new Matrix();

    private BitmapShader shader;

    private final RectF viewRect = new RectF();

    public CircleImageView(Context context) {
        this(context, null);
    }

    /**
     * Bitmap drawables are returned as they are. Others are drawn into a new ARGB_8888 bitmap, 1x1
     * for a plain colour and intrinsic size otherwise. Out of memory is logged and yields null,
     * which leaves setupShader with nothing to draw.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if(drawable == null) {
            return null;
        } else if(drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        } else {
            try {
                Bitmap bitmap;
                if(drawable instanceof ColorDrawable) {
                    bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
                } else {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                }

                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (OutOfMemoryError error) {
                ExceptionLogUtil.handleThrowable(error);
                return null;
            }
        }
    }

    /**
     * Centre-crop: compares aspect ratios by cross-multiplying, scales so the bitmap covers the
     * rect, and centres the overflowing side. Example: a 200x100 bitmap in a 100x100 rect scales
     * by 1.0 with dx = (100 - 200) / 2 = -50, and everything then moves by borderWidth + padding
     * to the inset origin.
     */
    private void updateShaderMatrix() {
        this.shaderMatrix.set((Matrix)null);
        float dx = 0.0F;
        float dy = 0.0F;
        float scale;
        if((float)this.bitmapWidth * this.drawableRect.height() > this.drawableRect.width() * (float)this.bitmapHeight) {
            scale = this.drawableRect.height() / (float)this.bitmapHeight;
            dx = (this.drawableRect.width() - (float)this.bitmapWidth * scale) * 0.5F;
        } else {
            scale = this.drawableRect.width() / (float)this.bitmapWidth;
            dy = (this.drawableRect.height() - (float)this.bitmapHeight * scale) * 0.5F;
        }

        this.shaderMatrix.setScale(scale, scale);
        this.shaderMatrix.postTranslate((int)(dx + 0.5F) + this.borderWidth + this.padding, (int)(dy + 0.5F) + this.borderWidth + this.padding);
        this.shader.setLocalMatrix(this.shaderMatrix);
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn; otherwise the image is drawn first, then the cover,
        // then the ring, so the ring stays on top.
        if(this.getDrawable() != null) {
            canvas.drawCircle(this.centerX, this.centerY, this.imageRadius, this.bitmapPaint);
            if(drawForeground) {
                canvas.drawCircle(this.centerX, this.centerY, this.imageRadius, this.coverPaint);
            }
            if(gradientBorder)
                canvas.drawCircle(centerX, centerY, this.borderRadius, this.borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.setupShader();
    }

    public void setBorderColor(int color) {
        if(color == this.borderColor) {
            return;
        } else {
            this.borderColor = color;
            this.borderPaint.setColor(this.borderColor);
            this.invalidate();
        }
    }

    public void setBorderWidth(int width) {
        if(width == this.borderWidth) {
            return;
        } else {
            this.borderWidth = width;
            this.setupShader();
        }
    }

    public void setCoverColor(int color) {
        coverPaint.setColor(color);
    }

    public void setDrawForeground(boolean drawForeground) {
        this.drawForeground = drawForeground;
        this.invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
        this.setupShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.bitmap = this.toBitmap(drawable);
        this.setupShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.bitmap = this.toBitmap(this.getDrawable());
        this.setupShader();
    }

    /**
     * Only CENTER_CROP is accepted, and even that is not passed on, because the constructor sets
     * it directly on the superclass.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", new Object[]{scaleType}));
        }
    }

    public CircleImageView(Context context, AttributeSet attribut) {
        this(context, attribut, 0);
    }

    public CircleImageView(Context context, AttributeSet attribut, int defStyle) {
        super(context, attribut, defStyle);
        super.setScaleType(SCALE_TYPE);
        // Attributes are read by styleable index; border width and padding default to 0, and both
        // gradient colours default to 0, which is transparent.
        TypedArray attributes = context.obtainStyledAttributes(attribut, R.styleable.CircleImageView, defStyle, 0);
        this.borderWidth = attributes.getDimensionPixelSize(2, 0);
        this.padding = attributes.getDimensionPixelSize(4, 0);
        this.borderColor = attributes.getColor(1, -16777216);
        this.gradientBorder = attributes.getBoolean(0, false);
        this.gradientStartColor = attributes.getColor(5, 0);
        this.gradientEndColor = attributes.getColor(3, 0);
        attributes.recycle();
        // The cover defaults to black at alpha 0xCC, about 80% opacity.
        coverPaint.setColor(0xCC000000);
        coverPaint.setAntiAlias(true);
        coverPaint.setStyle(Paint.Style.FILL);
        this.ready = true;
        if (this.pendingSetup) {
            this.setupShader();
            this.pendingSetup = false;
        }
    }

    private void setupShader() {
        if(!this.ready) {
            this.pendingSetup = true;
        } else if(this.bitmap == null) {
            // nothing to draw yet
        } else {
            // CLAMP repeats edge pixels beyond the bitmap bounds, which also lets a 1x1 colour
            // bitmap fill the whole circle.
            this.shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.bitmapPaint.setAntiAlias(true);
            this.bitmapPaint.setShader(this.shader);
            if (this.gradientBorder) {
                this.borderPaint.setStyle(Paint.Style.STROKE);
                this.borderPaint.setAntiAlias(true);
                this.borderPaint.setStrokeWidth((float) borderWidth);
                // The gradient runs from top to bottom over the measured height.
                LinearGradient linearGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(),
                        new int[] {this.gradientStartColor, this.gradientEndColor}, null, Shader.TileMode.REPEAT);
                this.borderPaint.setShader(linearGradient);
            }
            this.bitmapHeight = this.bitmap.getHeight();
            this.bitmapWidth = this.bitmap.getWidth();
            this.viewRect.set(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());
            // Subtracting the border width before halving keeps the stroke, which is centred on
            // its path, inside the view: a 100 px view with a 4 px border gives radius 48 and a
            // stroke from 46 to 50.
            this.borderRadius = Math.min((this.viewRect.height() - (float) this.borderWidth) / 2.0F, (this.viewRect.width() - (float) this.borderWidth) / 2.0F);
            this.drawableRect.set((float) (this.borderWidth + padding), (float) (this.borderWidth + padding), this.viewRect.width() - (float) this.borderWidth - (float) padding, this.viewRect.height() - (float) this.borderWidth - (float) padding);
            // The image circle fits the inset rectangle, so it sits inside the ring.
            this.imageRadius = Math.min(this.drawableRect.height() / 2.0F, this.drawableRect.width() / 2.0F);
            this.updateShaderMatrix();
            this.centerX = this.getWidth() / 2.0F;
            this.centerY = this.getHeight() / 2.0F;
            this.invalidate();
        }
    }
}
