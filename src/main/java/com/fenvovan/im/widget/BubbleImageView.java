/*
 * An ImageView that draws its image clipped to a speech-bubble outline with rounded corners and a
 * triangular arrow on the left or right. Whenever the image or the view size changes, the bitmap
 * is wrapped in a clamped BitmapShader whose matrix center-crops it to the view. onDraw builds the
 * bubble path inside the padding, fills it with that shader and passes the same path to the
 * subclass's drawBubbleBorder. Corner radius, arrow size, position, notch and side come from XML
 * attributes, with density-scaled defaults.
 */
package com.fenvovan.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.fenvovan.R;

public abstract class BubbleImageView extends ImageView
{
    private final static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private BitmapShader shader;
    private Bitmap bitmap;
    private Paint paint;
    private int imageWidth;
    private int imageHeight;
    /**
     * Field initializers run after the ImageView constructor, so getContext() already works in
     * dpToPx; at density 2.0 this gives 20 px.
     */
    private int cornerRadius = dpToPx(10);
    private int arrowPosition = dpToPx(40);
    private int arrowWidth = dpToPx(20);
    private int arrowHeight = dpToPx(20);
    private int arrowNotch = 0;
    /**
     * 0 puts the arrow on the left via buildLeftBubble; any other value puts it on the right.
     */
    private int shapeType = 0;
    private Matrix matrix;
    private Rect bounds;

    public BubbleImageView(Context context)
    {
        super(context);
        readAttributes(null);
    }

