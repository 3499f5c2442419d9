/*
 * Connects the category view, the artist model and the song-search navigator. Loads go to the
 * model, and the model's results and errors come back through its callback methods, which pass
 * them to the view unchanged. Filtering runs synchronously on the list the model has stored for a
 * type.
 */
package com.fenvovan.singer;

import com.fenvovan.singer.pinyin.PinyinSortKey;

import java.util.ArrayList;
import java.util.List;

public class SingerCategoryPresenterImpl implements SingerCategoryPresenter, SingerModel.SingerModelCallback {
    /**
     * A single buffer reused for filter results. It is cleared on each non-empty filter, so the
     * list object already given to the view changes on the next search.
     */
    private ArrayList<PinyinSortKey> artists;
    private SearchSongController navigator;
    private SingerModel model;
    private SingerCategoryView view;

    public SingerCategoryPresenterImpl(SingerCategoryView activity, SingerModel model, SearchSongController navigator) {
        this.view = activity;
        this.model = model;
        this.navigator = navigator;
        // destroy calls release, which also clears this callback in the model.
        this.model.setCallback(this);
        this.artists = new ArrayList();
    }

    public void loadCategory(int type) {
        // Type 0 is built from hot songs. Other types are fetched per category and may be answered
        // from the model's memory.
        if (type == 0) {
            this.model.loadHotArtists();
        } else {
            this.model.loadArtists(type);
        }
    }

    public List<PinyinSortKey> getArtists(int type) {
        return this.model.getArtists(type);
    }

    /**
     * Nothing loads until the fragment asks for a category.
     */
    public void start() {
    }

    public void destroy() {
        this.model.release();
    }

    public void filterArtists(String keyword, int type) {
        // Null and empty keywords both mean no filter, which shows the full stored list.
        if (keyword == null || keyword.length() == 0) {
            keyword = "";
        }
        int i;
        if (keyword.length() > 0) {
            List<PinyinSortKey> list = this.model.getArtists(type);
            this.artists.clear();
            // The stored list is null when the type has not loaded yet. Nothing is then added, and
            // the empty state is shown.
            for (i = 0; list != null && i < list.size(); i++) {
                if (((PinyinSortKey) list.get(i)).match(keyword) != null) {
                    this.artists.add((PinyinSortKey) list.get(i));
                }
            }
            this.view.showArtists(type, this.artists);
            if (this.artists.size() == 0 && this.view != null) {
                this.view.showEmptyState();
                return;
            }
            return;
        }
        // The model's list is passed directly here and is null if the type never loaded.
        this.view.showArtists(type, this.model.getArtists(type));
    }

    public void openArtist(String name) {
        this.navigator.search(name);
    }

    public void onArtistsLoaded(int type, List<PinyinSortKey> artists) {
        this.view.showArtists(type, artists);
    }

    public void onError(int type, int code, String message) {
        this.view.showMessage(type, message, code);
    }
}
