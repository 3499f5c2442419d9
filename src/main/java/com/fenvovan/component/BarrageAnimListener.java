package com.fenvovan.component;

import android.animation.Animator;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * The end of an animation removes the view and its animator. It recycles the view and frees its row only while the
 * barrage is running and enabled.
 */
class BarrageAnimListener implements Animator.AnimatorListener {
	final BarrageView barrage;
	final TextView view;

	BarrageAnimListener(BarrageView barrage, TextView view){this.barrage=barrage;this.view=view;}

	@Override
	public void onAnimationEnd(Animator animation) {
		barrage.removeView(view);
		barrage.animators.remove(animation);
		if (barrage.stopped || !barrage.barrageOn) {
			return;
		}
		WeakReference<TextView> ref = new WeakReference<TextView>(view);
		barrage.recycledViews.offer(ref);
		// The tag must be an Integer, since unboxing a null tag throws.
		int rowIndex = (Integer) view.getTag();

		synchronized (barrage.rowUseCounts) {
			if (barrage.rowUseCounts.size() == 0 || barrage.rowUseCounts.indexOfKey(rowIndex) < 0) {
				return;
			}
			int useCount = barrage.rowUseCounts.get(rowIndex);
			barrage.rowUseCounts.put(rowIndex, --useCount);
			if (useCount == 0) {
				// A row whose count reaches 0 returns to freeRows. Locks are taken in the order
				// rowUseCounts, then freeRows.
				synchronized (barrage.freeRows) {
					barrage.freeRows.add(rowIndex);
				}
			}
		}
	}

	@Override
	public void onAnimationStart(Animator animation) { }

	@Override
	public void onAnimationCancel(Animator animation) { }

	@Override
	public void onAnimationRepeat(Animator animation) { }
}
