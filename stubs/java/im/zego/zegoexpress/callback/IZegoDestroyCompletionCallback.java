// Stand-in for the ZEGO Express SDK's IZegoDestroyCompletionCallback: told when destroyEngine has finished.
package im.zego.zegoexpress.callback;

public interface IZegoDestroyCompletionCallback {
    void onDestroyCompletion();
}
