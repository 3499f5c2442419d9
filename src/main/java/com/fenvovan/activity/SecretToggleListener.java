/*
 * Keeps allPersonCheckBox opposite to the toggled box. It disables focusedPersonCheckBox while the
 * toggled box is checked and enables it when unchecked.
 */
package com.fenvovan.activity;

import android.widget.CompoundButton;

class SecretToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SecretActivity activity;

    SecretToggleListener(SecretActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked is called only when the states match, so the other box is never set to a
        // state it already holds.
        if (activity.allPersonCheckBox.isChecked() == isChecked) {
            activity.allPersonCheckBox.setChecked(!isChecked);
        }

        if (!isChecked) {
            activity.focusedPersonCheckBox.setEnabled(true);
        } else {
            activity.focusedPersonCheckBox.setEnabled(false);
        }
    }
}
