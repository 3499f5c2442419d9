/*
 * Keeps the input fragment's emoji panel and soft keyboard in step with its show or hide
 * animation. The keyboard opens after a show animation ends, and the keyboard and emoji panel
 * close as soon as a hide animation starts.
 */
package com.fenvovan.fragments;

import android.view.animation.Animation;

class InputAnimationListener implements android.view.animation.Animation.AnimationListener
{
	final InputFragment inputFragment;
	/**
	 * True for the show animation, false for the hide animation.
	 */
	final boolean show;

	InputAnimationListener(InputFragment obj, boolean flag)
	{
		this.inputFragment = obj;
		this.show = flag;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		if(this.show)
			if(inputFragment.emojiPanel != null)
			{
				inputFragment.emojiPanel.showSoftKeyboard();
			}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		if(!this.show)
			if(inputFragment.emojiPanel != null)
			{
				inputFragment.emojiPanel.hideSoftKeyboard();
				inputFragment.emojiPanel.hideEmojiPanel();
			}
	}
}
