/*
 * Turns a choice in a comment's pop-up menu into an action on the owning presenter. The first
 * entry stores the comment's list position in replyPosition and asks the song manager to delete
 * that comment by id. The second entry resets replyPosition to -1, and any other index is ignored.
 */
package com.fenvovan.controller;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.model.CommentInfo;

class CommentMenuListener implements AttenDialogFragment.OnAttenItemClickListener{
        final SongDetailPresenter owner;
        final int position;
        final CommentInfo comment;

        CommentMenuListener(SongDetailPresenter owner, int position, CommentInfo comment) {
            this.owner = owner;
            this.position = position;
            this.comment = comment;
        }

        @Override
        public void onItemClick(ViewGroup attachInfo, View itemView, int index, Parcelable data) {
            switch (index) {
                case 0:
                    owner.replyPosition = position;
                    owner.songManager.deleteComment(comment.id);
                    break;
                case 1:
                    owner.replyPosition = -1;
                    break;
            }
        }

    }
