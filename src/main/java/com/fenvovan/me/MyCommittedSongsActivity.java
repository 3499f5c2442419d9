/*
 * Tabbed screen of works built on VPBaseActivity, with a right button that toggles a manage state
 * separately for each tab. Each tab keeps its own editing flag. onPageSelected shows the flag of
 * the visible tab, and onHeaderReady flips it and sends an EventMessage of type 1067 or
 * 1068 carrying the tab index. Incoming events of type 1068 clear the flag of the tab they carry,
 * and they change the button text only when that tab is showing.
 */
package com.fenvovan.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import android.support.v4.app.Fragment;

import com.fenvovan.R;
import com.fenvovan.family.activity.VPBaseActivity;

import com.fenvovan.event.EventMessage;
import com.fenvovan.fragments.MyWorksFragment;
import com.fenvovan.videoclips.fragment.MyVideoClipsFragment;

import de.greenrobot.event.EventBus;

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
        EventBus.getDefault().register(this);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean checkUserState() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.my_works);
    }

    @Override
    protected Fragment createPage(int position) {
        Fragment fragment;
        // Tab 0 uses MyWorksFragment itself; every other position passes
        // MyVideoClipsFragment.class to the same factory.
        if (position == 0) {
            fragment = MyWorksFragment.createFragment(position, MyWorksFragment.class);
        } else {
            fragment = MyWorksFragment.createFragment(position, MyVideoClipsFragment.class);
        }
        return fragment;
    }

    @Override
    protected String getRightText() {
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
                rightTextView.setText(R.string.cancel);
            } else {
                rightTextView.setText(R.string.manage);
            }
        } else {
            if (secondTabEditing) {
                rightTextView.setText(R.string.cancel);
            } else {
                rightTextView.setText(R.string.manage);
            }
        }
    }

    @Override
    protected void onHeaderReady(View targetView) {
        if (currentTab == 0) {
            firstTabEditing = !firstTabEditing;
            if (firstTabEditing) {
                rightTextView.setText(R.string.cancel);
                EventBus.getDefault().post(new EventMessage(1067, currentTab));
            } else {
                rightTextView.setText(R.string.manage);
                EventBus.getDefault().post(new EventMessage(1068, currentTab));
            }
        } else {
            secondTabEditing = !secondTabEditing;
            if (secondTabEditing) {
                rightTextView.setText(R.string.cancel);
                EventBus.getDefault().post(new EventMessage(1067, currentTab));
            } else {
                rightTextView.setText(R.string.manage);
                EventBus.getDefault().post(new EventMessage(1068, currentTab));
            }
        }
    }

    /**
     * Runs on the main thread, so the button can be changed directly. A 1068 event with data 0
     * while tab 1 is showing clears firstTabEditing but leaves the button text, which
     * onPageSelected corrects when tab 0 is shown again.
     */
    public void onEventMainThread(EventMessage event) {
        if (event.type == 1068) {
            // event.data must be an Integer tab index for this cast; other event types are
            // ignored.
            int tab = (Integer) event.data;
            if (tab == 0) {
                firstTabEditing = false;
                if (tab == currentTab) {
                    rightTextView.setText(R.string.manage);
                }
            } else {
                secondTabEditing = false;
                if (tab == currentTab) {
                    rightTextView.setText(R.string.manage);
                }
            }
        }
    }
}
