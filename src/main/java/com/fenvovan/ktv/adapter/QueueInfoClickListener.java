package com.fenvovan.ktv.adapter;

import android.view.View;

class QueueInfoClickListener implements View.OnClickListener {
  SingQueueAdapter adapter;

  QueueInfoClickListener(SingQueueAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    // Leaves the queue through the adapter's queueInfo; that field must be set before any click.
    adapter.queueInfo.refreshFocusList();
  }
}
