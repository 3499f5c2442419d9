/*
 * Jumps the presenter's judge display to the tapped avatar, whose index is read from the view tag
 * stored under R.id.ll_avatar1, after stopping the automatic rotation.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.R;

class AvatarClickListener implements View.OnClickListener {
	final SongDetailPresenter owner;

	AvatarClickListener(SongDetailPresenter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.stopJudgeRotation();
		int index = (Integer) v.getTag(R.id.ll_avatar1);
		owner.judgeIndex = index;
		owner.showJudgeInfo();
		owner.judgeRefreshing = false;
		owner.checkJudgeCount();
	}
}
