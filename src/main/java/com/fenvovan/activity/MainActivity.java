package com.fenvovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.fragments.BaseLazyFragment;
import com.fenvovan.fragments.DiscoverFragment;
import com.fenvovan.fragments.HomeFragment;
import com.fenvovan.fragments.KRoomFragment;
import com.fenvovan.fragments.PersonNewFragment;
import com.fenvovan.fragments.SongFragment;
import com.fenvovan.im.utils.ChatMessageManager;
import com.obtalin.im.IMProtoControler;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: five tabs (home, song, K-room, discover, me) in a pager switched by the radio group
 * at the bottom. It logs in to IM with the saved uid and token and pulses IM every 100 ms while it
 * lives. The "position" extra picks the tab to show.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    public static final String TAG = "MainActivity";

    /** Radio ids in page order. */
    private static final int[] TAB_IDS = {R.id.radio_home, R.id.radio_song, R.id.radio_k_room,
            R.id.radio_discover, R.id.radio_person};

    List<Fragment> fragments = new ArrayList<Fragment>();
    AlertDialog reloginDialog;
    boolean isDestroyed;
    IMProtoControler imController;
    Handler mainHandler = new Handler();
    Runnable pulseRunnable = new PulseRunnable(this);
    private Runnable badgeRunnable = new MainDelayedRunnable(this);

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private View unreadBadge;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityStackManager.getInstance().mainActivity = this;

        fragments.add(HomeFragment.newInstance(0, true));
        fragments.add(createTab(new SongFragment()));
        fragments.add(KRoomFragment.newInstance(0, true));
        fragments.add(createTab(new DiscoverFragment()));
        fragments.add(PersonNewFragment.newInstance(0, true));

        viewPager = findView(R.id.main_area);
        viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
        // Every tab stays alive while the others are shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(this);

        radioGroup = findView(R.id.radio);
        for (int id : TAB_IDS) {
            RadioButton button = findRadioButton(id);
            button.setOnTouchListener(new RadioTouchTagger(this));
            button.setOnClickListener(new MainTabClickListener(this));
        }
        radioGroup.setOnCheckedChangeListener(this);
        unreadBadge = findView(R.id.tv_no_read_msg);
        showTab(getIntent().getIntExtra("position", 0));

        EventBus.getDefault().register(this);

        imController = IMProtoControler.getInstance();
        try {
            imController.init();
            imController.login(AppSettings.getInstance().getLastUid(), AppSettings.getInstance().getLastToken());
            imController.pulse();
            // While this pulse runs, other screens do not pulse IM themselves.
            imController.setHasMainPulseStart(true);
            mainHandler.postDelayed(pulseRunnable, 100);
        } catch (LinkageError e) {
            // The IM library is native, as in AppApplication: when it cannot load, the main
            // screen runs without IM.
            AppLog.error(TAG, "IM not started: " + e);
        }

        mainHandler.postDelayed(badgeRunnable, 500);
        mainHandler.postDelayed(new MainTaskRunnable(this), 3000);
    }

    /** Tab body without a newInstance: lazy, with no top padding. */
    private Fragment createTab(Fragment fragment) {
        Bundle args = BaseLazyFragment.createArguments(true);
        args.putInt("top_padding", 0);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra("position")) {
            showTab(intent.getIntExtra("position", 0));
        }
    }

    /** Out-of-range positions show the first tab. */
    private void showTab(int position) {
        if (position < 0 || position >= TAB_IDS.length) {
            position = 0;
        }
        radioGroup.check(TAB_IDS[position]);
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                viewPager.setCurrentItem(i, false);
                return;
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        radioGroup.check(TAB_IDS[position]);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The badge on the me tab follows the unread chats and notices.
     */
    public void updateUnreadBadge() {
        boolean unread = ChatMessageManager.getInstance().hasUnreadNotice();
        unreadBadge.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    /**
     * 2025 (chat message) and 2029 (notice) refresh the badge once a burst is over; 2022 (IM login
     * rejected after its retries) asks the user to log in again.
     */
    public void onEventMainThread(EventMessage2 event) {
        switch (event.type) {
            case 2025:
            case 2029:
                mainHandler.removeCallbacks(badgeRunnable);
                mainHandler.postDelayed(badgeRunnable, 500);
                break;
            case 2022:
                showReloginDialog();
                break;
        }
    }

    /** Its only button signs out to the login screen (MainAlertDismissListener). */
    private void showReloginDialog() {
        if (reloginDialog != null) {
            return;
        }
        reloginDialog = AlertDialog.newInstance(getString(R.string.prompt), getString(R.string.please_login),
                getString(R.string.ok), null, false);
        reloginDialog.setConfirmListener(new MainAlertDismissListener(this));
        reloginDialog.show(getSupportFragmentManager(), "relogin");
    }

    @Override
    protected void releaseResources() {
        isDestroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        if (imController != null) {
            imController.setHasMainPulseStart(false);
        }
        EventBus.getDefault().unregister(this);
        if (ActivityStackManager.getInstance().mainActivity == this) {
            ActivityStackManager.getInstance().mainActivity = null;
        }
        super.releaseResources();
    }
}
