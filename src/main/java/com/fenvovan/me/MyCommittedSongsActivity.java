/*
 * Tabbed screen of works built on VPBaseActivity, with a right button that toggles a manage state
 * separately for each tab. Each tab keeps its own editing flag. onPageSelected shows the flag of
 * the visible tab, and onRightButtonClick flips it and sends a UserUpdateEvent of type 1067 or
 * 1068 carrying the tab index. Incoming events of type 1068 clear the flag of the tab they carry,
 * and they change the button text only when that tab is showing.
 */
package com.fenvovan.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import bb.CommittedSongsFragment;

import com.fenvovan.R;
import com.fenvovan.family.activity.VPBaseActivity;

import com.fenvovan.event.UserUpdateEvent;

import nd.EventBus;
import nd.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import q7.WorksListFragment;

public class MyCommittedSongsActivity extends VPBaseActivity {
    private boolean firstTabEditing = false;
    private boolean secondTabEditing = false;
    private int startPos;
    private int currentTab;

    /**
     * Opens the screen on the given tab through key_pos and also returns the intent it used.
     */
    public static Intent launchAt(Context context, int pos) {
        Intent intent = new Intent(context, MyCommittedSongsActivity.class);
        intent.putExtra("key_pos", pos);
        context.startActivity(intent);
        return intent;
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, MyCommittedSongsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // key_pos defaults to 0, so a start through launch, which sets no extra, opens the first
        // tab.
        try {
            startPos = getIntent().getIntExtra("key_pos", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.setCurrentItem(startPos);

        // Mirrored by the EventBus call in releaseResources; the two must stay paired.
        EventBus.c().n(this);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        EventBus.c().p(this);
    }

    @Override
    protected boolean hasRightButton() {
        return true;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.my_works);
    }

    @Override
    protected Fragment createFragment(int position) {
        Fragment fragment;
        // Tab 0 uses WorksListFragment itself; every other position passes
        // CommittedSongsFragment.class to the same factory.
        if (position == 0) {
            fragment = WorksListFragment.newInstance(position, WorksListFragment.class);
        } else {
            fragment = WorksListFragment.newInstance(position, CommittedSongsFragment.class);
        }
        return fragment;
    }

    @Override
    protected String getRightButtonText() {
        return getString(R.string.manage);
    }

    @Override
    protected String[] getTabTitles() {
        return getResources().getStringArray(R.array.myworks_menu);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        currentTab = position;
        if (position == 0) {
            if (firstTabEditing) {
                rightButton.setText(R.string.cancel);
            } else {
                rightButton.setText(R.string.manage);
            }
        } else {
            if (secondTabEditing) {
                rightButton.setText(R.string.cancel);
            } else {
                rightButton.setText(R.string.manage);
            }
        }
    }

    @Override
    protected void onRightButtonClick(View targetView) {
        if (currentTab == 0) {
            firstTabEditing = !firstTabEditing;
            if (firstTabEditing) {
                rightButton.setText(R.string.cancel);
                EventBus.c().j(new UserUpdateEvent(1067, currentTab));
            } else {
                rightButton.setText(R.string.manage);
                EventBus.c().j(new UserUpdateEvent(1068, currentTab));
            }
        } else {
            secondTabEditing = !secondTabEditing;
            if (secondTabEditing) {
                rightButton.setText(R.string.cancel);
                EventBus.c().j(new UserUpdateEvent(1067, currentTab));
            } else {
                rightButton.setText(R.string.manage);
                EventBus.c().j(new UserUpdateEvent(1068, currentTab));
            }
        }
    }

    /**
     * Runs on the main thread, so the button can be changed directly. A 1068 event with data 0
     * while tab 1 is showing clears firstTabEditing but leaves the button text, which
     * onPageSelected corrects when tab 0 is shown again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserUpdateEvent event) {
        if (event.type == 1068) {
            // event.data must be an Integer tab index for this cast; other event types are
            // ignored.
            int tab = (Integer) event.data;
            if (tab == 0) {
                firstTabEditing = false;
                if (tab == currentTab) {
                    rightButton.setText(R.string.manage);
                }
            } else {
                secondTabEditing = false;
                if (tab == currentTab) {
                    rightButton.setText(R.string.manage);
                }
            }
        }
    }
}
