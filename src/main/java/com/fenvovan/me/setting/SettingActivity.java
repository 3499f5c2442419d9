/*
 * Builds the settings screen: each row opens a sub-page, logout goes through a confirm dialog, and
 * on-disk caches are measured and cleared. initViews makes this activity the click handler for
 * every row. It also starts a worker thread that sums the cache sizes and posts the whole-MB
 * figure back to the UI thread. A clear-cache tap first shows a confirm dialog. On Ok, clearCache
 * shows a progress dialog, deletes the same locations on another thread and hides the size label
 * when done. The two dialog fields hold the dialog currently shown, so the dismiss helpers close
 * it once and then forget it.
 */
package com.fenvovan.me.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.im.utils.ChatFileStorage;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.setting.StatusSettingActivity;

import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;

import h9.PageRouter;

import java.io.File;

import t1.GlideRequests;

import xa.CacheManager;
import xa.DebugChecker;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ToastUtils;

import com.fenvovan.util.FileUtil;

/**
 * 设置页面，清理缓存，关于我们，反馈等
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Gate for the debug page, which opens when the action bar is tapped.
     */
    private DebugChecker debugChecker = new DebugChecker();
    /**
     * 缓存大小
     */
    private long cacheSize;
    /**
     * 清理缓存等待窗
     */
    AlertLoadingDialog clearingDialog = null;

    /**
     * Set by showClearCacheConfirm and nulled by dismissConfirmDialog; null means no confirm
     * dialog is showing.
     */
    private AlertDialog confirmDialog = null;


    /**
     * Runs only after the user confirms. The progress dialog's click listener just closes the
     * dialog; the worker thread keeps deleting either way.
     */
    private void clearCache() {
        clearingDialog = DialogUtils.showLoading(this, getString(R.string.clearing),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dismissClearingDialog();
                    }
                });
        // Deletion walks whole directory trees, so it runs off the UI thread; every view change is
        // posted back through runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                // 文件缓存
                FileUtil.deleteDir(ChatFileStorage.getBaseDir(SettingActivity.this));
                // Glide缓存
                GlideRequests.get(SettingActivity.this).h();
                // Clears the same places initViews measures: base dir, Glide, root dir,
                // CacheManager, then each dir from getAllDirs. This way the shown size and what
                // gets deleted match.
                FileUtil.deleteFile(ChatFileStorage.getRootDir());
                final String[] delArr = ChatFileStorage.getAllDirs();

                CacheManager cacheMan = CacheManager.getInstance(getApplicationContext());
                cacheMan.clearCache();

                for (String dir : delArr) {
                    FileUtil.deleteFile(dir);
                }
                // Hides the size label instead of writing 0MB, then closes the progress dialog. If
                // the user already closed it, dismissClearingDialog finds null and does nothing.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.show(R.string.cache_clean_over, Gravity.CENTER);
                        findViewById(R.id.tv_cache_size).setVisibility(View.GONE);
                        dismissClearingDialog();
                    }
                });
            }
        }).start();

    }


    /**
     * Static launcher that needs only an Activity; it passes no extras.
     */
    public static void start2(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    /**
     * Reached only from the logout dialog's positive button; the whole logout is handed to the
     * application object.
     */
    @Override
    public void logout() {
        AppApplication.getInstance().logout();
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        cacheSize = 0;
        setContentView(R.layout.activity_setting);
        initViews();
    }

    /**
     * All rows share this activity as their listener and onClick dispatches on view id. A new row
     * needs both a listener here and a case in onClick.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.action_title)).setText(R.string.setting);

        findViewById(R.id.setting_logout_btn).setOnClickListener(this);
        findViewById(R.id.setting_about_us).setOnClickListener(this);
        findViewById(R.id.setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.setting_feedback).setOnClickListener(this);
        findViewById(R.id.setting_secret).setOnClickListener(this);
        findViewById(R.id.setting_font).setOnClickListener(this);
        findViewById(R.id.setting_flow).setOnClickListener(this);
        findViewById(R.id.setting_notification).setOnClickListener(this);
        findView(R.id.setting_experience).setOnClickListener(this);

        // The action bar is made clickable only so debug mode can open DebugActivity from it.
        findViewById(R.id.action_bar).setOnClickListener(this);

        findViewById(R.id.setting_my_account).setOnClickListener(this);
        findViewById(R.id.setting_person_status).setOnClickListener(this);
        findViewById(R.id.setting_black_list).setOnClickListener(this);
        findViewById(R.id.setting_wallet).setOnClickListener(this);
        findViewById(R.id.setting_sound).setOnClickListener(this);
        findViewById(R.id.reset_pwd_lin).setOnClickListener(this);
        findViewById(R.id.find_pwd).setOnClickListener(this);

        // Sizing walks directories, so it runs on a background thread. tv_cache_size keeps its
        // layout text until the posted result replaces it.
        new Thread(new Runnable() {
            public void run() {
                // Bytes per MB, used to turn the summed byte total into megabytes.
                double MB = 1024 * 1024;
                double total = 0;
                File baseDir = new File(ChatFileStorage.getBaseDir(SettingActivity.this));
                total += FileUtil.getFileSize(baseDir);
                total += FileUtil.getPathSize(ChatFileStorage.getRootDir());
                String[] cacheDirs = ChatFileStorage.getAllDirs();
                // Glide磁盘缓存
                total += FileUtil.getFileSize(GlideRequests.getDiskCacheDir(SettingActivity.this));
                // LocalCache缓存
                CacheManager cacheMan = CacheManager.getInstance(getApplicationContext());
                total += cacheMan.getCacheSize();
                for (String subDir : cacheDirs) {
                    total += FileUtil.getPathSize(subDir);
                }
                // The cast truncates toward zero. For example, 3,670,016 bytes is 3.5 MB and shows
                // as "3MB"; anything under 1 MB shows "0MB".
                final int sizeMB = (int) (total / MB);
                runOnUiThread(new Runnable() {
                    public void run() {
                        TextView cacheSizeTv = (TextView) findViewById(R.id.tv_cache_size);
                        cacheSizeTv.setText(sizeMB + "MB");
                    }
                });
            }
        }).start();
    }

    /**
     * Ok dismisses the confirm dialog before calling clearCache, so the confirm and progress
     * dialogs never show together. Cancel only dismisses.
     */
    public void showClearCacheConfirm() {
        confirmDialog = DialogUtils.showUpdateDialogRes(R.string.title_tip,
                R.string.sure_clear_cache, R.string.ok, R.string.cancel,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dismissConfirmDialog();
                        clearCache();
                    }
                },
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dismissConfirmDialog();
                    }
                });
    }

    /**
     * Nulls the field after dismissing, so a repeated call is a no-op.
     */
    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Works on clearingDialog, which clearCache sets. This can be called twice, from the progress
     * dialog's button and when the worker finishes; the second call finds null and skips.
     */
    private void dismissClearingDialog() {
        if (clearingDialog != null) {
            clearingDialog.dismissAllowingStateLoss();
            clearingDialog = null;
        }

    }

    /**
     * Ids registered in initViews that have no case here fall to default and do nothing.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 退出登入
            case R.id.setting_logout_btn: {
                // A local AlertDialog is used instead of a field. logout() runs only from the
                // positive button, after the dialog is dismissed.
                final AlertDialog dialog = AlertDialog.newInstance(getString(R.string.prompt), getString(R.string.confirm_quit), getString(R.string.ok), getString(R.string.cancel));
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        logout();
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Shown through the support fragment manager under the tag "confirmQuit".
                dialog.show(getSupportFragmentManager(), "confirmQuit");
                break;
            }
            case R.id.setting_clear_cache:
                showClearCacheConfirm();
                break;
            case R.id.setting_about_us:
                PageRouter.start(AboutActivity.class);
                break;
            case R.id.setting_secret:
                PageRouter.start(SecretActivity.class);
                break;
            case R.id.setting_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.setting_flow:
                PageRouter.start(FlowSetting.class);
                break;
            case R.id.setting_font:
                PageRouter.start(FontSizeActivity.class);
                break;
            case R.id.setting_person_status:
                // 个人状态设置
                PageRouter.start(StatusSettingActivity.class);
                break;
            case R.id.setting_my_account:
                //账号设置
                PageRouter.start(MyAccountActivity.class);
                break;

            // Opens DebugActivity only when debugChecker.isEnabled() is true; otherwise the tap is
            // ignored.
            case R.id.action_bar:
                // 调试模式可用时打开调试页面
                if (debugChecker.isEnabled()) {
                    startActivity(new Intent(this, DebugActivity.class));
                }
                break;
            case R.id.setting_notification:
                PageRouter.start(MessageSetting.class);
                break;
            case R.id.setting_black_list:
                PageRouter.start(BlackListActivity.class);
                break;
            case R.id.setting_wallet:
                PageRouter.start(WalletSettingActivity.class);
                break;
            case R.id.find_pwd:
                PageRouter.start(FindPwdActivity.class);
                break;
            case R.id.setting_sound:  // 修改ktv相关设置
                PageRouter.start(SoundSettingActivity.class);
                break;
            case R.id.reset_pwd_lin:
                PageRouter.start(SetPasswordActivity.class);
                break;
            // No break follows, but the next label is default, which only breaks, so nothing else
            // runs.
            case R.id.setting_experience:
                Navigator.openLevelWebView();
            default:
                break;
        }
    }

}
