/*
 * Screen for a KTV room that sets up the live room and tears it down once on exit. initContent
 * checks for the user's cached info, asks for permissions, gets the queue controller, posts a
 * pulse task and takes music audio focus. setTranslucentStatusBar places KtvLiveFragment with a
 * top inset and binds a new KtvLiveRoomPresenter to it. Back presses close open panels first and
 * otherwise show an exit dialog. finish releases focus, the presenter, the room and the sound
 * player, and ends the stay timer for the room's level.
 */
package com.fenvovan.ktv;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obtalin.im.IMProtoControler;
import com.fenvovan.AppApplication;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.api.StatusBarHelper;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.dialog.KtvExitDialog;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.ktv.live.source.KtvLiveDataSourceImpl;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.ktv.fragments.KtvLiveFragment;
import com.fenvovan.util.MediaControllerHelper;
import com.fenvovan.util.PermissionHelper;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.util.UiUtils;
import com.utils.AppLog;
import com.utils.SoundPlayerHolder;

import java.util.List;

public class KtvLiveActivity extends BaseActivity {
    /**
     * Taken from KtvQueueController.peekInstance in initContent and may be null, so releaseRoom
     * checks it before reading the room id and leaving the room.
     */
    private KtvQueueController roomHelper;
    View rootView;
    //是否已经停止
    boolean stopped = false;
    /**
     * Set on the first releaseRoom call, so later calls return at once and the teardown runs only
     * once.
     */
    private boolean destroyed = false;
    /**
     * Posted on the content root 100 ms after initContent sets up the screen.
     */
    Runnable delayedTask = new IMPulseTask(this);
    private KtvLiveRoomPresenter presenter;
    private KtvLiveFragment liveFragment;
    private KtvExitDialog exitDialog;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new KtvLiveAudioFocusListener(this);

    @Override
    protected Bundle processSavedState(Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    private void releaseAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(mAudioFocusListener);
        mAudioFocusListener = null;
    }

