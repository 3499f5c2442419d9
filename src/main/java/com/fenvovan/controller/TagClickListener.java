/*
 * Switches the SongDetailPresenter to the judge entry stored in the view's tag: it stops rotation,
 * shows that entry, clears the refreshing flag and rechecks the count.
 */
package com.fenvovan.controller;

import android.view.View;

class TagClickListener implements View.OnClickListener {
    final SongDetailPresenter owner;

    TagClickListener(SongDetailPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.stopJudgeRotation();

        // The view's tag must be an Integer.
        this.owner.judgeIndex = ((Integer) view.getTag()).intValue();
        this.owner.showJudgeInfo();
        this.owner.judgeRefreshing = false;
        this.owner.checkJudgeCount();
    }
}
