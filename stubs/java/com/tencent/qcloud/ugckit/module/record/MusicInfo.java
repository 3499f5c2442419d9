// Stand-in for Tencent UGCKit's MusicInfo (the module is not published): the backing track of a recording; times
// are in milliseconds.
package com.tencent.qcloud.ugckit.module.record;

public class MusicInfo {
    public String path;
    public String name;
    public int position;
    public float bgmVolume;
    public float videoVolume;
    public long startTime;
    public long endTime;
}