    /**
     * Teardown called from finish. The room id is read before leaveRoom so the stay statistics can
     * still use it. Any exception is caught and printed, so it does not propagate out of finish.
     */
    private void releaseRoom() {
        try {
            if (destroyed) {
                return;
            }
            destroyed = true;
            releaseAudioFocus();
            if (null != presenter) {
                presenter.destroy();
                presenter = null;
            }

            int roomId = 0;
            if (roomHelper != null) {
                roomId = roomHelper.getCurrentRoomId();
                roomHelper.leaveRoom();
            }

            SoundPlayerHolder.getSoundPlayer(ActivityStackManager.getInstance().getTopActivity()).stop();

            if (roomId > 0) {
                // Levels 1, 2 and 3 end the public, family and private room stay timing under the
                // category started in initContent. Any other level, or a room id of 0, ends no
                // timer.
                switch (KtvRoomInfo.getRoomLevel(roomId)) {
                    case 1:
                        NewUserStats.endTiming("KTV包房停留统计", "公共房停留时间");
                        break;
                    case 2:
                        NewUserStats.endTiming("KTV包房停留统计", "家族房停留时间");
                        break;
                    case 3:
                        NewUserStats.endTiming("KTV包房停留统计", "私人房停留时间");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTranslucentStatusBar(boolean on) {
        if (Build.VERSION.SDK_INT < 19) {
            showLiveFragment(0);
            return;
        }
        if (on && !statusBarAllowed) {
            showLiveFragment(0);
            return;
        }
        Window win = getWindow();
        // The mask limits the change to the translucent-status flag: on sets it, off clears it,
        // and other window flags stay as they are.
        win.setFlags(on ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0, WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_STATUS);

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setEnabled(on);
        this.statusBarHelper = statusBarHelper;

        if (on) {
            setStatusBarColor(statusBarHelper);
        }
        StatusBarHelper.StatusBarInsets statusBarInsets = statusBarHelper.getInsets();
        showLiveFragment(on ? statusBarInsets.getTopInset(false) : 0);

    }

    /**
     * Walks the fragment list from its end and returns true as soon as a visible BaseFragment
     * reports through shouldHandleBack that it took the back press.
     */
    private boolean isBackHandledByFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (int i = fragments.size() - 1; i >= 0; --i) {
                Fragment fragment = fragments.get(i);
                if (fragment.isVisible() && fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    if (baseFragment.shouldHandleBack()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 对返回键进行处理,不直接支持返回,而是退出之前需要进行一些处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 输入面板收起优先于返回退出
            if (null != liveFragment && liveFragment.isInputPanelShown()) {
                liveFragment.hideAllInputPanel();
            } else {
                // 音频设置面板隐藏优先于返回退出
                if (null != liveFragment && liveFragment.isAudioSettingMuted()) {
                    liveFragment.hideAudioSettingIfShown();
                } else if (isBackHandledByFragment()) {
                    // 已由可见的Fragment处理
                } else {
                    checkUserState();
                }
            }
            // Back never reaches super.onKeyDown, so the default back handling does not close the
            // activity; leaving goes through the exit dialog.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for lasting focus on the music stream; any exception from the request is swallowed.
     */
    private void requestAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        try {
            am.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager
                    .AUDIOFOCUS_GAIN);
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        super.finish();
        UiUtils.enabled = true;
        releaseRoom();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            KtvRoomInfo newKtvRoomInfo = intent.getParcelableExtra("info");
            KtvRoomInfo currentRoomInfo = getIntent().getParcelableExtra("info");

            if (newKtvRoomInfo != null && currentRoomInfo != null) {
                if (newKtvRoomInfo.getId() != currentRoomInfo.getId()) {
                    ToastUtil.showLongText(getString(R.string.enter_another_room, newKtvRoomInfo.getId()));
                }
            }

            AppLog.debug(BaseActivity.TAG, "onNewIntent:" + intent.getParcelableExtra("info"));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turned back on in finish; other media players are paused while this screen is in front.
        UiUtils.enabled = false;
        MediaControllerHelper.pauseAllPlayers(true);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    private void logError(String msg) {
    }

    public void checkUserState() {
        exitDialog = KtvExitDialog.newInstance(new KtvLiveExitListener(this));
        exitDialog.show(getSupportFragmentManager(), "exit");
    }

    /**
     * Reuses a fragment already in contentFrame, such as one restored after recreation, and builds
     * one with the given inset only when none exists. A new presenter is made on each call, and
     * liveFragment keeps the reference that back handling reads.
     */
    private void showLiveFragment(int headHeightInsets) {
        KtvLiveFragment ktvFragment = (KtvLiveFragment) getSupportFragmentManager().findFragmentById(R.id
                .contentFrame);
        if (null == ktvFragment) {
            ktvFragment = KtvLiveFragment.newInstance(headHeightInsets);
            UiUtils.addFragment(getSupportFragmentManager(), ktvFragment, R.id.contentFrame);
        }
        presenter = new KtvLiveRoomPresenter(this, ktvFragment, new KtvLiveDataSourceImpl());
        ktvFragment.setController(presenter);
        liveFragment = ktvFragment;
    }

    @Override
    protected void initContent(Bundle savedState) {
        super.initContent(savedState);
        setContentView(R.layout.activity_ktv_live);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Without cached user info, the activity finishes and logs out, and the setup below is
        // skipped.
        if (UserInfoManager.getInstance().getMyInfo() == null) {
            finish();
            AppApplication.getInstance().logoutToLoginScreen();
            logError("IM Is Login : " + IMProtoControler.getInstance().isLogined());
            return;
        }
        UserInfoManager.getInstance().refreshMyInfo();
        // Storage is asked for without messages; audio recording is asked for with reject and
        // reject-forever texts built from the same string.
        PermissionHelper.requestStorageOnly(this, null);
        PermissionHelper.requestRecordAudio(this, PermissionHelper.getRejectMessage(this, R.string.permission_record_audio),
                PermissionHelper.getRejectForeverMessage(this, R.string.permission_record_audio), null);

        AppSettings.getInstance().setRecordMusicTone(0);
        IMProtoControler.getInstance();
        roomHelper = KtvQueueController.peekInstance();
        stopped = false;
        rootView = getContentRoot();
        if (rootView != null) {
            rootView.postDelayed(delayedTask, 100);
        }
        AppLog.debug(BaseActivity.TAG, "getIntent:" + getIntent().getParcelableExtra("info"));
        requestAudioFocus();

        // Started under the category that releaseRoom ends with a per-level label.
        NewUserStats.startTiming("KTV包房停留统计");
    }
}
