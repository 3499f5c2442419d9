/*
 * When the animation it listens to ends, it clears the activity's melodyPanelAnimating flag and
 * makes the melody info layout invisible, so the layout keeps its space.
 */
package com.fenvovan.activity;

import android.animation.Animator;
import android.view.View;

import com.utils.SimpleAnimatorListener;

class WorkNewMelodyPanelInvisibleListener extends SimpleAnimatorListener
{
	WorkNewMelodyPanelInvisibleListener(WorkNewActivity activity)
	{
		workActivity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animator animation)
	{
		workActivity.melodyPanelAnimating = false;
		workActivity.ll_melody_info.setVisibility(View.INVISIBLE);
	}
	
	final WorkNewActivity workActivity;
}
