/*
 * Main settings screen. initViews wires every row to onClick, shows the time of the last backup
 * and starts a background cache-size task. onClick opens a sub-screen for most rows, while logout,
 * backup and cache clearing first show a confirmation dialog whose listeners live in separate
 * classes. backupData and clearData show a loading dialog and run their work on a new thread, and
 * the dismiss helpers close the stored dialogs and clear their references.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.AppPaths;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.singer.StatusSettingActivity;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.LongClickCountTracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * One tracker lives for the whole activity, so its state carries over between clicks on the
	 * action bar.
	 */
	private LongClickCountTracker debugChecker = new LongClickCountTracker();
    /**
     * Holds the spinner shown by backupData or clearData, which dismissLoadingDialog closes.
     */
    AlertLoadingDialog loadingDialog = null;
    /**
     * Holds the confirmation dialog shown for backup or cache clearing so dismissDialog can close
     * it; the logout dialog is not stored here.
     */
    private AlertDialog dialog = null;

    /**
     * The loading dialog is assigned before the thread starts, so it already exists when the task
     * begins.
     */
    final void backupData(){
        loadingDialog = DialogUtils.showLoadingIcon(this, getString(R.string.backing_up), new NoopClickListener(
                SettingActivity.this));
        // Runs off the main thread; any view update made from the task has to be sent back to the
        // main thread.
        new Thread(new BackupTask(this)).start();
    }

    final void clearData(){
        loadingDialog = DialogUtils.showLoadingIcon(this, getString(R.string.clearing), new SettingLoadingDismissListener(
                SettingActivity.this));
        new Thread(new SettingClearCacheTask(this)).start();
    }

    final void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * dismissAllowingStateLoss lets this run even after the activity has saved its state, where a
     * plain dismiss would throw.
     */
    final void dismissLoadingDialog(){
        if(loadingDialog != null){
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.action_title);
		title.setText(R.string.setting);

		// 退出登录
		findViewById(R.id.setting_logout_btn).setOnClickListener(this);
		// 关于我们
		findViewById(R.id.setting_about_us).setOnClickListener(this);
		// 清除缓存
		findViewById(R.id.setting_clear_cache).setOnClickListener(this);
		// 反馈建议
		findViewById(R.id.setting_feedback).setOnClickListener(this);
		// 隐私设置
		findViewById(R.id.setting_secret).setOnClickListener(this);

		// 流量设置
		findViewById(R.id.setting_flow).setOnClickListener(this);

        //备份数据
        findViewById(R.id.setting_backup).setOnClickListener(this);
        showBackupTime();

		findViewById(R.id.setting_notification).setOnClickListener(this);
        //视频缓存
        findViewById(R.id.setting_video_cache).setOnClickListener(this);
		//其他
		findViewById(R.id.setting_other).setOnClickListener(this);

		//我的账号
		findViewById(R.id.action_bar).setOnClickListener(this);
        findViewById(R.id.setting_my_account).setOnClickListener(this);
		findViewById(R.id.setting_person_status).setOnClickListener(this);
		findViewById(R.id.setting_black_list).setOnClickListener(this);
		findViewById(R.id.setting_wallet).setOnClickListener(this);

		//声音设置
		findViewById(R.id.setting_sound).setOnClickListener(this);

		//重置密码
		findViewById(R.id.reset_pwd_lin).setOnClickListener(this);
		findViewById(R.id.find_pwd).setOnClickListener(this);

		// Started on a new thread so measuring the cache does not block the screen while it is
		// being built.
		new Thread(new CacheSizeTask(this)).start();
	}

    /**
     * Updates the label only for a backup file that exists and is non-empty; otherwise the label
     * keeps its layout text. The time is the file's last-modified time formatted as year-month-day
     * hour:minute:second in the device's default time zone.
     */
    final void showBackupTime(){
        String backupPath = AppPaths.getBackupDir() + "backup.db";
        File backupFile = new File(backupPath);
        if(backupFile.exists() && backupFile.length() > 0){
            Calendar calendar = Calendar.getInstance();
            long time = backupFile.lastModified();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            calendar.setTimeInMillis(time);
            String str = format.format(calendar.getTime());
            String result = getString(R.string.backup_time, str);
            TextView backupTimeText = findTextView(R.id.tv_backup_time);
            backupTimeText.setText(result);
        }

    }

	public void showClearCacheDialog()
    {
        dialog = DialogUtils.showUpdateDialogRes(R.string.title_tip, R.string.sure_clear_cache, R.string.ok,
                R.string.cancel, new SettingClearCacheConfirmListener(SettingActivity.this), new SettingClearCacheCancelListener(SettingActivity.this));
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_logout_btn:
            String title = getString(R.string.prompt);
            String message = getString(R.string.confirm_quit);
            String ok = getString(R.string.ok);
            String cancel = getString(R.string.cancel);

            // A local dialog that shadows the field, so dismissDialog never closes it; its own
            // cancel listener receives it directly.
            final AlertDialog dialog = AlertDialog.newInstance(title, message, ok, cancel);
            dialog.setConfirmListener(new SettingLogoutClickListener(SettingActivity.this, dialog));
            dialog.setCancelListener(new DialogDismissClickListener(SettingActivity.this, dialog));
            dialog.show(getSupportFragmentManager(), "confirmQuit");
			break;
		case R.id.setting_secret:
            ActivityStackManager.startTopActivityOfClass(SecretActivity.class);
			break;
		case R.id.setting_about_us:
            ActivityStackManager.startTopActivityOfClass(AboutActivity.class);
			break;
		case R.id.setting_notification:
            ActivityStackManager.startTopActivityOfClass(MessageSetting.class);
			break;
		case R.id.setting_other:
            ActivityStackManager.startTopActivityOfClass(OtherSetting.class);
			break;
		case R.id.setting_feedback:
            // Unlike the other rows, feedback is opened with a plain startActivity from this
            // activity.
            startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.setting_flow:
            ActivityStackManager.startTopActivityOfClass(FlowSetting.class);
			break;
        case R.id.setting_backup:
            // checkUserState shows the backup confirmation; its confirm listener receives this
            // activity.
            checkUserState();
            break;
		case R.id.setting_clear_cache:
            showClearCacheDialog();
			break;
        case R.id.action_bar:
            // Opens the debug screen only when the tracker reports its trigger; other clicks on
            // the bar do nothing.
            if(debugChecker.isLongClickTriggered()){
                Intent intent = new Intent(this, DebugActivity.class);
                startActivity(intent);
            }
            break;

        case R.id.setting_my_account:
            ActivityStackManager.startTopActivityOfClass(MyAccount.class);
            break;
		case R.id.setting_black_list:
			ActivityStackManager.startTopActivityOfClass(BlackListActivity.class);
			break;
		case R.id.setting_video_cache:
			ActivityStackManager.startTopActivityOfClass(CacheSetting.class);
			break;
		case R.id.setting_person_status:
			ActivityStackManager.startTopActivityOfClass(StatusSettingActivity.class);
			break;
		case R.id.setting_wallet:
			ActivityStackManager.startTopActivityOfClass(WalletSettingActivity.class);
			break;
		case R.id.setting_sound:
			ActivityStackManager.startTopActivityOfClass(SoundSettingActivity.class);
			break;
            case R.id.find_pwd:
                ActivityStackManager.startTopActivityOfClass(FindPwdActivity.class);
                break;
		case R.id.reset_pwd_lin:
			ActivityStackManager.startTopActivityOfClass(SetPwdActivity.class);
			break;
		}
	}

    /**
     * clearCache here logs out through logoutToLoginScreen and deletes no files itself.
     */
    @Override
    public void clearCache() {
        AppApplication.getInstance().logoutToLoginScreen();
    }

    public void checkUserState(){
        // Stores the dialog in the shared field that showClearCacheDialog also uses, so
        // dismissDialog closes whichever of the two was shown last.
        dialog = DialogUtils.showUpdateDialogRes(R.string.backup_title, R.string.backup_content, R.string.ok,
                R.string.cancel, new SettingBackupConfirmListener(SettingActivity.this), new SettingBackupCancelListener(SettingActivity.this));
    }

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		setContentView(R.layout.activity_setting);
        initViews();
	}

}
