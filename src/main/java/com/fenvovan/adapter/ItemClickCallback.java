/*
 * Receives a row's tap or long press together with its adapter position.
 */
package com.fenvovan.adapter;

import android.view.View;

public interface ItemClickCallback {
    void onItemClick(View v, int position);

    boolean onItemLongClick(View v, int position);
}
