/*
 * Touch listener on the introduction field that lets a helper decide whether to take the touch.
 * When it does, the helper acts on the field and the event is consumed; otherwise normal handling
 * goes on.
 */
package com.fenvovan.family.activity;

import android.view.MotionEvent;
import android.view.View;

import com.fenvovan.family.utils.FamilyUtils;

class FamilyIntroTouchListener implements View.OnTouchListener {
    final FamilyEditFragment fragment;

    FamilyIntroTouchListener(FamilyEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (FamilyUtils.shouldInterceptTouch(fragment.edit_introduction)) {
            FamilyUtils.interceptTouch(fragment.edit_introduction);
            return true;
        }
        return false;
    }
}
