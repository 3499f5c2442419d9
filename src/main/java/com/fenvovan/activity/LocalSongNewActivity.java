/*
 * Hosts two LocalSongFragment tabs in a pager and keeps a separate "managing" flag for each tab,
 * which decides whether the right header button reads cancel or manage. Flag changes travel over
 * the default EventBus. This activity posts type 1069 or 1070 events carrying the current page
 * when managing is switched on or off, and type 1071 after a successful result for request 258. It
 * listens for 1072 events, whose data is a page and whose extra is that page's new flag. It
 * registers in initContent and unregisters in releaseResources, so events arrive only between
 * those calls.
 */
package com.fenvovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.event.EventMessage;
import com.fenvovan.family.activity.VPBaseActivity;
import com.fenvovan.fragments.LocalSongFragment;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

public class LocalSongNewActivity extends VPBaseActivity {
    public static final String TAG = "LocalSongNewActivity";

    /**
     * Page 0 uses isLocalManaging; any other page index uses isKtvManaging.
     */
    private boolean isLocalManaging = false;
    private boolean isKtvManaging = false;

    /**
     * initialPage comes from the "key_pos" extra; currentPage changes only in onPageSelected and
     * starts at 0.
     */
    private int initialPage;
    private int currentPage;

    /**
     * Picks the flag for currentPage (0 gives local, anything else gives ktv) and shows cancel
     * while managing, manage otherwise. It runs after page switches and after 1072 events.
     */
    private void refreshManageButton() {
        AppLog.debug(TAG, "rightNameChange:" + currentPage);
        boolean isManaging;

        if (currentPage == 0) {
            isManaging = isLocalManaging;
        } else {
            isManaging = isKtvManaging;
        }

        if (isManaging) {
            rightTextView.setText(R.string.cancel);
        } else {
            rightTextView.setText(R.string.manage);
        }
    }

    /**
     * pos becomes the starting tab; isFromKtv is read only when page 0's fragment is created.
     */
    public static Intent createIntent(Context context, int pos,boolean isFromKtv) {
        Intent intent = new Intent(context, LocalSongNewActivity.class);
        intent.putExtra("key_pos", pos);
        intent.putExtra("isFromKtv",isFromKtv);
        return intent;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.local_record);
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
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // A missing extra gives page 0; any exception is printed and leaves initialPage at its
        // default of 0.
        try {
            Intent intent = getIntent();
            initialPage = intent.getIntExtra("key_pos", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventBus.getDefault().register(this);

        viewPager.setCurrentItem(initialPage);

        NewUserStats.trackEventWithLabel("演唱流程相关", "到本地作品页面的次数");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request 258 are forwarded, and the event carries the page
        // visible at that moment, e.g. 1 when the second tab is shown.
        if (resultCode == RESULT_OK) {
            if (requestCode == 258) {
                EventBus.getDefault().post(new EventMessage(1071, currentPage));
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. Only type 1072 is handled, and its data must be
     * an Integer and its extra a Boolean, or the casts throw.
     */
    public void onEventMainThread(EventMessage messageEvent) {
        switch (messageEvent.type) {
            case 1072:
                int page = (int) messageEvent.data;
                if (page == currentPage) {
                    rightTextView.setText(R.string.cancel);
                }
                AppLog.debug(TAG, "B_LOCAL_SONG_MANAGE_CHANGED:" + page);
                if (page == 0) {
                    isLocalManaging = (boolean) messageEvent.extra;
                } else {
                    isKtvManaging = (boolean) messageEvent.extra;
                }
                refreshManageButton();
                break;
        }
    }

    /**
     * Keeps currentPage in step with the pager, so the button text and back handling follow the
     * visible tab.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        currentPage = position;
        refreshManageButton();
    }

    @Override
    public boolean interceptBack() {
        if (currentPage == 1 && isKtvManaging) {
            isKtvManaging = false;
            rightTextView.setText(R.string.manage);
            EventBus.getDefault().post(new EventMessage(1070, currentPage));
        } else if (currentPage == 0 && isLocalManaging) {
            isLocalManaging = false;
            rightTextView.setText(R.string.manage);
            EventBus.getDefault().post(new EventMessage(1070, currentPage));
        } else {
            finish();
        }

        return true;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected Fragment createPage(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                Intent intent = getIntent();
                boolean isFromKtv = intent.getBooleanExtra("isFromKtv", false);
                fragment = LocalSongFragment.newInstance(isFromKtv,position);
                break;
            case 1:
                fragment = LocalSongFragment.newInstance(false,position);
                break;
        }
        return fragment;
    }

    @Override
    protected void onHeaderReady(View view) {
        if (currentPage == 0) {
            isLocalManaging = !isLocalManaging;
            if (isLocalManaging) {
                rightTextView.setText(R.string.cancel);
                EventBus.getDefault().post(new EventMessage(1069, currentPage));

            } else {
                isLocalManaging = false;
                rightTextView.setText(R.string.manage);
                EventBus.getDefault().post(new EventMessage(1070, currentPage));
            }
        } else {
            isKtvManaging = !isKtvManaging;
            if (isKtvManaging) {
                rightTextView.setText(R.string.cancel);
                EventBus.getDefault().post(new EventMessage(1069, currentPage));

            } else {
                isKtvManaging = false;
                rightTextView.setText(R.string.manage);
                EventBus.getDefault().post(new EventMessage(1070, currentPage));
            }
        }
    }

    @Override
    protected boolean checkUserState() {
        return true;
    }
}
