// Stand-in for AlphaPlayer's DataSource (no alpha-video renderer here): which video files to play; nothing here
// plays them, so they are not kept.
package com.ss.ugc.android.alpha_player.model;

public class DataSource {

    public DataSource setBaseDir(String baseDir) {
        return this;
    }

    /** scaleType is a ScaleType ordinal. */
    public DataSource setPortraitPath(String path, int scaleType) {
        return this;
    }

    public DataSource setLandscapePath(String path, int scaleType) {
        return this;
    }
}
