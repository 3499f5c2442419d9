/*
 * Hosts profile editing and hands the editing UI to ProfileEditor. The profile comes from
 * the launching intent's "info" extra. When that extra is missing during recreation, the session
 * token and profile are rebuilt from saved state instead, and with no profile at all the activity
 * finishes. Both back paths, the on-screen button and the system back, close the presenter's panel
 * before leaving.
 */
package com.fenvovan.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvovan.util.UserSessionManager;

import com.fenvovan.controller.ProfileEditor;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.model.TokenInfo;
import com.fenvovan.model.UserInfo;

import com.fenvovan.util.UserManager;

import com.utils.Logger;

public class UserInfoEditActivity extends BaseActivity {
    /**
     * The three keys are written by onSaveState and read back when the intent has no
     * profile.
     */
    private static final String USERINFO = "UserInfoEditActivityUSERINFO";
    private static final String TOKEN_UID_KEY = "UserInfoEditActivityTOKEN_UID_KEY";
    private static final String TOKEN_TOKEN_KEY = "UserInfoEditActivityTOKEN_TOKEN_KEY";

    /**
     * The shared session object from UserSessionManager. The restore path writes the saved uid and
     * token straight into it.
     */
    private TokenInfo tokenInfo;
    private ProfileEditor editPresenter;

    public static void start(Activity context, UserInfo userInfo) {
        Intent newIntent = new Intent(context, UserInfoEditActivity.class);
        newIntent.putExtra("info", userInfo);
        context.startActivity(newIntent);
    }

    @Override
    public void initContent(final Bundle savedInstanceState) {
        Logger.e("UserInfoEditActivity", "onCreate,savedInstanceState:%s", savedInstanceState == null ? "null" : savedInstanceState.toString());
        super.initContent(savedInstanceState);

        setContentView(R.layout.activity_userinfo_edit);

        Intent intent = getIntent();
        UserInfo userInfo = intent.getParcelableExtra("info");
        Logger.d("Pers", "getino" + userInfo);
        tokenInfo = UserSessionManager.getInstance().tokenInfo;
        if (userInfo == null) {
            // The restore path runs only when the intent carried no profile and the activity is
            // being recreated.
            if (savedInstanceState != null) {
                tokenInfo.uid = savedInstanceState.getInt(TOKEN_UID_KEY);
                tokenInfo.tokenValue = savedInstanceState.getString(TOKEN_TOKEN_KEY);

                // If no user is cached, the user is loaded by the restored uid and then read
                // again. It may still be null afterwards.
                UserInfo u = UserManager.getInstance().getUserInfo();
                if(u == null) {
                    UserManager.getInstance().loadUserInfo(tokenInfo.uid);
                    u = UserManager.getInstance().getUserInfo();
                }
                // The saved profile becomes the one being edited, and is copied into the cached
                // user when one exists.
                userInfo = savedInstanceState.getParcelable(USERINFO);
                if(u != null) {
                    u.copyFrom(userInfo);
                }
            }
        }
        // With no profile from either source, the activity finishes before the presenter exists.
        // editPresenter then stays null, which is why the other methods check it.
        if (userInfo == null) {
            finish();
            return;
        }

        editPresenter = new ProfileEditor(this, userInfo);
        initBackButton();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        outState.putInt(TOKEN_UID_KEY, tokenInfo.uid);
        outState.putString(TOKEN_TOKEN_KEY, tokenInfo.tokenValue);
        // Saves UserManager's cached user rather than the intent's copy, so recreation restores
        // whatever the cache held at save time.
        outState.putParcelable(USERINFO,UserManager.getInstance().getUserInfo());
    }


    private void initBackButton() {
        View view = findViewById(R.id.info_action_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An open panel is closed first; only the next press finishes the activity.
                if (editPresenter != null && editPresenter.isEditing()) {
                    editPresenter.exitEdit();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (editPresenter != null) {
            // Results are forwarded to the presenter, which started the requests.
            editPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean interceptBack() {
        if (editPresenter != null && editPresenter.isEditing()) {
            editPresenter.exitEdit();
            return true;
        } else {
            return false;
        }
    }
}
