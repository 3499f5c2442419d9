/*
 * Forwards a click anywhere on a TipContentView to that view's retry listener, if one is set;
 * showErrorWithRetry installs it on the whole view.
 */
package com.fenvovan.family.views;

import android.view.View;

/**
 * 加载失败时点击重试
 */

class TipContentClickListener implements View.OnClickListener {
    final TipContentView view;

    TipContentClickListener(TipContentView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.listener != null) {
            view.listener.onTipButtonClick(v);
        }
    }
}
