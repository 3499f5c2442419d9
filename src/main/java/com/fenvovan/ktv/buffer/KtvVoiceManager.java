/*
 * Fronts the karaoke audio for a room. It owns a KtvMicrophone for local music and singing, a
 * SoundPlayer fed by ManagerBridge with other users' voice from the room manager, and a
 * KtvPresenter for the presenter voice path. Most methods forward to one of these and skip any
 * that is null. Progress from both the microphone and the player arrives at onProgress and is
 * passed on to the listener set with setListener.
 */
package com.fenvovan.ktv.buffer;

import com.obtalin.audio.AudioMixer;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.widget.Callback;
import com.utils.AppLog;

public class KtvVoiceManager implements AudioMixer.ProgressListener {
    private static final String TAG = "b";

    private SoundPlayer player;
    private KtvPresenter presenter;
    private KtvMicrophone microPhone;

    KtvRoomManager manager;
    private boolean ready = false;
    private AudioMixer.ProgressListener listener;

    public KtvVoiceManager() {
        manager = KtvRoomManager.getInstanceIfCreated();
        microPhone = new KtvMicrophone();
        microPhone.setListener(this);
        player = new SoundPlayer(new ManagerBridge(this));
        player.setPlaybackListener(this);
        presenter = new KtvPresenter();
    }

    public void setMute(boolean isMute) {
        // Muting covers other users' voice playback and the music track; the microphone's recorder
        // is not touched.
        if (player != null) {
            player.setMuted(isMute);
        }

        if (microPhone != null) {
            microPhone.setMusicMuted(isMute);
        }
    }

    public boolean isTalking() {
        if (presenter != null) {
            return presenter.isTalking();
        }
        return false;
    }

    public void turnOver() {
        // turnOver and pause both only stop the playback thread, and resume restarts it.
        if (player != null) {
            player.stopPlayThread();
            AppLog.error(TAG, "onTurnOver():");
        }
    }

    public void pause() {
        if (player != null) {
            player.stopPlayThread();
        }
    }

    public void stop() {
        player.stopPlayThread();
        // With a null callback the microphone's shutdown still proceeds, but nothing is notified
        // when both of its sides finish.
        microPhone.powerOff(null);
    }

    public void resume() {
        player.startPlayThread();
    }

    public void startTalking() {
        if (presenter != null) {
            presenter.startTalking();
        }
    }

    public void stopTalking() {
        if (presenter != null) {
            presenter.stopTalking();
        }
    }

    public void powerOn(String musicPath, String originalPath, int songLength, int gainNominator) {
        // Unmutes the player before the microphone starts, which undoes an earlier setMute(true)
        // on playback.
        player.setMuted(false);
        microPhone.powerOn(musicPath, originalPath, songLength, gainNominator);
    }

    public void onPresenterChange(int presenterUid) {
        if (presenter != null) {
            presenter.onVoiceLevel(presenterUid);
        }
    }

    public void setPresenterUid(int presenterUid) {
        if (presenter != null) {
            // setPresenterUid and setTalkerUid both reach KtvPresenter, where any uid other than
            // the user's own starts the presenter playback thread.
            presenter.setPresenterUidAndSync(presenterUid);
        }
    }

    public void resetPresenter(int othersUid) {
        if (presenter != null) {
            presenter.resetPresenter(othersUid);
        }
    }

    /**
     * Only player and presenter are released; the microphone keeps running until powerOff.
     * Afterwards resume, stop and powerOn must not be called.
     */
    public void release() {
        if (player != null) {
            player.stopPlayThread();
            player = null;
        }

        if (presenter != null) {
            presenter.reset();
            presenter = null;
        }
    }

    public void setTalkerUid(int talkerUid) {

        if (presenter != null) {
            presenter.setPresenterUid(talkerUid);
        }

    }

    public void stopPresenter() {
        if (presenter != null) {
            presenter.stop();
        }
    }

    public void setReverb(int gainNominator) {
        if (microPhone != null) {
            // The value reaches SoundHandler through KtvMicrophone.setMixGain, which does nothing
            // before powerOn.
            microPhone.setMixGain(gainNominator);
        }
    }

    public void setRecordMute(boolean isMute) {

        if (microPhone != null) {
            microPhone.setRecordMute(isMute);
        }
    }

    public void setListener(AudioMixer.ProgressListener listener) {
        this.listener = listener;
    }

    public void powerOff(Callback<Integer> callback) {
        // The callback fires once, after the microphone's music and voice sides have both reported
        // done, or at once if the microphone was never powered on.
        microPhone.powerOff(callback);
    }

    @Override
    public void onProgress(int progress, int total) {
        if (listener != null) {
            listener.onProgress(progress,total);
        }
    }
}
