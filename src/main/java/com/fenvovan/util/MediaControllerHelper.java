/*
 * Controls two PlayerController models held by AppApplication: selectPlayer maps true to the guest
 * model and false to the account model. It pauses them and announces the change on the default
 * EventBus. It also adds song lists to the playlist of the account model's player engine.
 */
package com.fenvovan.util;

import com.fenvovan.AppApplication;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.model.PlayerController;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.WorkInfo;
import com.fenvovan.player.PlayerListener;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MediaControllerHelper {


    /**
     * Each controller that has a listener is paused, and a missing controller or listener is
     * skipped. Event 2061, with a null payload, is posted only when notify is true.
     */
    public static void pauseAllPlayers(boolean notify) {
        PlayerController model = selectPlayer(false);
        if(model != null){
            PlayerListener state = model.getPlayerListener();
            if(state != null){
                state.getPlayerControl().pause();
            }
        }
        model = selectPlayer(true);
        if(model != null){
            PlayerListener state = model.getPlayerListener();
            if(state != null){
                state.getPlayerControl().pause();
            }
        }

        if (notify) {
            EventBus.getDefault().post(new EventMessage3(2061, null));
        }


    }

    public static void pausePlayback(boolean isVocal) {
        PlayerController ctl =  selectPlayer(isVocal);
        if(ctl != null){
            PlayerListener listener = ctl.getPlayerListener();
            if(listener != null){
                // The paused controller gets setPrepared(true) and the other gets
                // setPrepared(false). The other one changes only when the selected controller has
                // a listener.
                ctl.setPrepared(true);
                listener.getPlayerControl().pause();
                ctl = selectPlayer(!isVocal);
                if(ctl != null)
                    ctl.setPrepared(false);
                if(isVocal){
                    AppLog.error("MediaControllerHelper","暂停精曲播放");
                }else{
                    AppLog.error("MediaControllerHelper","暂停其他播放");
                }
            }else{
                AppLog.error("MediaControllerHelper", "Player is Empty");
            }
        }
        // This is posted even when no controller or listener was found. The payload is !isVocal,
        // so it is true after pausing the account-model player.
        EventBus.getDefault().post(new EventMessage3(2055, !isVocal));
    }

    private static PlayerController selectPlayer(boolean isVocal){
        if(isVocal)
            return AppApplication.getInstance().getGuestModel();
        else
            return AppApplication.getInstance().getAccountModel();
    }


    /**
     * Items may be SongSummary, or WorkInfo, whose song field is used. Other types, null items and
     * null songs are skipped. Nothing happens for a null or empty list or a missing model or
     * engine. Songs are appended in list order, and the playlist is checked for null for each
     * item.
     */
    public static<T> void addSongsToPlaylist(List<T> songs) {

        AppLog.error("MediaControllerHelper","notifyPlayerEngine");
        PlayerController model = AppApplication.getInstance().getAccountModel();
        if(model != null){
            PlayerEngine engine = model.getPlayerEngine();
            if(engine != null && songs != null && songs.size() > 0){
                int len = songs.size();
                T work;
                for(int i=0 ; i<len ; ++i){
                    work = songs.get(i);
                    SongSummary song = null;
                    if(work instanceof SongSummary)
                        song = (SongSummary)work;
                    else if(work instanceof WorkInfo)
                        song = ((WorkInfo) work).song;
                    if(song != null &&  engine.getPlaylist() != null)
                        engine.getPlaylist().addSongSummary(song);
                }
            }
        }
    }

}
