/*
 * Runnable that asks the room list fragment's presenter to reload, and does nothing when the
 * presenter is null.
 */
package com.fenvovan.fragments;

import com.fenvovan.controller.KtvRoomListPresenter;

class DelayedReleaseTask implements Runnable
{
	final KRoomRefreshHandler holder;

	DelayedReleaseTask(KRoomRefreshHandler kroomrefreshhandler)
	{
		this.holder = kroomrefreshhandler;
	}

	@Override
	public void run()
	{
		KtvRoomListPresenter ktvroomlistpresenter = holder.fragment.presenter;
		if(ktvroomlistpresenter != null)
			ktvroomlistpresenter.reload();
	}
}
