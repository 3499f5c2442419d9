/*
 * A Scroller whose scrolls all last the duration field, in milliseconds, 1500 unless setDuration
 * changes it; any duration a caller passes to startScroll is ignored.
 */
package com.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
	public int duration = 1500;

	public DurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Both overloads end in the five-argument form.
		this.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
