/*
 * Streams this user's voice while they hold the presenter role, and plays the presenter's voice
 * otherwise. setPresenterUid compares the uid with the user's own; a different uid starts
 * sendQueue, which pulls presenter frames from the room manager through PresenterBridge. As
 * presenter, startTalking lazily creates a VoiceRecorder whose onVoiceData copies each chunk into
 * a pooled array and posts a VoiceSendTask to handler. reset tears down the recorder, the pool and
 * sendQueue.
 */
package com.fenvovan.ktv.buffer;

import android.os.Handler;

import com.fenvovan.api.UserInfoManager;
import com.fenvovan.audio.VoiceMoveCalc;
import com.fenvovan.audio.VoiceRecorder;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.util.PriorityObjectPool;
import com.utils.AppLog;

public class KtvPresenter implements VoiceMoveCalc.Listener {
    private VoiceMoveCalc recorder;
    private boolean talking = false;
    private int presenterUid;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * object, so every VoiceSendTask runs on that thread.
     */
    private Handler handler = new Handler();
    private KtvQueueController session;
    KtvRoomManager ktvManager;
    PriorityObjectPool<byte[]> byteBufferPool;
    private int myUid;
    private SoundPlayer sendQueue;

    public KtvPresenter() {
        session = KtvQueueController.peekInstance();
        ktvManager = KtvRoomManager.getInstanceIfCreated();
        myUid = UserInfoManager.getInstance().getMyUid();
        presenterUid = 0;
        byteBufferPool = new ByteArrayPool(this);

        sendQueue = new SoundPlayer(new PresenterBridge(this));
    }

    private boolean isPresenter() {
        return presenterUid == myUid;
    }

    /**
     * Pauses rather than stops, so the recorder is kept and startTalking can start it again
     * without another prepare.
     */
    private void stopRecording() {
        if (!talking)
            return;

        talking = false;
        if (recorder != null) {
            recorder.pause();
        }
    }

    public void reset() {
        presenterUid = 0;
        stopRecording();
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }

        if (byteBufferPool != null) {
            byteBufferPool.clear();
            byteBufferPool = null;
        }

        if (sendQueue != null) {
            sendQueue.stopPlayThread();
            sendQueue = null;
        }
    }


    public void startTalking() {
        if (!isPresenter()) {
            AppLog.errorf("KtvPresenter", "unable to startTalking, presenterUid:%d,myUid:%d", presenterUid, myUid);
            return;
        }

        if (talking)
            return;

        // The recorder is created and prepared only on first use, or after stop() has dropped it.
        if (recorder == null) {
            recorder = new VoiceRecorder(44100, 2, 1024);
            recorder.setListener(this);
            recorder.prepare();
        }
        talking = true;
        recorder.start();
    }

    public void stopTalking() {
        stopRecording();
    }

    public void stop() {
        stopRecording();

        // Unlike stopTalking, this drops the recorder; a user who is presenter also hands the role
        // back through the session.
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
        if (isPresenter()) {
            session.giveUpPresenter();
        }
    }

    public boolean isTalking() {
        return talking;
    }

    public void setPresenterUid(int presenterUid) {
        this.presenterUid = presenterUid;

        if (!isPresenter()) {
            sendQueue.startPlayThread();
        }
    }


    public void setPresenterUidAndSync(int presenterUid) {
        this.presenterUid = presenterUid;

        if (!isPresenter()) {
            sendQueue.startPlayThread();
        }
    }

    @Override
    public void onVoiceData(VoiceMoveCalc calc, byte[] pcm, int size) {
        sendVoice(pcm, size);
    }

    private void sendVoice(byte[] pcm, int size) {
        // After reset the pool is null, so voice data is discarded.
        if (byteBufferPool == null) {
            return;
        }
        byte[] packet = byteBufferPool.acquire(size);
        // The copy gives the posted task its own array, separate from the pcm array passed in by
        // the recorder.
        System.arraycopy(pcm, 0, packet, 0, size);
        handler.post(new VoiceSendTask(this, packet));
    }

    public void resetPresenter(int presenterUid) {
        this.presenterUid = 0;
        sendQueue.stopPlayThread();
        ktvManager.recyclePresenterVoice();
    }

    public void onVoiceLevel(int level) {


    }
}
