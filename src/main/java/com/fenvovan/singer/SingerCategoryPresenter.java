/*
 * Presenter contract for the singer category screen. Every artist operation is keyed by an int
 * category type.
 */
package com.fenvovan.singer;

import com.fenvovan.singer.pinyin.PinyinSortKey;
import com.utils.Lifecycle;

import java.util.List;

public interface SingerCategoryPresenter extends Lifecycle {
    void loadCategory(int type);

    List<PinyinSortKey> getArtists(int type);

    void filterArtists(String keyword, int type);

    void openArtist(String name);
}
