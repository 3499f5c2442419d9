/*
 * Copies a chat row's text to the system clipboard on long press and shows a centered confirmation
 * toast. Empty text is skipped, and any exception during the copy is swallowed.
 */
package com.fenvovan.ktv.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;

class CopyOnLongClickListener implements View.OnLongClickListener {
  SongQueueAdapter adapter;
  SongQueueAdapter.TextViewHolder holder;

  CopyOnLongClickListener(SongQueueAdapter adapter, SongQueueAdapter.TextViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public boolean onLongClick(View view) {
    try {
      String text = holder.textView.getText().toString();
      if (!TextUtils.isEmpty(text)) {
        // The clipboard service comes from the application context, so copying does not depend on
        // which activity hosts the view.
        ClipboardManager cm = (ClipboardManager) AppApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("copy", text));
        ToastUtil.showShort(R.string.copy_over, Gravity.CENTER);
      }
    } catch (Exception ignore) {

    }
    // Returning false leaves the long press unconsumed.
    return false;
  }
}
