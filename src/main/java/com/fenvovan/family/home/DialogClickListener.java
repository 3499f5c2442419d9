/*
 * A callback pair for a dialog's two buttons; each is given the dialog fragment and the clicked
 * view.
 */
package com.fenvovan.family.home;

import android.support.v4.app.DialogFragment;
import android.view.View;

public interface DialogClickListener {
    void onPositiveClick(DialogFragment fragment,View view);
    void  onNegativeClick(DialogFragment fragment,View view);
}
