// Stand-in for ExoPlayer 1.x's SubtitleLayout (not served): a plain view so layouts inflate; no subtitles are
// drawn here.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public final class SubtitleLayout extends View {
    public static final float DEFAULT_TEXT_SIZE_FRACTION = 0.0533f;

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCues(List<Cue> cues) {
    }

    public void setStyle(CaptionStyleCompat style) {
    }

    public void setFractionalTextSize(float fractionOfHeight) {
    }
}
