/*
 * Methods the presenter side calls to update the live room screen; the tasks in this package reach
 * it through presenter.roomView, sometimes after a null check.
 */
package com.fenvovan.ktv;

import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.ktv.beans.gson.KtvGiftInfo;
import com.fenvovan.ktv.beans.gson.PluginInfo;
import com.fenvovan.ktv.beans.message.RedPacketGetMessage;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.gson.RedEnvelopesInfo;
import com.utils.ValueCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * View half of the live room screen; the presenter is handed to it through ValueCallback.
 */
public interface KtvLiveView extends ValueCallback<KtvLivePresenter> {

    boolean isHost();

    void onExitRoom();

    void onEnterRoom();

    void updateCountdown(int countdown, int total);

    void showUserAction(String str, String text);

    void showNotice(int index, CharSequence str);

    void setSoundEffectEnabled(boolean enabled);

    void setMicStates(int ...light);

    /**
     * HeartbeatStepTask passes true on each heartbeat step, and MessageQueueTask passes false for
     * each queued uid other than the user's own.
     */
    void setSongPlaying(boolean playing);

    void setLoadingVisible(boolean visible);

    void setLevel(int level);

    void showTimer(int second);

    void setCameraEnabled(boolean enabled);

    /**
     * RoomTimeoutTask calls this with false, false, 0, two nulls and no roomId values once
     * updateIntervalMs has passed since lastShowTime, so implementations must accept an empty
     * varargs array.
     */
    void updateLiveState(boolean playing, boolean serving, int uid, String name, String icon, Object... roomId);

    void showRoomInfo(KtvRoomInfo roomInfo);

    void clearScreen();

    void showSettings();

    void showUserMessage(int level, String nickname, String message);

    /**
     * Called when the lyric download fails, after the partial lyric file is deleted.
     */
    void hideBottomBar();

    void updateVideoRect(int dx, int dy, int width, int height);

    void setSeatStates(int ...states);

    void showGift(KtvGiftInfo info);

    void showRedEnvelopeCount(int state, RedEnvelopesInfo egg);

    void showPlugins(ArrayList<PluginInfo> plugins);

    void showGuide();

    void setBalance(long count);

    int getViewerCount();

    void showUserJoin(UserInfo userInfo, String accompany);

    void onSongDownloaded(File file, boolean reverb, SongInfo songInfo);

    void showRoomList(List<KtvRoomInfo> rooms);

    boolean isSongEnded();

    String getRoomCode();

    /**
     * Receives the presenter's red envelope queue size right after an envelope is added.
     */
    void showStatusToast(int count);

    void showRoomStatus(RedPacketGetMessage record);

    int getCurrentSeat();

    void showHelp();

    void showScore(int second);
}
