/*
 * Lists the current user's fans on top of BaseRefreshActivity, which loads pages with the request
 * key returned here into the adapter built in initAdapter. Follow and unfollow results arrive as
 * EventBus events on the main thread. Each successful result stores a new fanType on the matching
 * user and redraws the list. Registration in initContent is paired with unregistration in
 * releaseResources.
 */
package com.fenvovan.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.FocusIconAdapter;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.event.EventMessage;
import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

public class FansActivity extends BaseRefreshActivity {
    protected AttenDialogFragment.OnAttenItemClickListener attenListener = new FansAttenListener(this);
    public static final String TAG = "FansActivity";

    @Override
    protected String getTitleText() {
       // The fan count goes in the title only when the user's profile is loaded; otherwise the
       // plain title is used.
       UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
        String title;
       if (myInfo != null){
           title = this.getString(R.string.my_fans_with_num, myInfo.getFanNum());
       }else {
           title = this.getString(R.string.my_fans);
       }
        return title;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts with no data, and the base class fills it from the request key below.
        adapter = new FocusIconAdapter(null);
        adapter.setItemClickListener(new FansItemClickListener(this));
		adapter.setItemListener(new FansItemListener(this));
    }

    @Override
    public boolean onSearchAction(TextView groupView, Button buttonView) {
        // Sets the empty-state text, icon and hidden button shown when the user has no fans.
        groupView.setText(R.string.tips_no_fans);
        groupView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tip_no_focus_fans),
                null, null);
        buttonView.setVisibility(View.GONE);
        return true;
    }

    @Override
    public String getRequestParam() {
        return "user.getMyFanList";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_focus);
    }

    public void onEventMainThread(EventMessage eventMessage) {
        // Events are handled only when they carry ContentValues and the adapter exists.
        if (eventMessage.data != null && eventMessage.data instanceof ContentValues && adapter != null) {
            ContentValues values = (ContentValues) eventMessage.data;
            switch (eventMessage.type) {
                case 1039:
                    if (values.getAsBoolean("focus")) {
                        // A successful follow (event 1039) stores fanType 3 on the matching user,
                        // and a successful unfollow (1040) stores 2. Failures only show a toast.
                        updateFocusState(values, 3);
                        ToastUtil.showShort(R.string.focus_success, Gravity.CENTER);
                    } else {
                        ToastUtil.showShort(R.string.focus_failed, Gravity.CENTER);
                    }
                    break;
                case 1040:
                    if (values.getAsBoolean("isCancel")) {
                        updateFocusState(values, 2);
                    } else {
                        ToastUtil.showShort(R.string.cancel_focus_failed, Gravity.CENTER);
                    }
                    break;
            }
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scans the adapter items in order and stops at the first user whose uid matches. It sets
     * fanType there and redraws the whole list; with no match, nothing changes. The cast relies on
     * initAdapter having created a FocusIconAdapter.
     */
    private void updateFocusState(ContentValues values, int isFan) {
        int uid = values.getAsInteger("uid");
        AppLog.debug(TAG, "add focus uid:" + uid);
        FocusIconAdapter focusAdapter = (FocusIconAdapter) adapter;
        int itemSize = adapter.getItemCount();
        for (int i = 0; i < itemSize; ++i) {
            UserInfo info = focusAdapter.getItem(i).userInfo;
            AppLog.debug(TAG, "info focus uid:" + info.getUid());
            if (info.getUid() == uid) {
                info.fanType = isFan;
                focusAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
