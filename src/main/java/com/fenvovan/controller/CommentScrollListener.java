package com.fenvovan.controller;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page of comments when the list is scrolled down to its last rows, unless a
 * page is already loading or the last page has come.
 */
class CommentScrollListener extends RecyclerView.OnScrollListener {
    final SongDetailPresenter owner;

    CommentScrollListener(SongDetailPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || owner.loadingComments || owner.noMoreComments || owner.song == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            if (last >= manager.getItemCount() - 2) {
                owner.loadingComments = true;
                owner.songManager.listComments(owner.song.id, 20, owner.commentPage);
            }
        }
    }
}
