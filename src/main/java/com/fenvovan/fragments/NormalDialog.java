/*
 * Dialog that lets its owning fragment handle touch events first. When the fragment's
 * onOutsideTouch returns true, the event counts as handled; otherwise normal dialog handling runs.
 */
package com.fenvovan.fragments;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

class NormalDialog extends Dialog {
    final NormalDialogFragment fragment;

    NormalDialog(NormalDialogFragment owner,Context context, int theme) {
        super(context, theme);
        this.fragment = owner;
    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (fragment.onOutsideTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
