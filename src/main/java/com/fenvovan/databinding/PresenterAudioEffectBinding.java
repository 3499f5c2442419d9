/*
 * Inflates R.layout.presenter_audio_effect, optionally attaches it to a parent, and exposes its
 * LinearLayout root and one RecyclerView.
 */
package com.fenvovan.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvovan.R;

/**
 * View binding of R.layout.presenter_audio_effect.
 */
public final class PresenterAudioEffectBinding {
    private final LinearLayout rootView;
    public final RecyclerView effectList;

    private PresenterAudioEffectBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // ReverbSettingBinding looks up R.id.effect_list too. Each lookup is scoped to its own
        // inflated root, so the two bindings hold different RecyclerView instances.
        effectList = (RecyclerView) rootView.findViewById(R.id.effect_list);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Whether or not it attaches, the returned binding points at the inflated LinearLayout, never
     * at parent. attachToParent true needs a non-null parent.
     */
    public static PresenterAudioEffectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.presenter_audio_effect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PresenterAudioEffectBinding((LinearLayout) root);
    }
}
