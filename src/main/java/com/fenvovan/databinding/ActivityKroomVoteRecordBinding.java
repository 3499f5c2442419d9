/*
 * Binds the vote record screen, whose root is a FrameLayout. It holds a title bar binding, a
 * RecyclerView for the records and a ProgressBar. Each is looked up once, when the binding is
 * built. Showing or hiding loadingView is left to the caller.
 */
package com.fenvovan.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.fenvovan.R;

/**
 * View binding of R.layout.activity_kroom_vote_record.
 */
public final class ActivityKroomVoteRecordBinding {
    private final FrameLayout rootView;
    public final LayoutTitleBarBinding titleBar;
    public final RecyclerView recyclerView;
    public final ProgressBar loadingView;

    private ActivityKroomVoteRecordBinding(FrameLayout rootView) {
        this.rootView = rootView;
        titleBar = LayoutTitleBarBinding.bind(rootView.findViewById(R.id.title_bar));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        loadingView = (ProgressBar) rootView.findViewById(R.id.loading_view);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflated with no parent, so the caller must attach the root itself. A root that is not a
     * FrameLayout makes the cast throw.
     */
    public static ActivityKroomVoteRecordBinding inflate(LayoutInflater inflater) {
        return new ActivityKroomVoteRecordBinding((FrameLayout) inflater.inflate(R.layout.activity_kroom_vote_record, null, false));
    }
}
