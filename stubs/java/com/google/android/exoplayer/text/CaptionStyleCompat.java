// Stand-in for ExoPlayer 1.x's CaptionStyleCompat (not served): a subtitle style; SubtitleLayout draws none here.
package com.google.android.exoplayer.text;

import android.view.accessibility.CaptioningManager;

public final class CaptionStyleCompat {
    public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat();

    private CaptionStyleCompat() {
    }

    public static CaptionStyleCompat createFromCaptionStyle(CaptioningManager.CaptionStyle captionStyle) {
        return new CaptionStyleCompat();
    }
}
