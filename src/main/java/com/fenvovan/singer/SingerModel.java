/*
 * Artist data source for the category screen. The load methods return nothing; results arrive
 * later through the one registered callback, keyed by type. getArtists returns whatever has been
 * stored for a type so far.
 */
package com.fenvovan.singer;

import com.fenvovan.singer.pinyin.PinyinSortKey;

import java.util.List;

public interface SingerModel {
    void loadHotArtists();

    void loadArtists(int type);

    void setCallback(SingerModelCallback callback);

    List<PinyinSortKey> getArtists(int type);

    void release();

    public static interface SingerModelCallback {
        void onError(int type, int code, String message);

        void onArtistsLoaded(int type, List<PinyinSortKey> artists);
    }
}
