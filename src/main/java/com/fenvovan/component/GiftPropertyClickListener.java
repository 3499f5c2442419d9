/*
 * Click handler for one row of a level picker: it moves the adapter's check to its position, saves
 * that position as a beauty, eye or face-lift level according to listType, and posts a matching
 * event.
 */
package com.fenvovan.component;

import android.view.View;

import de.greenrobot.event.EventBus;

import com.fenvovan.event.EventMessage2;

class GiftPropertyClickListener implements View.OnClickListener {
	final FacePropertyDialog.NumberAdapter adapter;
	final int position;

	GiftPropertyClickListener(FacePropertyDialog.NumberAdapter adapter, int position){this.adapter=adapter;this.position=position;}

	@Override
	public void onClick(View v) {
		// Clicking the row that is already checked does nothing, so no save or event repeats.
		if (adapter.checkedNum == position) {
			return;
		}
		int lastPos = adapter.checkedNum;
		adapter.checkedNum = position;
		adapter.notifyItemChanged(lastPos);
		adapter.notifyItemChanged(position);

		int num = position;
		int eventType = 0;
		switch (adapter.listType) {
			case 0:
				adapter.settings.setBeautyLevel(num);
				eventType = 2112;
				break;
			case 1:
				adapter.settings.setEyeLevel(num);
				eventType = 2113;
				break;
			case 2:
				adapter.settings.setFaceLiftLevel(num);
				eventType = 2114;
				break;
			default:
				break;
		}
		// List types other than 0 to 2 leave eventType at 0, so only the check moves.
		if (eventType > 0) {
			EventBus.getDefault().post(new EventMessage2(eventType, num));
		}
	}
}
