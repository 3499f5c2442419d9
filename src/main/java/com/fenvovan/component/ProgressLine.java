/*
 * A horizontal ProgressBar drawn by hand: a gradient line for the finished part, an optional
 * percentage label right after it, and a line in the remainder colour for the rest. The
 * constructor sets pixel defaults, lets layout attributes override them, and configures one shared
 * Paint that onDraw reuses for lines and text. onMeasure takes the width from the spec, derives
 * the height from line and text sizes, and stores the content width that onDraw splits between the
 * parts. ProgressWheel reuses these fields and the Paint for a circular form.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;
import com.fenvovan.R;


/**
 * 进度条
 */
public class ProgressLine extends ProgressBar {
    /**
     * Shared by all drawing. onDraw changes its shader, colour and stroke width as it goes, so
     * each part sets what it needs before drawing.
     */
    protected Paint paint = new Paint();

    protected int textColor;
    /**
     * Label text size in pixels; 12sp by default.
     */
    protected int textSize;

    /**
     * Space around the percentage label, half before it and half after it.
     */
    protected int textPadding;
    //进度条宽度
    protected int lineWidth;
    //进度条渐变开始颜色
    protected int gradientStart;
    /**
     * Gradient end colour; readAttributes falls back to its own colour constant rather than this
     * constructor default.
     */
    protected int gradientEnd;
    //背景进度条颜色
    protected int remainderColor;
    //背景进度条宽
    protected int remainderWidth;

    // 是否显示百分比文本
    protected boolean showText;
    /**
     * width of the drawable area.
     */
    protected int contentWidth;

    /**
     * Converts using the current display metrics and truncates toward zero; dpToPx works the same
     * way for dp.
     */
    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }

    /**
     * Passes 0 as the default style attribute, so no theme style is looked up for this bar.
     */
    public ProgressLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    public ProgressLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        textColor = 0xFFFF737F;
        textSize = spToPx(12);
        textPadding = dpToPx(10);
        lineWidth = dpToPx(9);
        gradientStart = 0xFFFF737F;
        gradientEnd = 0xFFFF737F;
        remainderColor = 0x00FADDDD;
        remainderWidth = dpToPx(9);
        // Attributes are read after the defaults are set, so each getter can fall back to them,
        // and before the Paint is set up, so it gets the final text size and colour.
        readAttributes(attrs);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);

    }

    private void readAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressLine);

        textColor = ta.getColor(3, textColor);
        textSize = (int) ta.getDimension(5, textSize);

        gradientStart = ta.getColor(1, gradientStart);
        gradientEnd = ta.getColor(2, 0xFFFF3748);

        remainderColor = ta.getColor(8, remainderColor);

        lineWidth = (int) ta.getDimension(0, lineWidth);
        remainderWidth = (int) ta.getDimension(7, remainderWidth);

        textPadding = (int) ta.getDimension(4, textPadding);

        // Text is shown only when this attribute equals 0; the fallback 8 and any other value
        // leave it hidden.
        int text_visibility = ta.getInt(6, 8);
        if (text_visibility == 0) {
            showText = true;
        }
        ta.recycle();

    }

    /**
     * Under EXACTLY the given size is used. Otherwise the height is the vertical padding plus the
     * largest of the two line widths and the text height, capped by the spec size under AT_MOST.
     * Example: no padding, 27px lines and 34px text give 34, or 30 under AT_MOST 30.
     */
    private int measureHeight(int measureSpec) {

        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {

            //We were told how big to be
            result = specSize;

        }else {
            //Texts may vary from region to region, so need to calculate height of the text
            //or specify a maximum height
            float textHeight = (paint.descent() - paint.ascent());

            result = (int) (getPaddingTop() + getPaddingBottom()
                            + Math.max(Math.max(lineWidth, remainderWidth), Math.abs(textHeight)));

            if (specMode == MeasureSpec.AT_MOST) {
                //Respect the maximum height
                result = Math.min(result, specSize);
            }

        }

        return result;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the left padding and the vertical centre, so lines are drawn at y 0
        // and text is centred around it.
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        // Example: progress 40 of max 100 with contentWidth 500 gives xLen 0.4, firstWidth 200 and
        // the label "40%".
        float xLen = 1.0f * getProgress() / getMax();
        float firstWidth = (int) (contentWidth * xLen);
        String text = Math.round(xLen * 100) + "%";
        float textWidth = paint.measureText(text);
        float yOffset = (paint.descent() + paint.ascent()) / 2;
        boolean remainderMode = false;
        //文本需要的空间 > 分割处到结束部分的距离
        if (firstWidth + textWidth > contentWidth) {
            firstWidth = contentWidth - textWidth;
            remainderMode = true;
        }
        // The finished line stops half a padding before the label.
        float fWidth = firstWidth - textPadding / 2;
        //分割处距离起点的距离 至少大于0才有弧度
        if (fWidth > 0) {
            // The gradient spans the full content width, so the colours shown depend on how far
            // progress has reached. The shader is cleared afterwards so the text and remainder
            // line draw in plain colours.
            LinearGradient linearGradient = new LinearGradient(0, 0, contentWidth, lineWidth
                    , gradientStart, gradientEnd, Shader.TileMode.MIRROR);
            //根据此属性可制作渐变色的效果
            paint.setShader(linearGradient);
            paint.setStrokeWidth(lineWidth);
            //画已完成部分
            canvas.drawLine(0, 0, fWidth, 0, paint);
            paint.setShader(null);
        }
        // The label's left edge sits at the split point, and -yOffset centres it vertically on the
        // line.
        if (showText) {
            paint.setColor(textColor);
            //画文字
            canvas.drawText(text, firstWidth, -yOffset, paint);
        }
        // The remainder line starts half a padding after the label's end. The label width counts
        // here even when showText is false, so the gap stays.
        float bWidth = firstWidth + textPadding / 2 + textWidth;
        if (!remainderMode) {
            paint.setColor(remainderColor);
            paint.setStrokeWidth(remainderWidth);
            //画未完成部分
            canvas.drawLine(bWidth, 0, contentWidth, 0, paint);

        }
        canvas.restore();
    }

    /**
     * Width is the spec size in every mode. contentWidth is set only here, so onDraw relies on a
     * measure pass having run first.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = measureHeight(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(width, height);
        contentWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();

    }
}
