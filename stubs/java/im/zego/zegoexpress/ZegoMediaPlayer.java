// Stand-in for the ZEGO Express SDK's ZegoMediaPlayer: no voice engine here; the engine hands none out, and one
// would load and play nothing.
package im.zego.zegoexpress;

import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.constants.ZegoMediaPlayerAudioChannel;
import im.zego.zegoexpress.entity.ZegoVoiceChangerParam;

public class ZegoMediaPlayer {

    ZegoMediaPlayer() {
    }

    public void setEventHandler(IZegoMediaPlayerEventHandler handler) {
    }

    public void loadResource(String path, IZegoMediaPlayerLoadResourceCallback callback) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void enableAux(boolean enable) {
    }

    public void enableRepeat(boolean enable) {
    }

    public void setVolume(int volume) {
    }

    public void setVoiceChangerParam(ZegoMediaPlayerAudioChannel audioChannel, ZegoVoiceChangerParam param) {
    }

    /** Playing position in milliseconds. */
    public long getCurrentProgress() {
        return 0;
    }
}
