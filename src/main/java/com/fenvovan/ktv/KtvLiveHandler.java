/*
 * Dispatches presenter messages by their what code. Code 1 carries a comma-separated play state
 * that is forwarded to roomApi. Code 2 advances the red envelope queue, and code 3 drives a
 * three-second countdown by reposting itself every second. Code 4 adds a red envelope and shows
 * the queue size.
 */
package com.fenvovan.ktv;

import android.os.Handler;
import android.os.Message;

import com.fenvovan.model.gson.RedEnvelopesInfo;

class KtvLiveHandler extends Handler {

    final KtvLiveRoomPresenter presenter;
    KtvLiveHandler(KtvLiveRoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 1: {
                // Expects volume,currentTime,duration,tagId,status, e.g. "80,1500,240000,7,1"; a
                // short or non-numeric string throws out of handleMessage.
                String[] array = msg.obj.toString().split(",");
                int volume = Integer.parseInt(array[0]);
                long currentTime = Long.parseLong(array[1]);
                long duration = Long.parseLong(array[2]);
                int tagId = Integer.parseInt(array[3]);
                int status = Integer.parseInt(array[4]);
                if (presenter.roomApi != null) {
                    presenter.roomApi.updatePlayState(status, volume, currentTime, duration, tagId);
                }
                break;
            }
            case 2: {
                // Only the text "true" in any case gives true; the countdown tasks post Boolean
                // objects here.
                boolean firstTask = Boolean.parseBoolean(msg.obj.toString());
                presenter.handleRedEnvelopeQueue(firstTask);
                break;
            }
            case 3: {
                if (presenter.isRoomClosed) {
                    break;
                }
                // Elapsed ms, floored at 0; e.g. 1200 ms gives countdown 3-1 = 2, and from 3000 ms
                // the envelope is shown and no further tick is posted.
                long c = Math.max(0, System.currentTimeMillis() - presenter.redEnvelopeTimerStart);
                int countdown = (int) (3 - (c / 1000));
                presenter.onRedEnvelopeTick(countdown);
                if (c >= 3 * 1000) {//倒數結束
                    presenter.isRedEnvelopeTaskScheduled = false;
                    presenter.showRedEnvelope();
                } else {
                    sendEmptyMessageDelayed(3, 1000);
                }
                break;
            }
            case 4: {
                RedEnvelopesInfo egg = (RedEnvelopesInfo) msg.obj;
                presenter.addRedEnvelope(egg, true);

                if (presenter.roomView != null) {
                    presenter.roomView.showStatusToast(presenter.getRedEnvelopeQueueSize());
                }
                break;
            }
        }
    }
}
