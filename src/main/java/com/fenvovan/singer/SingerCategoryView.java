/*
 * Screen side of the singer category flow. Lists and errors carry the category type, so each can
 * be matched to its category index.
 */
package com.fenvovan.singer;

import com.fenvovan.singer.pinyin.PinyinSortKey;
import com.utils.ValueCallback;

import java.util.List;

public interface SingerCategoryView extends ValueCallback<SingerCategoryPresenter> {
    void showMessage(int type, String message, int code);

    void showArtists(int type, List<PinyinSortKey> result);

    void showEmptyState();
}
