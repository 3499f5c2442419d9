/*
 * Compound view that inflates its own layout into itself, showing an image and a count. The image
 * comes from the first attribute of the SmallRedEnvelopes styleable when set in XML, otherwise
 * from the default icon; setCount writes the number as text.
 */
package com.fenvovan.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovan.R;

/**
 * 自定义get提醒
 */
 public class SmallRedEnvelopes extends RelativeLayout{
    private TextView countView;

    private boolean attached = true;

    public SmallRedEnvelopes(Context context) {
        super(context);
        initView(context, null);
    }

    public SmallRedEnvelopes(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        LayoutInflater.from(getContext()).inflate(R.layout.view_small_red_envelopes,this);
        Drawable drawable = null;
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmallRedEnvelopes, 0, 0);
            // Index 0 is the first entry of R.styleable.SmallRedEnvelopes; a view built in code
            // passes null attrs and skips this.
            drawable = typedArray.getDrawable(0);
            typedArray.recycle();
        }

        ImageView imageView = (ImageView) this.findViewById(R.id.tv_red_content);
        if(drawable == null){
            imageView.setImageResource(R.drawable.icon_red_envelopes);
        }else{
            imageView.setImageDrawable(drawable);
        }
        // Right gravity keeps the inflated children against the right edge.
        this.setGravity(Gravity.RIGHT);
        countView = (TextView) this.findViewById(R.id.tv_red_envelopes_count);
    }

    public void setCount(int count){
        // countView is found in initView, which both constructors call, so it is set before any
        // setCount.
        countView.setText(String.valueOf(count));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
    }
}
