/*
 * Base activity for the app's screens that fixes the lifecycle order subclasses hook into. The
 * final onCreate pushes the activity onto ActivityStackManager and restores state through
 * InstanceStateManager. It then lets processSavedState adjust the bundle given to the framework,
 * calls initContent to build the layout, wires an optional back button, applies the translucent
 * status bar and checks the user's privilege level. The final onDestroy and onSaveInstanceState
 * mirror this through releaseResources, onSaveState and state clearing. Activity results reach
 * registered ActivityResultListener objects, and storage permission results for request code 3 are
 * handled here while other codes go to PermissionHelper.
 */
package com.fenvovan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvorio.instancestate.InstanceStateManager;
import com.fenvovan.AppApplication;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.StatusBarHelper;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.family.utils.ActivityStateChecker;
import com.fenvovan.fragments.CustomActionBar;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.ActivityResultListener;
import com.fenvovan.util.BackupManager;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.PermissionHelper;
import com.fenvovan.util.TimeLogger;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements ActivityStateChecker{

    public static final String TAG = "BaseActivity";

    /**
     * Created lazily by addActivityResultListener, so it stays null until the first listener is
     * added; it is emptied in onDestroy.
     */
    private List<ActivityResultListener> activityResultListeners;

    /**
     * Assigned only by this class's setTranslucentStatusBar, so it is null until that runs and
     * keeps its old value when that method returns early.
     */
    protected StatusBarHelper statusBarHelper;

    /**
     * When false, setTranslucentStatusBar(true) returns without changes but
     * setTranslucentStatusBar(false) still runs; to take effect it must be set before onCreate
     * reaches that call, for example in a field initializer or in initContent.
     */
    public boolean statusBarAllowed = true;

    /**
     * Runs at the end of onCreate and returns silently when no user info is loaded yet; only
     * privilege levels 2 and 3 open a dialog, and every other level does nothing.
     */
    private void checkUserState() {
        UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
        if (myInfo == null) {
            return;
        }
        int priv = myInfo.getPrivilegeLevel();

        switch (priv) {
            case 2:
                AlertDialog dialog = AlertDialog.newInstance(getString(R.string.warning), getString(R.string.report_hint),
                        getString(R.string.ok), getString(R.string.cancel));
                // Not cancelable, so the dialog can be closed only through its buttons, and the
                // confirm button goes to ConfirmDialogClickListener with the current user info.
                dialog.setCancelable(false);
                dialog.setConfirmListener(new ConfirmDialogClickListener(this,dialog,myInfo));
                dialog.show(getSupportFragmentManager(), null);
                break;
            case 3:
                AlertDialog alertDialog = AlertDialog.newInstance(getString(R.string.warning), getString(R.string.server_error_205048),
                        getString(R.string.logout), getString(R.string.cancel));
                alertDialog.setCancelable(false);
                alertDialog.setConfirmListener(new ExitDialogClickListener(this,alertDialog));
                alertDialog.show(getSupportFragmentManager(), null);
                break;
        }

    }

    /**
     * Hook called first in onDestroy, before the result listeners are cleared and the activity
     * leaves the stack; subclasses free loaders and unregister from buses here.
     */
    protected void releaseResources() {

    }

    /**
     * 返回状态栏的颜色
     */
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.actionbar_bg);
    }

    /**
     * Called from setTranslucentStatusBar only when the tint is enabled; subclasses change the
     * color by overriding getStatusBarColor rather than this method.
     */
    public void setStatusBarColor(StatusBarHelper statusBarHelper) {
        statusBarHelper.setTintColor(getStatusBarColor());
    }

    public void showKeyboard(EditText et) {
        // Focus is requested first so the input method attaches to this field before it is asked
        // to show.
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 设置是否透明状态栏/是否将状态栏间距留出来
     * @param enable true会将状态栏间距留出来，false状态栏不占空间
     */
    public void setTranslucentStatusBar(boolean enable) {
        // The translucent status flag exists only from KitKat on, so older devices keep the
        // default bar and no padding is applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Only enabling is blocked by statusBarAllowed, so a screen can still turn translucency
        // off.
        if (enable && !statusBarAllowed){
            return;
        }
        //SDK >= 19 才支持这种方式
        getWindow().setFlags(enable ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //依据statusbar的高度，去给内容区域设置上边距, 避免被覆盖
        final StatusBarHelper helper = new StatusBarHelper(this);
        helper.setTintEnabled(enable);
        statusBarHelper = helper;
        if (enable) {
            setStatusBarColor(helper);
        }
        StatusBarHelper.StatusBarInsets inset = helper.getInsets();
        // The layout root's top padding is set to the status bar height so content starts below
        // the bar, or reset to 0 when disabled; it replaces any top padding from the layout, and
        // it needs a layout already set, which onCreate ensures by calling initContent first.
        getContentRoot().setPadding(0, enable ? inset.getTopInset(false) : 0, 0, 0);
    }

    /**
     * Unchecked cast: if the view is not of the type the caller expects, the ClassCastException
     * surfaces at the call site, not here.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    public Button findButton(int buttonId) {
        return (Button) findViewById(buttonId);
    }

    public CustomActionBar getCustomActionBar() {
        // Returns null when the current layout holds no fragment with this id.
        return (CustomActionBar) getSupportFragmentManager().findFragmentById(R.id.CustomActionBar);
    }

    public EditText findEditText(int id) {
        return (EditText) findViewById(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 16 is the one showRechargePage passes to the web view, so a successful
        // return refreshes the cached user info before the listeners run.
        if (16 == requestCode && Activity.RESULT_OK == resultCode) {
            UserInfoManager.getInstance().refreshMyInfo();
        }

        dispatchActivityResult(requestCode, resultCode, data);
    }


    protected void initContent(Bundle savedInstanceState) {
    }

    /**
     * Receives the bundle restored by InstanceStateManager; its return value goes to
     * super.onCreate, while initContent still gets the unprocessed restored bundle.
     */
    protected Bundle processSavedState(Bundle savedInstanceState) {
        return savedInstanceState;
    }

    /**
     * Called after super.onSaveInstanceState has filled outState and before InstanceStateManager
     * saves, so values put here are in the bundle it stores.
     */
    protected void onSaveState(Bundle savedInstanceState) {

    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        AppLog.logToBugly(TAG,"onCreate:"+getClass().getSimpleName());
        TimeLogger timeLogger = TimeLogger.create(getClass().getSimpleName() + ",onCreate");
        // Pushed before anything else, so even a screen that finishes itself inside initContent,
        // as BaseGridActivity does for an empty cmd, is on the stack and gets popped in onDestroy.
        ActivityStackManager.getInstance().pushActivity(this);
        Bundle state = InstanceStateManager.getInstance().restoreState(this, savedInstanceState);
        // super.onCreate must run before initContent because setContentView and the fragment
        // manager need the created activity.
        super.onCreate(processSavedState(state));
        initContent(state);
        // The back button is optional; this lookup happens after initContent, so it also finds
        // views inflated there.
        final View backBtn = findViewById(R.id.action_back);
        if (backBtn != null) {
            backBtn.setOnClickListener(new BackClickListener(this));
        }
        // Runs after initContent because the padding goes on the content root, which exists only
        // once a layout is set.
        this.setTranslucentStatusBar(true);
        checkUserState();
        timeLogger.stop();
    }

    @Override
    protected final void onDestroy() {
        AppLog.logToBugly(TAG,"onDestroy:"+getClass().getSimpleName());
        // Subclass cleanup runs first while the activity is still on the stack; the saved instance
        // state is cleared last, after super.onDestroy.
        releaseResources();
        if (activityResultListeners != null) {
            activityResultListeners.clear();
        }
        ActivityStackManager.getInstance().popActivity(this);
        super.onDestroy();
        InstanceStateManager.getInstance().clearState(this);
    }

    public Context getActivityContext() {
        return this;
    }

    /**
     * Return true to consume the back key; onKeyDown then returns true without calling super, so
     * the default finish does not happen.
     */
    public boolean interceptBack() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (interceptBack()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        AppLog.logToBugly(TAG,"onPause:"+getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 3 is the one requestStoragePermission uses; only its first result is
        // checked, and an empty result array counts as denied.
        if (requestCode == 3) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(new EventMessage2(1055, null));
                AppLog.debug(TAG, "B_PERMISSION_SUCCESS");
                // The backup is restored only while AppSettings reports no recovery has happened
                // yet, so a second grant does not restore again.
                if (!AppSettings.getInstance().hasRecovery()) {
                    BackupManager.restoreBackup(this);
                }
            } else {
                // Only the denied branch passes the result on to super; the granted branch stops
                // after posting the event and the optional restore.
                ToastUtil.show(R.string.permission_failed, 17);
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            // Every other request code is left to PermissionHelper, so requests for other
            // permissions must be answered there.
            PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        AppLog.logToBugly(TAG,"onResume:"+getClass().getSimpleName());
        super.onResume();
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
        InstanceStateManager.getInstance().saveState(this, outState);
    }

    @Override
    protected void onStart() {
        AppLog.logToBugly(TAG,"onStart:"+getClass().getSimpleName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppLog.logToBugly(TAG,"onStop:"+getClass().getSimpleName());
        super.onStop();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        params = getWindow().getAttributes();
        int flags = params.flags;
    }

    /**
     * 内容布局的根View
     */
    public View getContentRoot() {
        // First child of the framework content frame, which is the root view passed to
        // setContentView; this throws if no layout has been set yet.
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * 设置title
     *
     * @param resTitle
     */
    @Override
    public void setTitle(int resTitle) {
        setTitle(getText(resTitle));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes into the layout's own action_title view rather than the window title, and does
        // nothing when the layout has no such view.
        final TextView titleTv = findView(R.id.action_title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public LinearLayout findLinearLayout(int id) {
        return (LinearLayout) findViewById(id);
    }

    public RadioButton findRadioButton(int id) {
        return (RadioButton) findViewById(id);
    }

    public SeekBar findSeekBar(int id) {
        return (SeekBar) findViewById(id);
    }

    public TextView findTextView(int id) {
        return (TextView) findViewById(id);
    }

    /**
     * 支持ImageView，SurfaceView 等类型的查找
     * @param id 类型须与id一致
     */
    protected <T extends View> T findViewTyped(int id) {
        return (T) findViewById(id);
    }

    public ImageView findImageView(int id) {
        return (ImageView) findViewById(id);
    }

    public void showRechargePage() {
        String title = getString(R.string.wallet_recharge);
        String path = "https://www.songhall.example/app/pay/index.v2.php";
        // Request code 16 is the one onActivityResult watches to refresh the user info after a
        // successful return.
        Navigator.openWebViewForResult(title, path, 16);
    }

    public void requestStoragePermission() {
        // When the system says a rationale is due, an explanation dialog is shown first and
        // PermissionRequestClickListener handles its button; otherwise the permission is requested
        // directly with code 3.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new android.app.AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.permission_storage))
                    .setPositiveButton(R.string.ok, new PermissionRequestClickListener(this)).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        }
    }

    /**
     * The view is returned even when no listener is given; a missing id returns null and binds
     * nothing.
     */
    public <T extends View> T findAndBindClick(int id, View.OnClickListener listener) {
        T result = (T) findView(id);
        if (result != null && listener != null) {
            result.setOnClickListener(listener);
        }
        return result;
    }

    public CheckBox findCheckBox(int id) {
        return (CheckBox) findViewById(id);
    }

    public ImageButton findImageButton(int id) {
        return (ImageButton) findViewById(id);
    }

    /**
     * 获取屏幕的宽度
     */
    public int getScreenWidth() {
        return getWindowManager().getDefaultDisplay().getWidth();

    }

    public void clearCache() {
        // Does no cache work itself; it only delegates to AppApplication.logoutToLoginScreen.
        AppApplication.getInstance().logoutToLoginScreen();
    }


    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The edit text supplies the window token, so a null field makes this a no-op.
            if (editText != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public void addActivityResultListener(ActivityResultListener listener) {
        if (activityResultListeners == null) {
            activityResultListeners = new ArrayList<ActivityResultListener>();
        }

        // Duplicates are skipped through contains, which compares with equals, so each listener is
        // notified at most once per result.
        if (!activityResultListeners.contains(listener)) {
            activityResultListeners.add(listener);
        }
    }

    /**
     * Listeners are notified in the order they were added; the list is iterated directly, so a
     * listener must not add listeners while being notified.
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultListeners != null) {
            for (ActivityResultListener listener : activityResultListeners) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
