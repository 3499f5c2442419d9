/*
 * Draws a stepper: a text label, then a row of five buttons with rounded ends, where "<<" and ">>"
 * move the value by bigStep, "<" and ">" by smallStep, and the middle slot shows the formatted
 * current value. Touch down hit-tests the x position, steps once, and schedules repeatRunnable,
 * which keeps stepping while the finger is down with a shrinking delay. Every change is clamped to
 * [minValue, maxValue]. The size recorded in onLayout drives both drawing and hit-testing, and
 * colours, limits and steps come either from styled attributes or from built-in defaults.
 */
package com.renreno.karaoke.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.util.CommonUtils;

import java.text.DecimalFormat;

public class KwsNumberView extends View {
    /**
     * Shared by all instances to number the default labels; only initDefaults increments it, so
     * views built from XML never advance it.
     */
    static int instanceCount;

    /**
     * Has no methods; getCallback always returns null and setOnNumberCallback discards its
     * argument.
     */
    public interface NumberCallback {
    }
    private int boxTextColor ;
    private int valueBoxColor ;
    private int buttonColor ;
    private int buttonTextColor ;
    private double minValue ;
    private double maxValue ;
    private double bigStep ;
    private double smallStep ;
    private double current ;
    /**
     * Share of the width kept left of the buttons for the label; values read from attributes are
     * capped at 0.5.
     */
    private double circleRatio = 1 / 6f;
    String text = "KwsNumber_" + instanceCount;
    boolean integerMode = false;
    private boolean pressed = false;
    private int repeatDelay = 1200;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view.
     */
    private Handler handler = new Handler();
    /**
     * 1 to 5 from hitTestButton, or -1 when the touch misses every slot.
     */
    private int pressedButton = -1;
    /**
     * Placeholders in dp until onLayout stores the real size; measuring with AT_MOST reports these
     * values, capped at the limit.
     */
    private int viewWidth = CommonUtils.dpToPx(Resources.getSystem(), 200);
    private int viewHeight = CommonUtils.dpToPx(Resources.getSystem(), 28);

