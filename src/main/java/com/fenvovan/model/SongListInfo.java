/*
 * A named list of songs; the no-argument constructor leaves both name and songs null.
 */
package com.fenvovan.model;

import java.util.List;

public class SongListInfo {
    public List<SongInfo> songs;
    public String name;

    public SongListInfo(String name,List<SongInfo> songs){
        this.songs = songs;
        this.name = name;
    }
    public SongListInfo(){

    }
}
