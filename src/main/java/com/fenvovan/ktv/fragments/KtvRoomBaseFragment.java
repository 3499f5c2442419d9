/*
 * Base for room fragments. On attach it casts the host activity to RoomListener. It registers with
 * the default EventBus in onViewCreated and unregisters in onDestroyView, so subclass
 * onEventMainThread handlers receive events only while their views exist.
 */
package com.fenvovan.ktv.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvovan.fragments.BaseFragment;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class KtvRoomBaseFragment extends BaseFragment
{
    protected RoomListener listener;

    /**
     * Room queries that subclasses use to decide what to show, such as sender roles.
     */
    public interface RoomListener {

        boolean isMicFree(int micId);
        boolean isMicLocked(int userId);

        List<Integer> getMicIdsInRange(int low, int high);
    }

    private static final String LOG_TAG = KtvRoomBaseFragment.class.getSimpleName();

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Throws ClassCastException if the host activity does not implement RoomListener.
        listener = (RoomListener) activity;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        AppLog.error(LOG_TAG, "onDestroyView:" + this.getClass().getSimpleName());
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        AppLog.error(LOG_TAG, "onViewCreated:" + this.getClass().getSimpleName());
    }
}
