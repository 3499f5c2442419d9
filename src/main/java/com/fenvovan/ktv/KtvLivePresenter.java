package com.fenvovan.ktv;

import com.fenvovan.ktv.live.LiveStatus;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.model.gson.RedEnvelopesInfo;
import com.utils.Lifecycle;

/**
 * Presenter half of the live room screen. KtvLiveView receives an instance through its
 * ValueCallback type, and this interface also carries the Lifecycle callbacks it extends.
 */
public interface KtvLivePresenter extends Lifecycle {

    void setRoomInfo(KtvRoomInfo roomInfo);

    void onSongEvent(int type, LiveStatus status);

    boolean isMuted();

    void setMicEnabled(boolean enabled);

    void showMessage(String message);

    void setCountdown(int second);

    void finishLive();

    void refresh();

    boolean isPlaying();

    void showToast(String toast);

    void setFullscreen(boolean fullscreen);

    boolean isConnected();

    void showRedEnvelope(RedEnvelopesInfo egg);

    void setShowing(boolean showing);

    long getServerTime();

    void onRedEnvelopeResult(RedEnvelopesInfo egg);

    void release();

    void setEnabled(boolean enabled);

    KtvRoomInfo getRoomInfo();

    void setServerTime(long currentTime);

    void reload();

    void dismissDialog();

    void pause();

    void showPraise();

    void start3();

    void stop();

    void clearQueue();
}
