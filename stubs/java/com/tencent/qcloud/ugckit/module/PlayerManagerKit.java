// Stand-in for Tencent UGCKit's PlayerManagerKit (the module is not published): no video player here, so play and
// pause do nothing and no play state is ever reported.
package com.tencent.qcloud.ugckit.module;

public class PlayerManagerKit {
    private static final PlayerManagerKit INSTANCE = new PlayerManagerKit();

    public interface OnPlayStateListener {
        void onPlayStateStart();

        void onPlayStateResume();

        void onPlayStatePause();

        void onPlayStateStop();
    }

    public static PlayerManagerKit getInstance() {
        return INSTANCE;
    }

    public void playVideo(boolean isFromResume) {
    }

    public void pausePlay() {
    }

    public void addOnPlayStateLitener(OnPlayStateListener listener) {
    }

    public void removeOnPlayStateListener(OnPlayStateListener listener) {
    }
}
