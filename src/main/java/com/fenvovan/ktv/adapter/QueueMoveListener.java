/*
 * Maps menu ids 0 to 3 to moves of the row at the bound position. Ids 0 and 1 show a toast instead
 * when isTopTwo holds, and ids 2 and 3 do so when isLastPosition holds. Other ids do nothing. Each
 * move passes a target index and the bound position to setSongPosition.
 */
package com.fenvovan.ktv.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.util.ToastUtil;

class QueueMoveListener implements AttenDialogFragment.OnAttenItemClickListener {
  SingQueueAdapter adapter;
  int position;

  QueueMoveListener(SingQueueAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onItemClick(ViewGroup parent, View view, int id, Parcelable data) {

    switch (id) {
      case 0:
        if (adapter.isTopTwo(position)) {
          ToastUtil.showShort(R.string.top_in_queue);
        } else {
          adapter.setSongPosition(0, position);
        }
        break;
      case 1:
        if (adapter.isTopTwo(position)) {
          ToastUtil.showShort(R.string.top_in_queue);
        } else {
          // For example, position 5 passes target 3.
          adapter.setSongPosition(position - 2, position);
        }
        break;
      case 2:
        if (adapter.isLastPosition(position)) {
          ToastUtil.showShort(R.string.bottom_in_queue);
        } else {
          adapter.setSongPosition(position, position);
        }
        break;
      case 3:
        if (adapter.isLastPosition(position)) {
          ToastUtil.showShort(R.string.bottom_in_queue);
        } else {
          // With 10 rows, the target is 8.
          adapter.setSongPosition(adapter.getCount() - 2, position);
        }
        break;
    }

  }
}
