/*
 * Page loader that supplies the fixed music-box category list: three voice-ranking entries for
 * today, 7 days and 30 days, plus a random-listen entry. Each title comes from the fragment's
 * string resources.
 */
package com.fenvovan.musicbox;

import com.fenvovan.R;
import com.fenvovan.model.MusicBoxItem;
import com.fenvovan.model.source.PageLoader;

import java.util.ArrayList;
import java.util.List;

class MusicBoxCategoryLoader extends PageLoader<MusicBoxItem> {
    final MusicBoxFragment fragment;

    MusicBoxCategoryLoader(MusicBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List<MusicBoxItem> loadPage(int page) {
        List<MusicBoxItem> items = new ArrayList<>();
        items.add(new MusicBoxItem("songeval._theVoiceList", fragment.getString(R.string.music_box_good_voice_today), "day"));
        items.add(new MusicBoxItem("songeval._theVoiceList", fragment.getString(R.string.music_box_good_voice_7day), "week"));
        items.add(new MusicBoxItem("songeval._theVoiceList", fragment.getString(R.string.music_box_good_voice_30day), "month"));
        items.add(new MusicBoxItem("judge._getJudgeSongList", fragment.getString(R.string.music_box_random_listen), null));
        return items;
    }
}
