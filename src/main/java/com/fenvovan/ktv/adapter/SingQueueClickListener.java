/*
 * Forwards a queue row click with its bound position, and does nothing when no listener is set.
 */
package com.fenvovan.ktv.adapter;

import android.view.View;

class SingQueueClickListener implements View.OnClickListener{
  SingQueueAdapter adapter;
  int position;

  SingQueueClickListener(SingQueueAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    if (adapter.listener != null){
      adapter.listener.onItemClick(position, v);
    }
  }
}
