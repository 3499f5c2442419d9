/*
 * Opens the song info screen from a seat tap, passing that seat's mic volume and mute state
 * captured at bind time.
 */
package com.fenvovan.ktv.adapter;

import android.view.View;

import com.fenvovan.ktv.beans.KtvSeatInfo;
import com.fenvovan.util.Navigator;

class SeatClickListener implements View.OnClickListener{
  SingQueueAdapter adapter;
  KtvSeatInfo seat;

  SeatClickListener(SingQueueAdapter adapter, KtvSeatInfo seat) {
    this.adapter = adapter;
    this.seat = seat;
  }

  @Override
  public void onClick(View v) {
    Navigator.openSongInfoFromKtv(seat.micVolume, seat.muted);
  }
}
