/*
 * Draws a row of equal-width text tabs with hairline dividers above, below and between them, plus
 * a colored underline that slides under the current tab. setTitles builds one centered TextView
 * per title, tagged with its index, and sets tabCount; onSizeChanged and rebuildTabs derive the
 * tab width from it. onPageScrolled takes a page index and a fractional offset, moves the
 * underline to match and, once the offset settles at zero, recolors the selected title. Taps on a
 * title report its tag position to the OnTitleClickListener. Titles must be set before
 * onPageScrolled runs, since it casts each child up to tabCount to TextView.
 */
package com.fenvovan.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.util.CommonUtils;

public class SimpleViewPagerIndicator extends LinearLayout {

    private static final int dividerColor = Color.parseColor("#DDDDDD");
    private static final int selectedColor = Color.parseColor("#f03849");

    private int tabCount = 3;

    private int indicatorColor = selectedColor;

    private Paint indicatorPaint;
    private Paint dividerPaint;

    /**
     * Left x of the underline in pixels, set only by onPageScrolled.
     */
    private float indicatorOffset;

    private float indicatorStrokeWidth = 10;

    private float dividerStrokeWidth = 2;

    /**
     * Width of one tab in pixels; the underline is drawn this long less one divider stroke.
     */
    private int indicatorWidth;

    private String[] titles;

    OnTitleClickListener titleClickListener;

    private Context context;

    /**
     * Starts at -1 so the first settled onPageScrolled call, at any page, recolors the titles.
     */
    private int selectedPosition = -1;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        indicatorPaint = new Paint();
        dividerPaint = new Paint();
        // Stroke widths are converted from dp here, so the field defaults above are replaced
        // before any drawing.
        indicatorStrokeWidth = CommonUtils.dpToPx(context, 2.0f);
        dividerStrokeWidth = CommonUtils.dpToPx(context, 0.5f);
        dividerPaint.setColor(dividerColor);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeWidth(indicatorStrokeWidth);

        this.context = context;

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        // Children draw first, so the lines land on top of the tab text.
        super.dispatchDraw(canvas);

        canvas.save();
        canvas.translate(0, 0);
        dividerPaint.setStrokeWidth(dividerStrokeWidth);
        //top
        canvas.drawLine(0, 0, width, 0, dividerPaint);
        //bottom
        canvas.translate(0, height - dividerStrokeWidth / 2.0f);
        canvas.drawLine(0, 0, width, 0, dividerPaint);
        canvas.restore();

        dividerPaint.setStrokeWidth(dividerStrokeWidth);
        //draw divider
        for (int i = 1; i < tabCount; i++) {
            canvas.save();
            // Each divider sits on the boundary i*width/tabCount (integer division), shifted left
            // by half its stroke to center it; with width 900 and 3 tabs the lines fall at x = 300
            // and 600, less half a stroke.
            canvas.translate(i * width / tabCount - dividerStrokeWidth / 2.0f, 0);
            canvas.drawLine(0, 0, 0, height, dividerPaint);
            canvas.restore();
        }
        canvas.save();
        //draw indicator line
        canvas.translate(indicatorOffset, height - indicatorStrokeWidth / 2.0f);
        // The underline starts at the offset and runs one tab width less one divider stroke.
        canvas.drawLine(0, 0, indicatorWidth - dividerStrokeWidth, 0, indicatorPaint);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onSizeChanged(int mm1, int mm2, int om1, int om2) {
        super.onSizeChanged(mm1, mm2, om1, om2);
        // Tab width is set here and again when the tabs are rebuilt, using the width and the
        // tabCount current at the time.
        indicatorWidth = mm1 / tabCount;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    public void setOnTitleClickListener(OnTitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public void onPageScrolled(int i, float v) {

        // Colors change only at v == 0, when the scroll has settled exactly on page i; fractions
        // in between move only the underline.
        if (i != selectedPosition && v == 0) {
            selectedPosition = i;
            for (int index = 0; index < tabCount; index++) {
                final TextView tabTextView = (TextView) getChildAt(index);
                if (index == selectedPosition) {
                    tabTextView.setTextColor(selectedColor);
                } else {
                    tabTextView.setTextColor(0xFF989393);
                }
            }
        }

        // Tab width comes from integer division before scaling by v: with width 1000 and 3 tabs it
        // is 333, so i = 1 and v = 0.5 give 333 + 166.5 = 499.5.
        indicatorOffset = i * (getWidth() / tabCount) + (getWidth() / tabCount * v);

        invalidate();
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        // tabCount follows the title count, so drawing and recoloring loop over exactly the tabs
        // that exist.
        this.tabCount = titles.length;
        rebuildTabs();
    }

    public void setText(int index, String token) {
        // An index outside the current tabs gives a null child and is ignored.
        TextView textView = (TextView) getChildAt(index);
        if (textView != null) {
            textView.setText(token);
        }
    }

    public void setTitles(int[] tabsArray) {
        titles = new String[tabsArray.length];
        for (int index = 0; index < tabsArray.length; index++) {
            // Each entry is a string resource id resolved through the constructor's context.
            titles[index] = context.getString(tabsArray[index]);
        }
        tabCount = tabsArray.length;
        rebuildTabs();
    }

    private void rebuildTabs() {


        final int size = titles.length;
        LinearLayout.LayoutParams tlp_tab;
        TextView textView;

        if (getChildCount() > 0) {
            this.removeAllViews();
        }

        // The weight sum equals the tab count, and each tab has weight 1 and width 0, so each gets
        // 1/size of the width.
        this.setWeightSum(size);
        if (size > 0) {
            // Before the first layout getWidth() is 0, so this stays 0 until onSizeChanged sets
            // it; the size check avoids dividing by zero for an empty array.
            indicatorWidth = getWidth() / size;
        }
        for (int i = 0; i < size; i++) {
            textView = new TextView(getContext());
            tlp_tab = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            // The tag is the tab's position, read back by TabClickListener.
            textView.setTag(i);
            tlp_tab.weight = 1;
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xFF989393);
            textView.setText(titles[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setLayoutParams(tlp_tab);
            // Each tab gets its own listener instance holding this indicator.
            textView.setOnClickListener(new TabClickListener(this));

            this.addView(textView);

        }

    }

    public interface OnTitleClickListener {
        void onTitleClick(View v, int position);
    }

    private static class TabClickListener implements View.OnClickListener {

        private SimpleViewPagerIndicator indicator;

        public TabClickListener(SimpleViewPagerIndicator indicator) {
            this.indicator = indicator;
        }

        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (null != indicator && null != indicator.titleClickListener && null != tag) {
                // Taps are ignored until setOnTitleClickListener has been called.
                indicator.titleClickListener.onTitleClick(view, ((Integer) tag).intValue());
            }

        }
    }
}
