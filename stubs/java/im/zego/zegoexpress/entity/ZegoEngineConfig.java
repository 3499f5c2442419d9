// Stand-in for the ZEGO Express SDK's ZegoEngineConfig (no voice engine here): advanced engine settings.
package im.zego.zegoexpress.entity;

import java.util.HashMap;

public class ZegoEngineConfig {
    public HashMap<String, String> advancedConfig = new HashMap<>();
}
