// Stand-in for the ZEGO Express SDK's IZegoEventHandler: no voice engine here, so none of these is ever called.
package im.zego.zegoexpress.callback;

import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoStream;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class IZegoEventHandler {

    public void onCapturedSoundLevelUpdate(float soundLevel) {
    }

    public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevels) {
    }

    public void onPlayerSyncRecvSEI(String streamID, byte[] data) {
    }

    public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
    }
}
