/*
 * A fragment that only forwards onViewCreated to BaseFragment and adds no behaviour of its own.
 */
package com.fenvovan.ktv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvovan.fragments.BaseFragment;

public class KtvRoomFragment extends BaseFragment
{
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

    }
}
