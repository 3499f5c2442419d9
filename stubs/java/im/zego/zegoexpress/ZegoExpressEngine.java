// Stand-in for the ZEGO Express SDK's ZegoExpressEngine: no voice engine or ZEGO server here, so rooms, streams,
// effects and recording do nothing, no media player is handed out and no event is ever reported; only the mute
// switches are remembered.
package im.zego.zegoexpress;

import android.app.Application;

import im.zego.zegoexpress.callback.IZegoDataRecordEventHandler;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoANSMode;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoVoiceChangerPreset;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoAudioFrameParam;
import im.zego.zegoexpress.entity.ZegoDataRecordConfig;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoReverbAdvancedParam;
import im.zego.zegoexpress.entity.ZegoUser;

public class ZegoExpressEngine {
    private static ZegoExpressEngine engine;

    private boolean microphoneMuted;
    private boolean speakerMuted;

    private ZegoExpressEngine() {
    }

    /**
     * Gives a fixed string, whereas the SDK returns the version of its own library.
     */
    public static String getVersion() {
        return "stand-in";
    }

    public static void setEngineConfig(ZegoEngineConfig config, Application application) {
    }

    /**
     * The profile and eventHandler are not kept, so no event ever reaches the handler, unlike in
     * the SDK; a second call hands back the same engine.
     */
    public static synchronized ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        if (engine == null) {
            engine = new ZegoExpressEngine();
        }
        return engine;
    }

    public static synchronized ZegoExpressEngine getEngine() {
        return engine;
    }

    /**
     * Calls the callback at once, before returning, whereas the SDK tears the engine down
     * asynchronously and calls back later.
     */
    public static synchronized void destroyEngine(IZegoDestroyCompletionCallback callback) {
        engine = null;
        if (callback != null) {
            callback.onDestroyCompletion();
        }
    }

    public void enableDebugAssistant(boolean enable) {
    }

    public void loginRoom(String roomID, ZegoUser user) {
    }

    public void logoutRoom(String roomID) {
    }

    public void startPublishingStream(String streamID) {
    }

    public void stopPublishingStream() {
    }

    public void startPlayingStream(String streamID) {
    }

    public void stopPlayingStream(String streamID) {
    }

    public void setPlayStreamBufferIntervalRange(String streamID, int minBufferInterval, int maxBufferInterval) {
    }

    /**
     * Only stores the flag for isMicrophoneMuted; no audio is captured either way.
     */
    public void muteMicrophone(boolean mute) {
        microphoneMuted = mute;
    }

    public boolean isMicrophoneMuted() {
        return microphoneMuted;
    }

    public void muteSpeaker(boolean mute) {
        speakerMuted = mute;
    }

    public boolean isSpeakerMuted() {
        return speakerMuted;
    }

    public void enableCamera(boolean enable) {
    }

    public void setAudioConfig(ZegoAudioConfig config) {
    }

    public void setCaptureVolume(int volume) {
    }

    public void enableAEC(boolean enable) {
    }

    public void enableAGC(boolean enable) {
    }

    public void enableANS(boolean enable) {
    }

    public void enableTransientANS(boolean enable) {
    }

    public void setANSMode(ZegoANSMode mode) {
    }

    public void enableHeadphoneMonitor(boolean enable) {
    }

    public void setHeadphoneMonitorVolume(int volume) {
    }

    public void setReverbPreset(ZegoReverbPreset preset) {
    }

    public void setReverbAdvancedParam(ZegoReverbAdvancedParam param) {
    }

    public void setVoiceChangerPreset(ZegoVoiceChangerPreset preset) {
    }

    public void startSoundLevelMonitor() {
    }

    public void sendSEI(byte[] data) {
    }

    public void startAudioDataObserver(int observerBitMask, ZegoAudioFrameParam param) {
    }

    public void stopAudioDataObserver() {
    }

    public void setDataRecordEventHandler(IZegoDataRecordEventHandler eventHandler) {
    }

    public void startRecordingCapturedData(ZegoDataRecordConfig config, ZegoPublishChannel channel) {
    }

    public void stopRecordingCapturedData(ZegoPublishChannel channel) {
    }

    /** Null: no media player can be created without the engine, as when the SDK runs out of players. */
    public ZegoMediaPlayer createMediaPlayer() {
        return null;
    }

    public void destroyMediaPlayer(ZegoMediaPlayer mediaPlayer) {
    }

    public ZegoAudioEffectPlayer createAudioEffectPlayer() {
        return new ZegoAudioEffectPlayer();
    }
}
