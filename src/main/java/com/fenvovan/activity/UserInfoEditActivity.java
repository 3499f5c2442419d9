/*
 * Profile editing screen that keeps the UserInfo being edited and hands edits and activity results
 * to a ProfileEditor. initContent takes the info from the intent or, after recreation, restores
 * the token and current-user data from the saved bundle, and finishes when neither source yields
 * info. It registers on the EventBus for an upload result, updates the avatar and the image cache
 * from it, and unregisters in releaseResources. The back key and the back button both leave edit
 * mode first and only close the screen when not editing.
 */
package com.fenvovan.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.controller.ProfileEditor;
import com.fenvovan.event.EventMessage;
import com.fenvovan.model.TokenInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;
import com.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {
    private TokenInfo tokenInfo;
    private ProfileEditor workPresenter;

    private ImageView avatarIcon;
    private UserInfo userInfo;

    private View backIconView;
    private View backTextView;
    private static final String TAG = "UserInfoEditActivity";

    @Override
    public void initContent(Bundle savedInstanceState) {
        AppLog.debugf(TAG, "onCreate,savedInstanceState:%s",
                savedInstanceState == null ? "null" : savedInstanceState.toString());
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_userinfo_edit);
        UserInfo info = (UserInfo)this.getIntent().getParcelableExtra("info");

        AppLog.debug("Pers","getino" + info);
        tokenInfo = AppConfig.getInstance().tokenInfo;

        // With no intent extra, the token uid and value are restored into the shared TokenInfo
        // before the user info manager is asked for the current user.
        if(info == null){
            if(savedInstanceState != null){
                tokenInfo.uid = savedInstanceState.getInt(TOKEN_UID_KEY);
                tokenInfo.tokenValue = savedInstanceState.getString(TOKEN_TOKEN_KEY);

                UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
                // If the manager has no current user, the restored uid is set and the manager is
                // asked again; the restored info is then copied into that user when one is found.
                if(myInfo == null){
                    UserInfoManager.getInstance().setMyUid(tokenInfo.uid);
                    myInfo = UserInfoManager.getInstance().getMyInfo();
                }
                info = savedInstanceState.getParcelable(USERINFO);
                if(myInfo != null){
                    myInfo.copyFrom(info);
                }
            }
            // Without info from either source the activity closes before registering on the
            // EventBus or creating the editor.
            if(info == null){
                finish();
                return;
            }
        }

        userInfo = info;

        EventBus.getDefault().register(this);
        workPresenter = new ProfileEditor(this, info);
        checkUserState();
    }

    private static final String TOKEN_UID_KEY = "UserInfoEditActivityTOKEN_UID_KEY";
    private static final String TOKEN_TOKEN_KEY = "UserInfoEditActivityTOKEN_TOKEN_KEY";
    private static final String USERINFO = "UserInfoEditActivityUSERINFO";

    @Override
    protected void onSaveState(Bundle savedInstanceState) {
        // Saves the token and the manager's current user, not the local userInfo, for initContent
        // to restore.
        savedInstanceState.putInt(TOKEN_UID_KEY, tokenInfo.uid);
        savedInstanceState.putString(TOKEN_TOKEN_KEY, tokenInfo.tokenValue);

        UserInfo info = UserInfoManager.getInstance().getMyInfo();
        savedInstanceState.putParcelable(USERINFO, info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the editor; none is handled here.
        if (workPresenter != null) {
            workPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Caches the avatar and back views and routes the back button to onClick.
     */
    private void checkUserState() {
        avatarIcon = (ImageView) this.findViewById(R.id.me_edit_avatar_icon);
        backIconView = this.findViewById(R.id.info_action_back_iv);
        backTextView = this.findViewById(R.id.info_action_back_tv);

        findViewById(R.id.info_action_back).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_menu:
                break;
            case R.id.info_action_back:
                // Back while editing leaves edit mode and keeps the screen open; otherwise the
                // screen closes.
                if(workPresenter != null && workPresenter.isEditing()){
                    workPresenter.exitEdit();
                }else {
                    this.finish();
                }
                break;
        }
    }

    public void onEventMainThread(EventMessage event) {

        // Only event type 1045 is handled, and its data must be ContentValues holding url and
        // path.
        if(event.type == 1045){
            ToastUtil.showShort(R.string.upload_success, Gravity.CENTER);

            ContentValues imgResult = (ContentValues)event.data;
            String imgURL = imgResult.getAsString("url");
            String imgPath = imgResult.getAsString("path");
            userInfo.setHead(imgURL);

            ImageLoader imageLoader = ImageLoader.getInstance();
            // The uploaded local file is copied to the disk-cache path for its URL, so the loader
            // finds the image in its disk cache.
            String destPath = imageLoader.getDiskCache().get(imgURL).getPath();
            File destFile = new File(destPath);
            FileUtils.copyFile(new File(imgPath), destFile, true);
            imageLoader.displayImage(imgURL, avatarIcon, AppApplication.getInstance().getAvatarOptions());
            // The shared current-user record gets the same head URL, then event 1019 is posted
            // with no data.
            UserInfoManager.getInstance().getMyInfo().setHead(imgURL);

            EventBus.getDefault().post(new EventMessage(1019, null));
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) //捕获返回键
    {
        // The back key follows the same rule as the back button and is consumed either way; other
        // keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(workPresenter != null && workPresenter.isEditing()){
                workPresenter.exitEdit();
            }else {
                this.finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void releaseResources() {
        super.releaseResources();
        EventBus.getDefault().unregister(this);
    }
}
