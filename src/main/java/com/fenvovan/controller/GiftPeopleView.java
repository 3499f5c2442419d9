package com.fenvovan.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.utils.ValueCallback;

/**
 * The definition of a view to display a list of the income and giving people.
 */
public interface GiftPeopleView extends ValueCallback<GiftPeopleListPresenter> {
    /**
     * Sets the mode of the list.
     */
    void setMode(PullToRefreshBase.Mode mode);

    /**
     * Sets an adapter for the gift people list.
     */
    void setAdapter(RecyclerView.Adapter adapter);

    /**
     * Displays details related to the specified song.
     * @param songName the name of the song.
     * @param singerAvatarUrl the url of the avatar of the singer.
     * @param singerName the name of the singer.
     * @param formattedAmount the formatted total amount.
     */
    void showSongInfo(String songName, String singerAvatarUrl, String singerName,
                      String formattedAmount);

    /**
     * Gets the context where this view locates.
     */
    Context getContext();

    /**
     * Hides the loading indicator.
     */
    void hideLoading();
}
