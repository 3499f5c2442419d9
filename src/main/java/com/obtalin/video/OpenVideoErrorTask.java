/*
 * Runnable that shows a short toast with the open-video error string; run does not use the decode
 * thread it holds.
 */
package com.obtalin.video;

import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;

class OpenVideoErrorTask implements Runnable {
  final VideoDecoder.DecodeThread target;

  OpenVideoErrorTask(VideoDecoder.DecodeThread target) {
    this.target = target;
  }

  @Override
  public void run() {
    ToastUtil.showShort(R.string.open_video_exception);
  }
}
