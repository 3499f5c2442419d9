/*
 * Each run steps translateY away from zero until it spans half the drawable height, then back to
 * zero, and redraws; a zero half height skips the tick.
 */
package com.fenvovan.component;

class CoolImageViewTicker implements Runnable {
	final CoolImageView view;
	CoolImageViewTicker(CoolImageView view){this.view=view;}

	@Override
	public void run() {
		if (view.halfDrawableHeight == 0) {
			return;
		}
		if (view.drawableSet) {
			view.translateY -= view.step;
			if (Math.abs(view.translateY) >= view.halfDrawableHeight) {
				view.drawableSet = false;
			}
		} else {
			view.translateY += view.step;
			if (Math.abs(view.translateY) <= 0) {
				view.drawableSet = true;
			}
		}
		view.invalidate();
	}
}
