/*
 * Inflates R.layout.judge_info_list with no parent and keeps references to the included toolbar,
 * wrapped in a LayoutToolbarBinding, and to one RecyclerView.
 */
package com.fenvovan.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvovan.R;

/**
 * View binding of R.layout.judge_info_list.
 */
public final class JudgeInfoListBinding {
    private final LinearLayout rootView;
    public final LayoutToolbarBinding toolbar;
    public final RecyclerView recyclerView;

    private JudgeInfoListBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // The toolbar view must exist under this id. If it were null, the bind call's first lookup
        // on it would throw NullPointerException.
        toolbar = LayoutToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static JudgeInfoListBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_* attributes from the XML are not applied until
        // the caller adds getRoot() to a container.
        return new JudgeInfoListBinding((LinearLayout) inflater.inflate(R.layout.judge_info_list, null, false));
    }
}
