package com.fenvovan.model;

/**
 * One entry of the music box's category list: the command that fetches its songs, the title shown
 * for it and the command's parameter (null when it takes none).
 */
public class MusicBoxItem {
    public final String cmd;
    public final String title;
    public final String param;

    public MusicBoxItem(String cmd, String title, String param) {
        this.cmd = cmd;
        this.title = title;
        this.param = param;
    }
}
