/*
 * Hosts FamilyKRoomListFragment in a FrameLayout built in code with id 4, adding the fragment only
 * on first creation so that a restored activity keeps the recreated fragment.
 */
package com.fenvovan.family.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.fenvovan.activity.BaseActivity;

public class FamilyKRoomListActivity extends BaseActivity {
    private final int containerId = 4;
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        FrameLayout frameLayout=new FrameLayout(getActivityContext());
        frameLayout.setId(containerId);
        setContentView(frameLayout);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(containerId,new FamilyKRoomListFragment()).commit();
        }
    }
}
