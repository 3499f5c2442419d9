/*
 * Countdown dialog shown centered rather than full width. onCreateView reads the starting seconds,
 * shows them, wires the confirm button to a dismiss listener and posts the first TimeLeftTicker
 * one second later on the root view.
 */
package com.fenvovan.ktv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.fragments.NormalDialogFragment;

public class TimeLeftDialogFragment extends NormalDialogFragment {

    /**
     * Starts from the "second" argument, or 10 when it is missing.
     */
    int secondsLeft;
    TextView timeLeftView;
    ConfirmCallback callback;
    /**
     * Set to true once the view is destroyed and never reset.
     */
    boolean destroyed;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_time_left, container, false);
        initViews(rootView);
        scheduleCountdown(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
    }

    /**
     * The first tick runs 1000 ms after view creation, on the root view's message queue.
     */
    final void scheduleCountdown(View rootView) {
        rootView.postDelayed(new TimeLeftTicker(this, rootView), 1000);
    }

    private void initViews(View rootView) {
        secondsLeft = getArguments().getInt("second", 10);
        TextView timeLeftView = (TextView) rootView.findViewById(R.id.time_left_tv);
        // For example, 10 seconds shows as "10s".
        timeLeftView.setText(String.format("%ss", secondsLeft));
        this.timeLeftView = timeLeftView;

        View confirmButton = rootView.findViewById(R.id.confirm_to_sing_tv);
        confirmButton.setOnClickListener(new TimeLeftDismissClickListener(this));
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.CenterInOutAnimation;
    }

    @Override
    protected boolean isFullWidth() {
        return false;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Receives whether the user chose to sing.
     */
    interface ConfirmCallback {
        void onConfirm(boolean confirmToSing);
    }
}
