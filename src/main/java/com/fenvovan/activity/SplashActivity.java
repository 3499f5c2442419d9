/*
 * Launch screen that chooses where the app goes after a short delay. initContent records the
 * screen size, installs a launcher shortcut once, and notes whether a VIEW link started it. It
 * then picks one path: an account extra posts SplashAccountLoginTask after half the delay; a
 * stored login plus backToAccount posts SplashRefreshTask; a stack with other activities finishes
 * at once; otherwise StartupRunnable runs after the full delay. StartupRunnable restores the saved
 * session through checkUserState and then returns to main, routes the link, or opens the guide or
 * login screen. All delayed work shares mHandler, which releaseResources clears.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.fenvovan.AppConfig;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.AccountStore;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.GiftManager;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.im.utils.FriendListManager;
import com.fenvovan.model.gson.AccountInfo;
import com.fenvovan.util.CommonUtils;
import com.utils.AppLog;
import com.utils.UrlRouter;

public class SplashActivity extends BaseActivity
{

    /**
     * Every delayed task is posted here, so clearing it in releaseResources stops all of them from
     * running after teardown.
     */
    private Handler mHandler;
    private StartupRunnable mStartupRunnable;
    /**
     * Set in initContent from the launch intent's action; StartupRunnable reads it to decide
     * whether to route the link.
     */
    private boolean fromViewIntent;
    private long splashDelay;
    /**
     * Holds ActivityStackManager's activity count, set only in initContent's last branch. Above 1
     * finishes at once; StartupRunnable checks for exactly 1.
     */
    private int loginState;

    /**
     * Broadcasts the launcher install-shortcut intent. The inner launch intent targets this
     * activity by class name with NEW_TASK and RESET_TASK_IF_NEEDED, and duplicate false asks the
     * launcher not to add a second copy.
     */
    private void createShortcut() {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name));
        shortcutIntent.putExtra("duplicate", false);
        Intent launchIntent = new Intent("android.intent.action.MAIN");
        launchIntent.setClassName(this, SplashActivity.class.getName());

        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);

        shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));

        sendBroadcast(shortcutIntent);
    }

    /**
     * Fills CommonUtils' static screen size from the default display; onWindowFocusChanged repeats
     * this while either value is still zero or less.
     */
    private void updateScreenSize() {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        CommonUtils.screenWidth = localDisplayMetrics.widthPixels;
        CommonUtils.screenHeight = localDisplayMetrics.heightPixels;
    }

    @Override
    protected void onNewIntent(Intent paramIntent)
    {
        super.onNewIntent(paramIntent);
        // A VIEW link delivered to a running instance is routed at once; other actions only log.
        startActivityFromWeb(false, paramIntent);
    }

    @Override
    public void onWindowFocusChanged(boolean paramBoolean)
    {
        super.onWindowFocusChanged(paramBoolean);
        if ((CommonUtils.screenWidth <= 0) || (CommonUtils.screenHeight <= 0))
            updateScreenSize();
    }

    public SplashActivity()
    {
        this.mHandler = new Handler();
        this.mStartupRunnable = new StartupRunnable();
        // 2000 ms overall; the account-login path waits half of it, 1000 ms.
        this.splashDelay = 2000L;
    }

    private class StartupRunnable implements Runnable {
        private StartupRunnable() {
        }

        @Override
        public void run() {

            // checkUserState runs again here, reloading the saved session before the branch is
            // chosen.
            if (SplashActivity.this.checkUserState())
            {
                AppLog.errorf(BaseActivity.TAG, "isLogined : %d", SplashActivity.this.loginState);
                // Example: loginState 1 returns to main and then routes any link. Any other value,
                // such as 0, only routes the link and finishes.
                if (SplashActivity.this.loginState == 1) {

                    ActivityStackManager.getInstance().returnToMain();

                    if (SplashActivity.this.fromViewIntent)
                    {
                        SplashActivity.this.startActivityFromWeb(true, SplashActivity.this.getIntent());
                        SplashActivity.this.finish();
                    }
                    else
                    {
                        SplashActivity.this.finish();
                    }
                }
                else
                {
                    if (SplashActivity.this.fromViewIntent)
                    {
                        SplashActivity.this.startActivityFromWeb(true, SplashActivity.this.getIntent());
                    }

                    SplashActivity.this.finish();
                }
            }
            else {
                // Not logged in: route any VIEW link first, then bring UserHandlerActivity to the
                // top and close. A first run shows the guide, whose last page opens it.
                SplashActivity.this.startActivityFromWeb(false, SplashActivity.this.getIntent());
                // When the install flag is set, GuideActivity opens instead of
                // UserHandlerActivity.
                ActivityStackManager.startTopActivityOfClass(AppSettings.getInstance().isInstallFlag()
                        ? GuideActivity.class : UserHandlerActivity.class);
                SplashActivity.this.finish();
            }

        }
    }

    @Override
    protected void releaseResources()
    {
        super.releaseResources();
        // A null token removes every pending callback and message, including the startup runnable.
        this.mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Restores the last session only when the saved uid is positive and the token is non-empty. It
     * copies both into AppConfig's token info, refreshes the account, sets the current uid, loads
     * friends, fetches the gift list and returns true. Otherwise it returns false and changes
     * nothing.
     */
    protected boolean checkUserState()
    {
        int uid=AppSettings.getInstance().getLastUid();
        String token=AppSettings.getInstance().getLastToken();

        if ((uid)>0 & (!TextUtils.isEmpty(token))){
            AppConfig.getInstance().tokenInfo.uid=uid;
            AppConfig.getInstance().tokenInfo.tokenValue=token;

            AccountStore.getInstance().refreshAccount(uid);
            UserInfoManager.getInstance().setMyUid(uid);

            FriendListManager.getInstance().loadFriends(true, true);
            GiftManager.getInstance().fetchGiftList();
            return true;
        }

        return false;
    }

    @Override
    protected void initContent(Bundle paramBundle)
    {
        super.initContent(paramBundle);
        this.statusBarAllowed = false;
        setContentView(R.layout.activity_ssplash);
        AppLog.error(BaseActivity.TAG, "Sp onActivityCreate:");
        updateScreenSize();

        // The setting is cleared right after, so the shortcut broadcast goes out once.
        if (AppSettings.getInstance().isCreateShortcut())
        {
            createShortcut();
            AppSettings.getInstance().setCreateShortcut(false);
        }
        Intent localIntent = getIntent();
        if ("android.intent.action.VIEW".equals(localIntent.getAction()))
            this.fromViewIntent = true;
        else
            this.fromViewIntent = false;

        // An account extra wins over every other path, and the return skips them.
        AccountInfo localAccountInfo = (AccountInfo)localIntent.getParcelableExtra("account");

        if ((localAccountInfo != null)) {
            this.mHandler.postDelayed(new SplashAccountLoginTask(this, localAccountInfo), this.splashDelay / 2L);
            return;
        }else if ((checkUserState()) && (localIntent.getBooleanExtra("backToAccount", false)))
        {
            // checkUserState runs before backToAccount is read, so a saved session is restored
            // whenever one exists, even when this branch is not taken.
            AppLog.error(BaseActivity.TAG, "startMainActivity:");
            this.mHandler.postDelayed(new SplashRefreshTask(this), this.splashDelay);
        }
        else
        {
            // Example: a count of 2 routes any link and finishes without waiting; 1 or 0 waits the
            // full delay for StartupRunnable.
            this.loginState = ActivityStackManager.getInstance().getActivityCount();
            if (this.loginState > 1) {
                if (this.fromViewIntent) {
                    startActivityFromWeb(false, getIntent());
                }
                finish();
            }else{
                this.mHandler.postDelayed(this.mStartupRunnable, this.splashDelay);
            }
        }

    }

    /**
     * Only ACTION_VIEW intents have their data URI passed to UrlRouter; any other intent is just
     * logged.
     */
    private void startActivityFromWeb(boolean paramBoolean, Intent paramIntent)
    {
        if ("android.intent.action.VIEW".equals(paramIntent.getAction())) {

            UrlRouter.route(paramIntent.getData(), this);
        }

        AppLog.error(BaseActivity.TAG, "startActivityFromWeb");
    }


}
