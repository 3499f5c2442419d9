/*
 * Acts on the option chosen in the options dialog for one comment row of a SongDetailPresenter,
 * updating the presenter's replyPosition first.
 */
package com.fenvovan.controller;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.model.CommentInfo;

class CommentOptionCallback implements AttenDialogFragment.OnAttenItemClickListener {
    final SongDetailPresenter owner;
    final int position;
    final CommentInfo comment;

    CommentOptionCallback(SongDetailPresenter owner, int position, CommentInfo comment) {
        this.owner = owner;
        this.position = position;
        this.comment = comment;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int which, Parcelable item) {
        switch (which) {

            // Choice 0 stores this row's position before asking the song manager to delete the
            // comment by its id.
            case 0:
                this.owner.replyPosition = position;
                this.owner.songManager.deleteComment(comment.id);
                break;
            // Choice 1 resets replyPosition to -1; any other choice does nothing.
            case 1:
                this.owner.replyPosition = -1;
                break;
        }
    }
}
