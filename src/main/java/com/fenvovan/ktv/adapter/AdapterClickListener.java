/*
 * Forwards a click on a bound avatar to the adapter's item listener, with the position captured
 * when the row was bound.
 */
package com.fenvovan.ktv.adapter;

import android.view.View;

class AdapterClickListener implements View.OnClickListener {
  BaseRecyclerAdapter adapter;
  int position;

  AdapterClickListener(BaseRecyclerAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    adapter.itemClickListener.onItemClick(position, v);
  }
}
