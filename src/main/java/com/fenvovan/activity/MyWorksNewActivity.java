/*
 * Hosts two tabs of works: the first is a MyWorksFragment and any other is a MyVideoClipsFragment,
 * and each tab has its own manage flag behind one shared right-hand label. Toggling the label
 * flips the shown tab's flag and posts event 1067 when entering manage mode or 1068 when leaving
 * it, with the tab index as data. A 1068 from any poster clears that tab's flag and resets the
 * label if that tab is showing. Page changes redraw the label from the flag, and event-bus
 * registration lasts from initContent until releaseResources.
 */
package com.fenvovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.event.EventMessage;
import com.fenvovan.family.activity.VPBaseActivity;
import com.fenvovan.fragments.MyWorksFragment;
import com.fenvovan.videoclips.fragment.MyVideoClipsFragment;

import de.greenrobot.event.EventBus;

public class MyWorksNewActivity extends VPBaseActivity {
    /**
     * Updated only in onPageSelected; 0 means the first tab and any other value the second.
     */
    private int currentPosition;
    private boolean firstManageMode = false;
    private boolean secondManageMode = false;
    private int startPos;



    @Override
    protected String getTitleText() {
        return getString(R.string.my_works);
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
    protected boolean checkUserState() {
        return true;
    }

    /**
     * Each call flips the flag of the shown tab. For example, on tab 1 with secondManageMode
     * false, the flag becomes true, the label reads cancel and 1067 is posted with 1.
     */
    @Override
    protected void onHeaderReady(View header) {
        if (currentPosition == 0) {
            firstManageMode = !firstManageMode;
            if(firstManageMode) {
                rightTextView.setText(R.string.cancel);
                EventBus.getDefault().post(new EventMessage(1067,currentPosition));
            } else {
                rightTextView.setText(R.string.manage);
                EventBus.getDefault().post(new EventMessage(1068,currentPosition));
            }
        } else {
            secondManageMode = !secondManageMode;
            if (secondManageMode) {
                rightTextView.setText(R.string.cancel);
                EventBus.getDefault().post(new EventMessage(1067, currentPosition));
            } else {
                rightTextView.setText(R.string.manage);
                EventBus.getDefault().post(new EventMessage(1068, currentPosition));
            }
        }
    }

    @Override
    protected Fragment createPage(int position) {
        if (position == 0)
            return MyWorksFragment.createFragment(position, MyWorksFragment.class);
        else
            return MyWorksFragment.createFragment(position, MyVideoClipsFragment.class);
    }

    /**
     * Starts the activity and returns the intent it used; startPos picks the tab shown first.
     */
    public static Intent launch(Context context, int startPos){//启动本页面
        Intent intent = new Intent(context, MyWorksNewActivity.class);
        intent.putExtra("key_pos",startPos);
        context.startActivity(intent);
        return intent;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // If the read fails, startPos keeps its default, so tab 0 opens.
        try {
            startPos = getIntent().getIntExtra("key_pos", 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        viewPager.setCurrentItem(startPos);
        EventBus.getDefault().register(this);
    }

    /**
     * Also receives this activity's own 1068 posts, which only reapply the state it has already
     * set. data must be an Integer tab index.
     */
    public void onEventMainThread(EventMessage event){
        if(event.type == 1068){
            int which = (Integer) event.data;
            if (which == 0) {
                firstManageMode = false;
                if (which == currentPosition) {
                    rightTextView.setText(R.string.manage);
                }
            }else {
                secondManageMode = false;
                if (which == currentPosition) {
                    rightTextView.setText(R.string.manage);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        currentPosition = position;
        if (position == 0) {
            if (firstManageMode) {
                rightTextView.setText(R.string.cancel);
            }else {
                rightTextView.setText(R.string.manage);
            }
        }else{
            if(secondManageMode) {
                rightTextView.setText(R.string.cancel);
            }else {
                rightTextView.setText(R.string.manage);
            }
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Pairs with the registration in initContent so the bus stops delivering to this activity.
        EventBus.getDefault().unregister(this);
    }
}
