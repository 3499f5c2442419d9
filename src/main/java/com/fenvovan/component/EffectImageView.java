/*
 * Image view that darkens its drawable while pressed, using a MULTIPLY color filter in the
 * defined_black color plus alpha 188, and restores it on release or cancel. Touch handling still
 * passes to the superclass, so normal click behaviour is kept.
 */
package com.fenvovan.component;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fenvovan.R;

public class EffectImageView extends ImageView {
    private PorterDuffColorFilter pressedFilter;
    public EffectImageView(Context context) {
        this(context, null);
    }

    public EffectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pressedFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.defined_black), PorterDuff.Mode.MULTIPLY);
        // A clickable view makes super.onTouchEvent return true on ACTION_DOWN, so the later UP or
        // CANCEL that clears the filter is delivered.
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Drawable drawable = getDrawable();
        if(drawable == null){
            // Without a drawable there is nothing to tint, so only default handling runs.
            return super.onTouchEvent(event);
        }
        switch (action){
        case MotionEvent.ACTION_DOWN:
            drawable.setColorFilter(pressedFilter);
            // 188 of 255 is about 74% opacity.
            drawable.setAlpha(188);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            drawable.setColorFilter(null);
            drawable.setAlpha(255);
            break;
        }
        return super.onTouchEvent(event);
    }
}
