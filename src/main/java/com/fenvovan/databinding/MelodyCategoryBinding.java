/*
 * Inflates R.layout.melody_category with no parent, wraps its included title bar in a
 * LayoutTitleBarBinding, and caches three FlowLayout groups from com.zhy.view.flowlayout.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvovan.R;
import com.zhy.view.flowlayout.FlowLayout;

/**
 * View binding of R.layout.melody_category.
 */
public final class MelodyCategoryBinding {
    private final LinearLayout rootView;
    public final LayoutTitleBarBinding titleBar;
    public final FlowLayout themeGroup;
    public final FlowLayout languageGroup;
    public final FlowLayout styleGroup;

    private MelodyCategoryBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // R.id.title_bar must resolve to a LinearLayout, because bind casts it and searches it at
        // once. Its ids are then resolved within that child only.
        titleBar = LayoutTitleBarBinding.bind(rootView.findViewById(R.id.title_bar));
        themeGroup = (FlowLayout) rootView.findViewById(R.id.theme_group);
        languageGroup = (FlowLayout) rootView.findViewById(R.id.language_group);
        styleGroup = (FlowLayout) rootView.findViewById(R.id.style_group);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root is returned detached, without layout params from its XML. The caller adds getRoot()
     * to a window or container.
     */
    public static MelodyCategoryBinding inflate(LayoutInflater inflater) {
        return new MelodyCategoryBinding((LinearLayout) inflater.inflate(R.layout.melody_category, null, false));
    }
}
