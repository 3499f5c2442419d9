/*
 * Shows an inflated image-and-label tile whose check icon is shown or hidden to mark it as
 * selected.
 */
package com.obtalin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovan.R;

public class VideoEffectView extends RelativeLayout{

    private ImageView image;
    private ImageView checkedIcon;
    private TextView label;

    private boolean checked;

    public VideoEffectView(Context context) {
        this(context, null);
    }

    public VideoEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEffectView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Attaches the inflated children to this view, so the findViewById lookups below only work
        // after this call.
        View.inflate(context, R.layout.view_video_effect, this);

        image = (ImageView) findViewById(R.id.iv_image);
        checkedIcon = (ImageView) findViewById(R.id.iv_checked);
        label = (TextView) findViewById(R.id.tv_text);

    }

    public void setChecked(boolean b) {
        // Acts only on a real state change; since checked starts false, calling with false first
        // leaves the layout's own icon visibility untouched.
        if(checked != b) {
            if(b) {
                checkedIcon.setVisibility(VISIBLE);
            } else{
                checkedIcon.setVisibility(GONE);
            }
            checked = b;
        }
    }

}
