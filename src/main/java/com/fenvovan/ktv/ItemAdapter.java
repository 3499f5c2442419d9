/*
 * Contract for list adapters exposing item count, view type, a user id per position, and a click
 * listener.
 */
package com.fenvovan.ktv;

import android.view.View;

public interface ItemAdapter {
    int getUserId(int i);
    int getCount();
    int getItemViewType(int pos);

    public interface ItemClickListener {
        public void onItemClick(int pos, View view);
    }

    public void setItemClickListener(ItemClickListener l);
}
