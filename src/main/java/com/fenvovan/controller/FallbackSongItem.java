package com.fenvovan.controller;

import com.fenvovan.model.source.SongListLoader;

/**
 * Song list loader that never reports a next page, whatever it is built with: the list is one page.
 */
class FallbackSongItem extends SongListLoader
{
    final SongTabController owner;

    FallbackSongItem(SongTabController owner, String firstText, String secondText, int number, boolean flag)
    {
        super(firstText, secondText, number, flag);
        this.owner = owner;
    }

    @Override
    public boolean hasMore()
    {
        return false;
    }
}
