package com.fenvovan;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.base.App;
import com.database.SongDbManager;
import com.fenvovan.activity.UserHandlerActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.DiskCache;
import com.fenvovan.api.SongDownloader;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.api.VideoCacheManager;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.controller.LoginController;
import com.fenvovan.family.utils.RankDrawableCache;
import com.fenvovan.im.utils.ChatConfigManager;
import com.fenvovan.im.utils.ChatDatabase;
import com.fenvovan.im.utils.MessageCacheManager;
import com.fenvovan.im.utils.PhotoUtils;
import com.fenvovan.model.PlayerController;
import com.fenvovan.model.gson.AccountInfo;
import com.fenvovan.service.AppService;
import com.fenvovan.service.PlayerService;
import com.fenvovan.task.AreaDataLoadTask;
import com.fenvovan.task.FaceConfigTask;
import com.fenvovan.util.ActivityLifecycleHandler;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.LocationHelper;
import com.fenvovan.util.NetworkStateReceiver;
import com.fenvovan.util.NotificationHelper;
import com.fenvovan.util.SearchHistory;
import com.fenvovan.util.VolleyHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obtalin.audio.Reverber;
import com.obtalin.im.IMProtoControler;
import com.torvorio.instancestate.InstanceStateManager;
import com.utils.AppLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import app.compat.EventSink;
import app.task.TaskManager;
import app.user.login.LoginWay;

/**
 * The application: starts what the app needs before its first screen (crash page, task pool,
 * image loader, stores and helpers, IM, update check, AppService) and owns the three player models
 * (works, music box, host) and the sign-out and account switch.
 */
public class AppApplication extends App {

    /** Opens CrashActivity on an uncaught exception; set in onCreate. */
    public static Thread.UncaughtExceptionHandler crashHandler;

    private PlayerController accountModel;
    private PlayerController guestModel;
    private PlayerController hostModel;

    private DisplayImageOptions defaultDisplayOptions;
    private DisplayImageOptions defaultImageOptions;
    private DisplayImageOptions avatarOptions;

