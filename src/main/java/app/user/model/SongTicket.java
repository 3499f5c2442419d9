/*
 * Plain data holder for a song ticket; toString prints every field on one line, e.g. { uid:1,
 * songId:2, times:3,leftTimes:4 maixuId:5, info:x }.
 */
package app.user.model;

public class SongTicket {
    public int uid;         // 玩家uid
    public int leftTimes;   // 剩余点歌次数
    public int songId;
    public int times;
    public int maixuId;     //麦序卡id
    public String info;

    @Override
    public String toString() {
        return String.format("{ uid:%d, songId:%d, times:%d,leftTimes:%d maixuId:%d, info:%s }",
                uid, songId, times, leftTimes, maixuId, info);
    }
}
