/*
 * Base dialog fragment that creates a NormalDialog and configures its window through overridable
 * hooks: theme, gravity (bottom by default), animation, and full screen width, which is on by
 * default. For full-width dialogs, the width is set when the dialog is created and a show listener
 * is attached. show catches exceptions, so a failed show only prints a stack trace.
 */
package com.fenvovan.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.fenvovan.R;

public class NormalDialogFragment extends DialogFragment {

    /**
     * Last pixel width applied to the window. It is only set when the full-width path runs and
     * stays 0 otherwise.
     */
    protected int width;

    /**
     * Reads the current display width and applies it to the dialog window. It does nothing while
     * the dialog or its window is null and needs an attached activity.
     */
    void applyFullScreenWidth() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                width = layoutParams.width = displayMetrics.widthPixels;
                window.setAttributes(layoutParams);
            }
        }
    }

    @Override
    public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog receives this fragment, so NormalDialog can call back into it.
        final NormalDialog dialog = new NormalDialog(this, getActivity(), getThemeStyle());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = getGravity();
            if (isFullWidth()) {
                width = layoutParams.width = displayMetrics.widthPixels;
            }
            window.setAttributes(layoutParams);
            // Clearing the decor padding lets the content reach the window edges at full width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setWindowAnimations(getAnimationStyle());
        }
        if (isFullWidth()) {
            // The show listener is attached only for full-width dialogs.
            dialog.setOnShowListener(new NormalDialogShowListener(this));
        }
        return dialog;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int getAnimationStyle() {
        return R.style.VerSlideAnimation;
    }

    public int getThemeStyle() {
        return R.style.DialogStyle;
    }

    protected boolean isFullWidth() {
        return true;
    }

    /**
     * Receives a touch outside the dialog. This base version returns false; subclasses can
     * override it.
     */
    public boolean onOutsideTouch(@NonNull MotionEvent event) {
        return false;
    }
}
