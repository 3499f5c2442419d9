/*
 * An ImageView that has a background drawable and receives an exact width forces its height to
 * match the background's intrinsic height-to-width ratio. In every other case it measures like a
 * plain ImageView.
 */
package com.fenvovan.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.utils.AppLog;

public class FixImageView extends ImageView {
    public FixImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getBackground();
        if (d != null) {
            int w = View.MeasureSpec.getMode(widthMeasureSpec);
            if (w == MeasureSpec.EXACTLY) {
                // ImageView with fixed width and wrap_content height
                int dW = d.getIntrinsicWidth();
                int dH = d.getIntrinsicHeight();
                // For example, a 200x100 background gives a rate of 0.5, so an exact width of 600
                // px produces a height of 300.
                float rate = (float) dH / (float) dW;

                w = View.MeasureSpec.getSize(widthMeasureSpec);

                // The cast truncates toward zero, so a computed 333.9 becomes 333.
                int h = (int) (w * rate);

                AppLog.debug("dsds", "h:" + h);
                // The height is fixed to the computed size.
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
            }
        }
        // Called with the rewritten height spec, the superclass records exactly w by h.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public FixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
