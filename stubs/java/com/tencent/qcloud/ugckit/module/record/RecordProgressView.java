// Stand-in for Tencent UGCKit's RecordProgressView (the module is not published): a plain view so layouts
// inflate; no recording runs here, so it shows no progress.
package com.tencent.qcloud.ugckit.module.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RecordProgressView extends View {

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinDuration(int minDurationMs) {
    }

    public void setMaxDuration(int maxDurationMs) {
    }

    public void setProgress(int progressMs) {
    }
}
