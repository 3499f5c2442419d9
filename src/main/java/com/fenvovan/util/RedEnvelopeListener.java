/*
 * Callbacks for click, long-click and checked-state events on a view showing a RedEnvelopesInfo.
 * The check callback also returns a boolean to its caller.
 */
package com.fenvovan.util;

import android.view.View;

import com.fenvovan.model.gson.RedEnvelopesInfo;

public interface RedEnvelopeListener {
    void onRedEnvelopeClick(View v, RedEnvelopesInfo envelope);
    void onRedEnvelopeLongClick(View v, RedEnvelopesInfo envelope);
    boolean onRedEnvelopeCheck(View buttonView, boolean isChecked, RedEnvelopesInfo envelope);
}
