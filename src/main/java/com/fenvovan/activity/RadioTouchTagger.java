/*
 * On ACTION_DOWN (action 0), stores in the RadioButton's tag whether it was checked before this
 * touch. It returns false so normal click handling still runs.
 */
package com.fenvovan.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

class RadioTouchTagger implements View.OnTouchListener {
    final MainActivity activity;

    RadioTouchTagger(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        int i = paramMotionEvent.getAction();
        RadioButton localRadioButton = (RadioButton) paramView;
        boolean bool = localRadioButton.isChecked();
        if (i == 0)
            localRadioButton.setTag(Boolean.valueOf(bool));
        return false;
    }
}