    /**
     * Each run while pressed takes 300 ms off the delay with a floor of 50: 1200 gives 900, 600,
     * 300, then 0, which is raised to 50 and stays there. The first run after release only resets
     * the delay to 1200 and does not post again.
     */
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressed) {
                repeatDelay -= 300;
                if (repeatDelay < 50) {
                    repeatDelay = 50;
                }

                stepValue();

                handler.postDelayed(repeatRunnable, repeatDelay);
            } else {
                repeatDelay = 1200;
            }
        }
    };

    /**
     * Nudges the value 1e-7 away from zero so binary error cannot drop a digit: 2.9999999 becomes
     * 3 before the integer cast truncates. In decimal mode 1.0 formats as "1.00000", is trimmed to
     * "1.", and then gets "0" back to read "1.0".
     */
    private String formatValue(double value) {
        double rawValue = value;
        if (rawValue >= 0) {
            rawValue += 1e-7;
        } else {
            rawValue -= 1e-7;
        }
        if (integerMode) {
            return (int) rawValue + "";
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00000");
        String valueStr = decimalFormat.format(rawValue);
        valueStr = trimTrailingZeros(valueStr);
        String separator = String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator());

        if (valueStr.substring(0,1).equals(separator)) {
            valueStr = "0" + valueStr;
        }
        if (valueStr.substring(valueStr.length() - 1, valueStr.length()).equals(separator)) {
            valueStr = valueStr + "0";
        }

        return valueStr;
    }

    /**
     * Keeps everything up to the last character that is not '0': "1.50000" gives "1.5". A string
     * of only zeros keeps its first character.
     */
    private String trimTrailingZeros(final String valueStr) {
        int findIndex = 0;
        for (int i = 0; i < valueStr.length(); i++) {
            if (!valueStr.substring(i,i + 1).equals("0")) {
                findIndex = i;
            }
        }
        findIndex = findIndex + 1;
        return valueStr.substring(0, findIndex);
    }

    /**
     * Returning true consumes the gesture so ACTION_UP arrives; other actions leave the pressed
     * state as it is.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    pressed = false;
                    // The next press waits 1250 ms for its first repeat, unless a pending run
                    // resets the delay to 1200 first.
                    repeatDelay = 1250;
                    break;
                case MotionEvent.ACTION_DOWN:
                    int buttonValue = hitTestButton((int)(event.getX()));
                    pressedButton = buttonValue;

                    pressed = true;
                    stepValue();
                    handler.removeCallbacks(repeatRunnable);
                    handler.postDelayed(repeatRunnable, repeatDelay);
                    break;
            }
            return true;
        }
    };

    /**
     * Uses the same geometry as onDraw. With width 600 and height 84: button half-width 63 / 2 =
     * 31, offset 100, slot width (600 - 100 - 15) / 5 = 97, so x = 150 hits slot 1. Slot edges are
     * exclusive, so an x exactly on an edge returns -1.
     */
    private int hitTestButton(int xValue) {
        int buttonWidth = viewHeight / 4 * 3 / 2;
        int offsetX = (int) (viewWidth * circleRatio);
        int buttonBoxWidth = (viewWidth - offsetX - buttonWidth / 2) / 5;
        for (int i = 0; i < 5; i++) {
            if (xValue > offsetX + i * buttonBoxWidth && xValue < offsetX + (i + 1) * buttonBoxWidth) {
                return i + 1 ;
            }
        }
        return  -1;
    }

    /**
     * Slot 3 (the value box) and misses return without clamping or redrawing.
     */
    private void stepValue() {
        switch(pressedButton) {
            case 1:
                current -= bigStep;
                break;
            case 5:
                current += bigStep;
                break;
            case 2:
                current -= smallStep;
                break;
            case 4:
                current += smallStep;
                break;
            default:
                return;
        }

        if (current < minValue) {
            current = minValue;
        }

        if (current > maxValue) {
            current = maxValue;
        }

        invalidate();
    }

    /**
     * Used only by the one-argument constructor, which is why the touch listener is attached here
     * as well as in readAttributes.
     */
    private void initDefaults() {
        valueBoxColor = 0;
        buttonColor = 0XEFF03840;
        buttonTextColor = 0XDFFFFFFF;
        boxTextColor = 0XDF000000;

        minValue = 0.0;
        maxValue = 1.0;
        bigStep = 0.01f;
        smallStep = 0.001f;
        current = 0.5;
        text = "KwsNumber_" + instanceCount;
        instanceCount++;
        setOnTouchListener(touchListener);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Styleable entries are read by index; each index's meaning follows from the field it
        // fills.
        TypedArray sets = context.obtainStyledAttributes(attrs, R.styleable.KwsNumberView);

        valueBoxColor = sets.getColor(1, 0xFFFFFFFF);
        boxTextColor = sets.getColor(2, 0xFF000000);
        buttonColor = sets.getColor(3, 0xFFFF0000);
        buttonTextColor = sets.getColor(4, 0xFFFFFFFF);
        text = sets.getString(11);
        if (text == null) {
            text = "";
        }
        minValue = sets.getFloat(9, 0.0f);
        maxValue = sets.getFloat(8, 1.0f);
        smallStep = sets.getFloat(10, 0.01f);
        bigStep = sets.getFloat(0, 0.1f);
        current = sets.getFloat(5, 0.0f);
        integerMode = sets.getBoolean(7, false);
        circleRatio = sets.getFloat(6, 1/6f);

        // A ratio above one half would leave under half the width for the buttons, so it is
        // capped.
        if (circleRatio > 0.5) {
            circleRatio = 0.5;
        }

        sets.recycle();
        setOnTouchListener(touchListener);
    }

    /**
     * AT_MOST returns the stored viewHeight capped at the limit, EXACTLY takes the spec size,
     * and UNSPECIFIED takes the larger of the suggested minimum and the spec size.
     */
    private int measureHeight(int measureSpec, int defaultHeight) {
        int height = defaultHeight;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch(specMode) {
            case MeasureSpec.AT_MOST:
                height = Math.min(viewHeight, specSize);
                break;
            case MeasureSpec.EXACTLY:
                height = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                height = Math.max(defaultHeight, specSize);
                break;
        }

        return height;
    }

    /**
     * Same rules as measureHeight, applied to the width with viewWidth.
     */
    private int measureWidth(int measureSpec, int defaultWidth) {
        int width = defaultWidth;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch(specMode) {
            case MeasureSpec.AT_MOST:
                width = Math.min(viewWidth, specSize);
                break;
            case MeasureSpec.EXACTLY:
                width = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                width = Math.max(defaultWidth, specSize);
                break;
        }
        return width;
    }

    public KwsNumberView(Context context) {
        super(context);
        initDefaults();

    }

    public KwsNumberView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        readAttributes(context, attributeSet);
    }

    public KwsNumberView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context,attributeSet, defStyle);
        readAttributes(context, attributeSet);
    }

    public  NumberCallback getCallback() {
        return null;
    }

    public String getText() {
        return text;
    }

    /**
     * With width 600 and height 84: buttons are 63 tall with half-width 31, text size 45, the
     * button row spans 485 from x = 100, each slot is 97 wide, and the centre line is at y = 42.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);
        int buttonHeight = viewHeight / 4 * 3;
        int buttonWidth = buttonHeight / 2;
        int paddingX = (int) (viewWidth * circleRatio);
        int buttonsWidth = viewWidth - paddingX - buttonWidth / 2;
        int buttonBoxWidth = buttonsWidth / 5;
        int centerTop = viewHeight /2;

        int baseLineHeight = buttonHeight / 4 * 3;
        Paint paint = new Paint();

        paint.setTextSize(baseLineHeight);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

        paint.setColor(boxTextColor);

        float textWidth = paint.measureText(text);

        // Draw text
        double textGap = baseLineHeight / 3.0;
        // The label ends textGap to the left of the buttons, and its baseline is shifted from the
        // font metrics so the glyphs centre on centerTop.
        canvas.drawText(text, (float) ((double) paddingX - textWidth - textGap), (int) (centerTop - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top  - (fontMetrics.bottom - fontMetrics.descent)), paint);

        // Draw circle
        paint.setColor(buttonColor);
        paint.setStyle(Paint.Style.FILL);
        // The two circles form the rounded ends, covering from paddingX to paddingX + 2 *
        // buttonWidth on the left and the mirror span on the right.
        canvas.drawCircle(paddingX + buttonWidth, centerTop, buttonWidth, paint);
        canvas.drawCircle(buttonsWidth + paddingX - buttonWidth, centerTop, buttonWidth, paint);
        // Draw buttons
        Rect[] buttonRects = new Rect[6];
        int[] textPoint = new int[6];
        String[] buttonTexts = new String[]{"<<", "<", "", ">", ">>", formatValue(current)};
        int[] rectColors = new int[]{buttonColor, buttonColor, buttonColor, buttonColor, buttonColor, valueBoxColor};
        int[] textColors = new int[]{buttonTextColor, buttonTextColor, buttonTextColor, buttonTextColor, buttonTextColor, boxTextColor};
        
        for (int i = 0; i < 5; i++) {
            // Each slot is inset 1 px on both sides so the buttons show gaps, and is 2 *
            // buttonWidth tall around the centre line.
            buttonRects[i] = new Rect(paddingX + i * buttonBoxWidth + 1, centerTop - buttonWidth, paddingX + (i + 1) * buttonBoxWidth - 1, centerTop + buttonWidth);
            textPoint[i] = paddingX + i * buttonBoxWidth + buttonBoxWidth /2;
        }
        // Update first and last rect box position
        buttonRects[0].left += buttonWidth;
        // Shortening the end slots by the circle radius lets the circles show as rounded caps.
        buttonRects[4].right -= buttonWidth;
        // The value box sits 1 px inside slot 2 and is drawn after it, covering the middle button,
        // whose label is empty.
        buttonRects[5] = new Rect(buttonRects[2].left + 1, buttonRects[2].top + 1, buttonRects[2].right - 1, buttonRects[2].bottom - 1);
        textPoint[5] = textPoint[2];
        // Draw all buttons
        for (int i = 0; i < 6; i++) {
            paint.setColor(rectColors[i]);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(buttonRects[i], paint);

            // Draw text
            float buttonWidthSize = paint.measureText(buttonTexts[i]);
            float textX = textPoint[i] - buttonWidthSize /2;
            float textY = (float) (centerTop - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top - (fontMetrics.bottom - fontMetrics.descent));
            paint.setColor(textColors[i]);
            canvas.drawText(buttonTexts[i], textX, textY, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed,left,top,right,bottom);

        // Stored for the next hitTestButton and onDraw, which rely on it instead of getWidth and
        // getHeight.
        viewWidth = right - left;
        viewHeight = bottom - top;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasuredSpec) {
        // The size set by super is then replaced by the result of the measure helpers.
        super.onMeasure(widthMeasureSpec, heightMeasuredSpec);
        int finalHeight = getSuggestedMinimumHeight();
        int finalWidth = getSuggestedMinimumWidth();

        finalWidth = measureWidth(widthMeasureSpec, finalWidth);
        finalHeight = measureHeight(heightMeasuredSpec, finalHeight);
        setMeasuredDimension(finalWidth, finalHeight);
    }

    /**
     * Sets only the value box colour; the view's own background is left unchanged.
     */
    @Override
    public void setBackgroundColor(int textColor) {
        valueBoxColor = textColor;
        invalidate();
    }

    /**
     * The new step applies from the next press on; the current value is not re-clamped.
     */
    public void setBigStep(double step) {
        this.bigStep = step;
        invalidate();
    }

    public void setBoxTextColor(int textColor) {
        boxTextColor = textColor;
        invalidate();
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        invalidate();
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        invalidate();
    }

    /**
     * Clamps to the minimum first and then to the maximum, so if minValue exceeds maxValue the
     * maximum wins.
     */
    public void setCurrent(double value) {
        if (value < minValue) {
            value = minValue;
        }

        current = value > maxValue ? maxValue : value;

        invalidate();
    }

    public void setIntegerMode(boolean value) {
        integerMode = value;
        invalidate();
    }

    /**
     * Lowering the maximum pulls the current value down with it; minValue is not checked against
     * it.
     */
    public void setMax(double value) {
        maxValue = value;

        if (current > maxValue) {
            current = maxValue;
        }

        invalidate();
    }

    /**
     * Raising the minimum pulls the current value up with it; maxValue is not checked against it.
     */
    public void setMin(double value) {
        minValue = value;
        if (current < minValue) {
            current = minValue;
        }

        invalidate();
    }

    public void setOnNumberCallback(NumberCallback numberCallback) {
    }

    public void setSmallStep(double step) {
        smallStep = step;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
