/*
 * A vertical index strip that draws the letters of PinyinUtils.indexLetters in equal rows and
 * reports which one the finger is over. A touch is mapped to a row by its y position. A change of
 * row notifies the listener, updates an optional preview TextView and redraws with that row
 * highlighted. Lifting or cancelling clears the highlight, the background and the preview. The
 * letter size is fitted to the row height and recomputed only when the view height changes.
 */
package com.fenvovan.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.util.PinyinUtils;

public class SideBar extends View {
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no row is touched; used both to detect row changes and to pick the highlighted
     * letter in onDraw.
     */
    private int currentIndex = -1;
    private Paint paint = new Paint();

    private TextView textView;
    /**
     * Height for which letterTextSize was last fitted; it starts at 0, so the first draw always
     * fits.
     */
    private int lastHeight ;
    private int letterTextSize ;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Tries sizes upward from 10 until the line height (descent minus top, rounded up, plus 2)
     * reaches 83% of the row height. A 40 px row gives a target of 33.2 px.
     */
    private void fitLetterTextSize(int height){
        float minSize = height * 0.83f;
        int i = 10;
        while(true){
            paint.setTextSize(i++);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float disp = (float) Math.ceil(fm.descent - fm.top) + 2;
            if(disp >= minSize){
                // i was already post-incremented, so i - 1 is the size that just met the target.
                letterTextSize = i - 1;
                return;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = currentIndex;
        final OnTouchingLetterChangedListener listener = SideBar.this.listener;
        // The fraction of the height picks the row, e.g. y 130 in a 500 px view with 25 letters
        // gives 6.5, truncated to 6.
        final int index = (int) (y / getHeight() * PinyinUtils.indexLetters.length);
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            setBackgroundResource(R.drawable.sidebar_background);
            // Touches above or below the strip give an index out of range and notify nothing.
            // Moving within the same row is also ignored.
            if (oldIndex != index && index >= 0 && index < PinyinUtils.indexLetters.length) {
                if (listener != null) {
                    listener.onTouchingLetterChanged(String.valueOf(PinyinUtils.indexLetters[index]));
                }
                if (textView != null) {
                    textView.setText(String.valueOf(PinyinUtils.getIndexLetter(index)));
                    textView.setVisibility(VISIBLE);
                }
                this.currentIndex = index;
                invalidate();
            }
        } else {
            // Fully transparent colour, which removes the touch background.
            setBackground(new ColorDrawable(0x00000000));
            this.currentIndex = -1;
            invalidate();
            if (textView != null)
                textView.setVisibility(View.INVISIBLE);
        }
        // Every event is consumed, so this view keeps receiving the moves and the final up of a
        // gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division, so any leftover pixels stay empty at the bottom.
        int singleHeight = height / PinyinUtils.indexLetters.length;

        for (int i=0; i<PinyinUtils.indexLetters.length; i++) {
            paint.setColor(getResources().getColor(R.color.defined_dark_gray));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            if (i == currentIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }

            // Fitting runs once per height change, inside the loop but only on its first pass.
            if(lastHeight != height) {
                lastHeight = height;
                fitLetterTextSize(singleHeight);
            }

            paint.setTextSize(letterTextSize);

            String c = PinyinUtils.getIndexLetter(i);
            // Centres each letter horizontally using its measured width.
            float xPos = width/2 - paint.measureText(c)/2;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float heightDisp = (float) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
            // The baseline sits one line height below the row's top.
            float yPos = singleHeight * i + heightDisp;
            canvas.drawText(c, xPos, yPos, paint);
            // Clears the highlight colour and fake bold, which is why colour, typeface and
            // anti-aliasing are set again for each letter.
            paint.reset();
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }
}
