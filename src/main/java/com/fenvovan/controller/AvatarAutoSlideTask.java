/*
 * Moves SongDetailPresenter's judge index to the next entry, wrapping to 0 after the last one,
 * then redraws it; it skips all of this while judgeRefreshing is set.
 */
package com.fenvovan.controller;

class AvatarAutoSlideTask implements Runnable {
	final SongDetailPresenter owner;

	AvatarAutoSlideTask(SongDetailPresenter owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.judgeRefreshing) return;
		if (owner.judgeIndex < owner.judgeInfos.size() - 1) {
			++owner.judgeIndex;
		} else {
			owner.judgeIndex = 0;
		}
		owner.showJudgeInfo();
		owner.checkJudgeCount();
	}
}
