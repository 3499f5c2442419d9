// Stand-in for SVGAPlayer's SVGAImageView (no SVGA renderer here): a plain ImageView; an animation has no frames
// to play, so it finishes as soon as it starts.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback callback;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** The callback's onFinished runs on the main thread. */
    public void startAnimation() {
        SVGACallback target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(target::onFinished);
        }
    }

    public void stopAnimation() {
    }

    public boolean isAnimating() {
        return false;
    }
}
