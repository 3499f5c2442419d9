/*
 * Inflates R.layout.layout_video_rec_progress, optionally attaches it, and exposes a
 * RecordProgressView from the ugckit library plus two TextViews. The LinearLayout root is used
 * only during the lookups.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.tencent.qcloud.ugckit.module.record.RecordProgressView;

/**
 * View binding of R.layout.layout_video_rec_progress.
 */
public final class LayoutVideoRecProgressBinding {
    public final RecordProgressView progressView;
    public final TextView timeLabel;
    public final TextView maxTimeLabel;

    /**
     * findViewById searches the whole subtree depth-first and returns the first match. If an id
     * appeared twice in this layout, the first one found would be bound.
     */
    private LayoutVideoRecProgressBinding(LinearLayout rootView) {
        progressView = (RecordProgressView) rootView.findViewById(R.id.progress_view);
        timeLabel = (TextView) rootView.findViewById(R.id.time_label);
        maxTimeLabel = (TextView) rootView.findViewById(R.id.max_time_label);
    }

    /**
     * The returned value is always the binding wrapping the inflated root, never the parent, even
     * when attachToParent adds the root to it.
     */
    public static LayoutVideoRecProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_video_rec_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LayoutVideoRecProgressBinding((LinearLayout) root);
    }
}
