/*
 * Shows a slide-up grid of sound effects for the room presenter; tapping an item asks ZegoHelper
 * to play that effect. onCreateView inflates the binding and onActivityCreated then builds the
 * list. show and dismiss animate the panel in and out by changing the fragment's visibility.
 */
package com.fenvovan.ktv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import android.support.v7.widget.GridLayoutManager;

import com.fenvovan.databinding.PresenterAudioEffectBinding;

import com.bean.VoiceSettingItem;
import com.fenvovan.R;
import com.zego.ZegoHelper;

import com.fenvovan.ktv.adapter.EffectAdapter;

import com.fenvovan.fragments.BaseFragment;

import com.fenvovan.ktv.EffectRepository;

public class KRoomPresenterAudioEffectFragment extends BaseFragment {
    PresenterAudioEffectBinding binding;
    EffectAdapter effectAdapter;

    public int getVisibilityState(){
        return getView().getVisibility();
    }

    /**
     * Needs the binding from onCreateView. A tap on the root view closes the panel while it is
     * visible. The list is a vertical grid of four columns with a fixed size and nested scrolling
     * turned off.
     */
    public void initEffectList() {
        if (getView() != null) {
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getVisibilityState() == View.VISIBLE) {
                        dismiss();
                    }
                }
            });
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        binding.effectList.setLayoutManager(gridLayoutManager);
        binding.effectList.setHasFixedSize(true);
        binding.effectList.setNestedScrollingEnabled(false);
        effectAdapter = new EffectAdapter();
        effectAdapter.setData(EffectRepository.INSTANCE.getEffects());
        effectAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Plays on every tap and does not check the microphone. The item is cast to
                // VoiceSettingItem from the adapter's data at the tapped position.
                VoiceSettingItem item = (VoiceSettingItem) effectAdapter.getData().get(position);
                ZegoHelper.getInstance().playAudioEffect(item.id, item.playPath);
            }
        });
        binding.effectList.setAdapter(effectAdapter);
    }

    /**
     * Visibility is set before the animation. The animation is skipped when the view does not
     * exist yet.
     */
    public void show() {
        setViewVisibility(View.VISIBLE);
        if (getView() != null) {
            Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_in);
            getView().startAnimation(slideUp);
        }
    }

    /**
     * Hides the fragment only after the slide-out ends. Unlike show, it does not check getView()
     * for null, so the view must exist.
     */
    public void dismiss() {
        Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_out);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setViewVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getView().startAnimation(slideOut);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEffectList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PresenterAudioEffectBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
