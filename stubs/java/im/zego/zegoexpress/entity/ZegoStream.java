// Stand-in for the ZEGO Express SDK's ZegoStream (no voice engine here): a stream in a room.
package im.zego.zegoexpress.entity;

public class ZegoStream {
    public ZegoUser user;
    public String streamID;
}
