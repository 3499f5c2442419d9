// Stand-in for the ZEGO Express SDK's IZegoMediaPlayerLoadResourceCallback: no voice engine here, so it is never
// called.
package im.zego.zegoexpress.callback;

public interface IZegoMediaPlayerLoadResourceCallback {
    void onLoadResourceCallback(int errorCode);
}
