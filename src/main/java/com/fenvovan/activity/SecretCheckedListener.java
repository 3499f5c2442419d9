/*
 * Sets the privacy value from one checkbox and keeps the two privacy checkboxes opposite to each
 * other.
 */
package com.fenvovan.activity;

import android.widget.CompoundButton;

class SecretCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SecretActivity activity;

    SecretCheckedListener(SecretActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked sets privacy 0 and disables allPersonCheckBox. Unchecked sets privacy 1 and
        // enables it.
        if (isChecked) {
            activity.setPrivacy(0);
            activity.allPersonCheckBox.setEnabled(false);
        } else {
            activity.setPrivacy(1);
            activity.allPersonCheckBox.setEnabled(true);
        }
        // focusedPersonCheckBox is flipped only when it matches isChecked. For example, isChecked
        // true with the focused box checked sets that box to unchecked.
        if (activity.focusedPersonCheckBox.isChecked() == isChecked) {
            activity.focusedPersonCheckBox.setChecked(!isChecked);
        }
    }
}
