/*
 * A tile for one video effect: a preview image drawn through GPUImageView, a label, and a check
 * mark shown while selected.
 */
package com.renreno.karaoke.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renreno.karaoke.gpuimage210.GPUImageView;
import com.renreno.karaoke.utils.VideoEffect;
import com.fenvovan.R;

public class KwsVideoEffectView extends RelativeLayout {
    private ImageView checkedIcon;
    private GPUImageView gpuImageView;
    private TextView textView;
    private boolean checked;

    public KwsVideoEffectView(Context context) {
        this(context, null);
    }

    public KwsVideoEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KwsVideoEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.kws_view_video_effect, this);
        gpuImageView = findViewById(R.id.iv_image);
        checkedIcon = findViewById(R.id.iv_checked);
        textView = findViewById(R.id.tv_text);
    }

    public void setEffect(VideoEffect effect) {
        // A new bitmap is decoded from the effect's image resource on every call, so repeated
        // calls decode the image again each time.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), effect.getImageResId());
        gpuImageView.setImage(bitmap);
        int receiveMsgThreadNumbers = effect.getLabel();
        // values above 100 are string resource ids, smaller ones are shown as numbers
        if (receiveMsgThreadNumbers > 100) {
            textView.setText(receiveMsgThreadNumbers);
        }
        else{
            // A small label such as 5 is shown as the text "5" rather than looked up as a
            // resource.
            textView.setText("" + receiveMsgThreadNumbers);
        }
    }

    /**
     * The icon changes only when the state flips. A fresh view starts unchecked, so
     * setChecked(false) keeps whatever visibility the layout gave the icon.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checkedIcon.setVisibility(checked ? VISIBLE : GONE);
            this.checked = checked;
        }
    }
}
