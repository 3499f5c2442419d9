/*
 * Applies gift tip messages to the tip view's slots under its lock: what 0 binds a gift, merging
 * its count into a gift already shown, and what 1 clears a slot.
 */
package com.fenvovan.component;

import android.os.Handler;
import android.os.Message;

import com.fenvovan.model.KtvGiftInfo;

class GiftTipHandlerCallback implements Handler.Callback {
	final GiftTipView tipView;

	GiftTipHandlerCallback(GiftTipView tipView){this.tipView=tipView;}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				synchronized (tipView.lock) {
					// The slot index is max(0, 1 - arg1): arg1 0 picks slot 1, and arg1 1 or more
					// picks slot 0.
					int index = Math.max(0, 2 - msg.arg1 - 1);
					KtvGiftInfo gift = (KtvGiftInfo) msg.obj;
					GiftTipSlot view = tipView.itemViews.get(index);
					KtvGiftInfo bk = view.getBindData();
					if (bk != null) {
						bk.count += gift.count;
						view.bindGift(bk);
					} else {
						view.bindGift(gift);
					}
				}
				break;
			case 1:
				synchronized (tipView.lock) {
					int index = Math.max(0, 2 - msg.arg1 - 1);
					tipView.itemViews.get(index).clear();
				}
				break;
			default:
				break;
		}
		return false;
	}
}
