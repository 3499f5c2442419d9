/*
 * Builds the pull-to-refresh frame with a ClassicHeader as its header and registers that same
 * header as a state listener, so its spinner and label follow the frame's state. The header
 * ignores pull progress and only maps each state to a label.
 */
package com.fenvovan.component.ultraptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A PtrFrameLayout with a plain header: a line that says to pull on, to release, or that it is
 * refreshing, with a spinner while it is.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ClassicHeader header = new ClassicHeader(context);
        setHeaderView(header);
        addStateListener(header);
    }

    /**
     * A centred horizontal row: a small spinner, then a label 12 dp to its right, with 12 dp of
     * padding above and below.
     */
    static class ClassicHeader extends LinearLayout implements PtrStateListener {
        final ProgressBar progress;
        final TextView label;

        ClassicHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progress);
            label = new TextView(context);
            label.setPadding(padding, 0, 0, 0);
            addView(label);
            // Called with no frame so the header shows its idle text before any state change
            // arrives.
            onStateChanged(null, STATE_IDLE);
        }

        @Override
        public void onPullChanged(PtrFrameLayout frame, float progress) {
        }

        @Override
        public void onStateChanged(PtrFrameLayout frame, int state) {
            // The spinner takes no space in any state but refreshing.
            progress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
            if (state == STATE_RELEASE) {
                label.setText("Release to refresh");
            } else if (state == STATE_REFRESHING) {
                label.setText("Refreshing…");
            } else if (state == STATE_COMPLETE) {
                label.setText("Updated");
            } else {
                label.setText("Pull down to refresh");
            }
        }
    }
}
