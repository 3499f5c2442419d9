/*
 * Holds a RedEnvelopesView, but its onClick ignores every click.
 */
package com.fenvovan.util;

import android.view.View;

/**
 * Click listener for red envelope view.
 */
class RedEnvelopeClickListener implements View.OnClickListener {
    final RedEnvelopesView envelopeView;

    RedEnvelopeClickListener(RedEnvelopesView envelopeView) {
        this.envelopeView = envelopeView;
    }

    @Override
    public void onClick(View view) {
    }
}