    private void readAttributes(AttributeSet attrs)
    {
        if (attrs != null)
        {
            // Attributes are read by index into the BubbleImageView styleable; dimensions are
            // truncated to whole pixels.
            TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleImageView);
            cornerRadius = (int) arr.getDimension(0, cornerRadius);
            arrowHeight = (int) arr.getDimension(1, arrowHeight);
            arrowNotch = (int)arr.getDimension(3, arrowNotch);
            arrowPosition = (int)arr.getDimension(4, arrowPosition);
            arrowWidth = (int)arr.getDimension(5, cornerRadius);
            shapeType = arr.getInt(2, shapeType);
            arr.recycle();
        }
    }

    /**
     *绘制对话框边框
     */
    protected abstract void drawBubbleBorder(Canvas canvas, Path path, int arrowWidth, int arrowHeight);

    /**
     * 绘制对话框区域
     */
    public void buildLeftBubble(RectF rect, Path path)
    {
        // The body starts arrowWidth in from the left, leaving a strip for the arrow, and the
        // outline runs clockwise from the top edge.
        path.moveTo(cornerRadius + arrowWidth, rect.top);
        path.lineTo(rect.width(), rect.top);
        path.arcTo(new RectF(rect.right - cornerRadius * 2, rect.top, rect.right, rect.top + cornerRadius * 2), 270, 90);
        path.lineTo(rect.right, rect.top);
        path.arcTo(new RectF(rect.right - cornerRadius * 2, rect.bottom - cornerRadius * 2, rect.right, rect.bottom), 0, 90);
        path.lineTo(rect.left + arrowWidth, rect.bottom);
        path.arcTo(new RectF(rect.left + arrowWidth, rect.bottom - cornerRadius * 2, rect.left + cornerRadius * 2 + arrowWidth, rect.bottom), 90, 90);

        // arrowPosition is measured from the view's top, not from rect.top. With defaults at
        // density 2.0 (arrowWidth 40, arrowPosition 80, arrowHeight 40, notch 0), the edge goes up
        // to y 120, out to the tip at (left, 80) and back in at y 80, a triangle with a flat top
        // edge; a positive notch lifts the tip.
        path.lineTo(rect.left + arrowWidth, arrowPosition + arrowHeight);
        path.lineTo(rect.left, arrowPosition - arrowNotch);
        path.lineTo(rect.left + arrowWidth, arrowPosition);
        path.lineTo(rect.left + arrowWidth, rect.top);
        path.arcTo(new RectF(rect.left + arrowWidth, rect.top, rect.left + cornerRadius * 2 + arrowWidth, rect.top + cornerRadius * 2), 180, 90);
        path.close();
    }

    /**
     * 绘制对话框区域
     */
    public void buildRightBubble(RectF rect, Path path)
    {
        // Mirror of buildLeftBubble: the arrow strip is on the right and the body ends at
        // rect.right - arrowWidth.
        path.moveTo(cornerRadius, rect.top);
        path.lineTo(rect.width(), rect.top);
        // 右上角圆角
        path.arcTo(new RectF(rect.right - cornerRadius*2 - arrowWidth, rect.top,
                        rect.right - arrowWidth, rect.top + cornerRadius*2), 270, 90);
        // Going down the right edge, the arrow runs from its upper base point to the tip and back
        // to the lower base point.
        path.lineTo(rect.right - arrowWidth, arrowPosition);

        path.lineTo(rect.right, arrowPosition - arrowNotch);
        path.lineTo(rect.right - arrowWidth, arrowPosition + arrowHeight);
        path.lineTo(rect.right - arrowWidth, rect.height()-cornerRadius);

        // 右下角圆角
        path.arcTo(new RectF(rect.right - cornerRadius*2 - arrowWidth, rect.bottom - cornerRadius*2,
                rect.right - arrowWidth, rect.bottom), 0, 90);
        path.lineTo(rect.left, rect.bottom);

        // 左下角圆角
        path.arcTo(new RectF(rect.left, rect.bottom - cornerRadius*2, rect.left + cornerRadius*2, rect.bottom), 90, 90);
        path.lineTo(rect.left, rect.top);

        // 左上角圆角
        path.arcTo(new RectF(rect.left, rect.top, rect.left + cornerRadius*2, rect.top + cornerRadius*2), 180, 90);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // super.onDraw is never called, so the image appears only as the shader fill of the bubble
        // path.
        if (getDrawable() == null)
            return;

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        int dw = getRight() - getLeft();
        int dh = getBottom() - getTop();

        int vw = dw - paddingRight;
        int vh = dh - paddingBottom;
        // Right and bottom are positions: a 300 px wide view with 10 px padding each side gives
        // left 10 and right 290.
        RectF rect = new RectF(paddingLeft, paddingTop, vw, vh);

        Path path = new Path();
        if (shapeType == 0)
        {
            buildLeftBubble(rect, path);
        }
        else
        {
            buildRightBubble(rect, path);
        }
        canvas.drawPath(path, paint);
        drawBubbleBorder(canvas, path, arrowWidth, arrowHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The crop matrix depends on the view size, so the shader is rebuilt whenever the size
        // changes.
        initShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
        this.bitmap = bm;
        initShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        initShader();
    }

    @Override
    public void setImageResource(int resId)
    {
        super.setImageResource(resId);
        // The drawable is read back after super has loaded the resource.
        bitmap = drawableToBitmap(getDrawable());
        initShader();
    }

    public BubbleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(attrs);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * A BitmapDrawable's own bitmap is reused. A ColorDrawable, or a drawable without an intrinsic
     * size, is rendered to 1x1, which the CLAMP
     * shader spreads over the whole view. Returns null on OutOfMemoryError, and initShader then
     * keeps the previous shader.
     */
    private Bitmap drawableToBitmap(Drawable drawable)
    {
        if (drawable == null)
            return null;
        else if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        try
        {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else
            {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            // Bounds match the bitmap, so the drawable fills it, the 1x1 case included.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e)
        {
            return null;
        }
    }

    /**
     * With no bitmap, the previous shader and Paint stay, so the old image remains drawn.
     */
    private void initShader()
    {
        if (bitmap == null)
            return;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        // 图片尺寸
        imageHeight = bitmap.getHeight();
        imageWidth = bitmap.getWidth();
        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix()
    {
        float scale;
        float dx = 0;
        float dy = 0;
        matrix = new Matrix();
        matrix.set(null);
        bounds = new Rect(0, 0, getRight()-getLeft(), getBottom()-getTop());

        // Cross-multiplied aspect test, true when the image is relatively wider than the view. The
        // image is then scaled to the view height and centered horizontally; otherwise it is
        // scaled to the width and centered vertically. Either way it covers the view and the
        // overflow is cropped. E.g. a 200x100 image in a 100x100 view gets scale 1 and dx -50,
        // trimming 50 px on each side.
        if (imageWidth * bounds.height() > bounds.width() * imageHeight)
        {
            scale = (float) bounds.height() / (float) imageHeight;
            dx = (bounds.width() - imageWidth * scale) * 0.5f;
        } else
        {
            scale = (float) bounds.width() / (float) imageWidth;
            dy = (bounds.height() - imageHeight * scale) * 0.5f;
        }
        matrix.setScale(scale, scale);
        // Offsets are cut to whole pixels after adding 0.5.
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        shader.setLocalMatrix(matrix);
    }

    private int dpToPx(int dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
