/*
 * Click handler whose only action is to have the song adapter dismiss its dialog.
 */
package com.fenvovan.ktv.adapter;

import android.view.View;

class DismissOnClickListener implements View.OnClickListener {
  KtvSongAdapter adapter;

  DismissOnClickListener(KtvSongAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    adapter.dismissDialog();
  }
}
