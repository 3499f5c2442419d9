package com.fenvovan.controller;

import com.fenvovan.model.source.SongListLoader;

/**
 * Song list loader that always reports itself as not online, whatever it is built with.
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
    public boolean isOnline()
    {
        return false;
    }
}