    private final ServiceConnection appServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLog.info("AppApplication", "AppService connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.info("AppApplication", "AppService disconnected");
        }
    };

    public static AppApplication getInstance() {
        return (AppApplication) App.getInstance();
    }

    /**
     * Fragments hand themselves here when destroyed.
     */
    public static EventSink getEventSink(Context context) {
        return EventSink.INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        crashHandler = new AppCrashHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());
        InstanceStateManager.getInstance().init(this);
        TaskManager.getInstance().initPool(0);

        accountModel = new PlayerController(this);
        guestModel = new PlayerController(this);
        hostModel = new PlayerController(this);
        initImageLoader();

        ErrorMessages.setContext(this);
        SongDbManager.init(this);
        ChatDatabase.getInstance().init(this);
        DiskCache.init(this);
        VolleyHelper.init(this);
        VideoCacheManager.init(this, new File(getCacheDir(), "video").getPath());
        SearchHistory.init(this);
        NotificationHelper.init(this);
        LocationHelper.init(this);
        PhotoUtils.getInstance().init(this);
        ChatConfigManager.initialize();
        MessageCacheManager.init();
        SongDownloader.init();
        Reverber.initCustomPresetOptionArray();
        RankDrawableCache.getInstance().initDrawables();
        TaskManager.getInstance().addTask(new FaceConfigTask());
        if (!AppSettings.getInstance().isAreaInfoInit()) {
            TaskManager.getInstance().addTask(new AreaDataLoadTask());
        }

        bindService(new Intent(this, AppService.class), appServiceConnection, Context.BIND_AUTO_CREATE);
        ConnectionManager.getInstance().init(this);
        registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        try {
            IMProtoControler.getInstance().init();
        } catch (UnsatisfiedLinkError e) {
            // The IM library is native; when it cannot load, the app starts without IM.
            AppLog.error("AppApplication", "IM not started: " + e);
        }
    }

    private void initImageLoader() {
        defaultDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        defaultImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .cacheInMemory(true).cacheOnDisk(true).build();
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultDisplayOptions).build());
    }

    /** Player of songs and works. */
    public PlayerController getAccountModel() {
        return accountModel;
    }

    /** Player of the music box. */
    public PlayerController getGuestModel() {
        return guestModel;
    }

    /** Player of the work pages' presenter. */
    public PlayerController getHostModel() {
        return hostModel;
    }

    /**
     * Makes engine the one that plays: the other models' players are paused, so only one plays.
     */
    public void setPlayerEngine(PlayerEngine engine) {
        for (PlayerController model : new PlayerController[]{accountModel, guestModel, hostModel}) {
            PlayerEngine other = model.getPlayerEngine();
            if (other != engine && other.isPlaying()) {
                other.pause();
            }
        }
    }

    /**
     * Signs the current user out and shows the login screen alone.
     */
    public void logoutToLoginScreen() {
        logoutCurrentUser();
        ActivityStackManager.getInstance().popAllActivities();
        Intent intent = new Intent(this, UserHandlerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void logout() {
        logoutToLoginScreen();
    }

    /**
     * Ends the session: IM, the saved login, the cached own profile and the works player.
     */
    public void logoutCurrentUser() {
        IMProtoControler.getInstance().logout();
        LoginController.getInstance().logout(true);
        UserInfoManager.getInstance().clearMyInfo();
        PlayerEngine player = accountModel.getPlayerEngine();
        if (player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Signs out and continues with a saved account, then returns to the main screen.
     */
    public void switchAccount(AccountInfo account) {
        if (account == null) {
            return;
        }
        logoutCurrentUser();
        LoginController.getInstance().saveAccount(LoginWay.forName(account.loginWay), account);
        IMProtoControler im = IMProtoControler.getInstance();
        im.init();
        im.login(account.uid, account.token);
        ActivityStackManager.getInstance().returnToMain();
    }

    /**
     * Closes every screen and stops the player.
     */
    public void exitApp() {
        ActivityStackManager.getInstance().popAllActivities();
        stopService(new Intent(this, PlayerService.class));
    }

    /** Shows the update dialog shortly when the version check found a newer version. */
    public void startUpdateCheck() {
        ConnectionManager manager = ConnectionManager.getInstance();
        if (manager.updateInfo != null) {
            manager.handler.sendMessageDelayed(manager.handler.obtainMessage(1000, 1, 0), 1000);
        }
    }

    /** Drops a pending update dialog; true when one was pending. */
    public boolean cancelUpdateCheck() {
        Handler handler = ConnectionManager.getInstance().handler;
        boolean pending = handler.hasMessages(1000);
        handler.removeMessages(1000);
        return pending;
    }

    /**
     * Id of this install, made once and kept in AppSettings. (Not getDeviceId: Context has an int
     * getDeviceId since API 34.)
     */
    public String getUuid() {
        String uuid = AppSettings.getInstance().getUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            AppSettings.getInstance().setUuid(uuid);
        }
        return uuid;
    }

    /**
     * Device id, maker and model as one hex string, safe in a query and readable back.
     */
    public String getEncodedDeviceInfo() {
        String info = getUuid() + "|" + Build.MANUFACTURER + "|" + Build.MODEL;
        StringBuilder hex = new StringBuilder();
        for (byte b : info.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * SHA-1 of each signing certificate, a line each; empty when it cannot be read.
     */
    public String getAppSignature() {
        StringBuilder result = new StringBuilder();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    byte[] sha = digest.digest(signature.toByteArray());
                    for (int i = 0; i < sha.length; i++) {
                        result.append(i == 0 ? "" : ":").append(String.format("%02X", sha[i]));
                    }
                    result.append("\n");
                }
            }
        } catch (Exception e) {
            AppLog.error("AppApplication", "signature: " + e);
        }
        return result.toString();
    }

    /** The IM server, for the debug page. */
    public String getServerInfo() {
        return "IM: " + AppSettings.getInstance().getIpAddress() + "\n";
    }

    public DisplayImageOptions getDefaultDisplayOptions() {
        return defaultDisplayOptions;
    }

    public DisplayImageOptions getDefaultImageOptions() {
        return defaultImageOptions;
    }

    public DisplayImageOptions getAvatarOptions() {
        return avatarOptions;
    }

    public DisplayImageOptions getAvatarImageOptions() {
        return avatarOptions;
    }

    public void post(Runnable task) {
        getMainHandler().post(task);
    }
}
