/*
 * Asks the room list fragment's presenter to refresh its list, and does nothing while no presenter
 * is set.
 */
package com.fenvovan.fragments;

class RefreshRunnable implements Runnable
{
    final KtvRoomRefreshHandler owner;
    RefreshRunnable(KtvRoomRefreshHandler ktvRoomRefreshHandler)
    {
        owner = ktvRoomRefreshHandler;
    }

    @Override
    public void run()
    {
        if (owner.fragment.presenter != null)
            owner.fragment.presenter.refreshList();
    }
}
