/*
 * Shows the fan list on top of BaseRefreshActivity and lets each row follow or unfollow that fan.
 * initAdapter sets up two listeners. A tap on a row opens that user's page. A tap on the row's
 * child control does one of two things, chosen by the row's relation value: it opens an options
 * dialog (chat or unfollow) or it sends a follow request. Server replies come back through
 * AccountApi callbacks, which read uid and isFan from the JSON and pass them to updateFanState,
 * which edits the matching row's relation in place and redraws the list.
 */
package com.fenvovan.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import android.support.v4.app.FragmentTransaction;

import com.base.okhttp.BaseRequest;
import com.fenvovan.R;
import com.fenvovan.activity.BaseRefreshActivity;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.UserItem;

import d6.FansAdapter;
import com.fenvovan.adapter.UserListAdapter;

import com.fenvovan.api.AccountApi;
import com.fenvovan.dialog.BottomOptionsDialog;
import com.fenvovan.event.UserUpdateEvent;
import com.fenvovan.util.UserManager;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import ua.OnItemClickListener;

import com.fenvovan.util.Navigator;
import com.fenvovan.util.ToastUtils;

import com.utils.Logger;
import com.fenvovan.util.ToastUtil;

public class FansActivity extends BaseRefreshActivity {
    /**
     * Used as the log tag when updateFanState walks the rows.
     */
    public static final String TAG = "FansActivity";

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    /**
     * Supplies the list command to BaseRefreshActivity; FocusActivity returns a different command
     * on the same base.
     */
    @Override
    public String getListCmd() {
        return "user.getMyFanList";
    }

    /**
     * Falls back to the plain title when there is no current user, so getFansCount is only read
     * from a non-null user.
     */
    @Override
    protected String getTitleText() {
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if (userInfo != null) {
            return getString(R.string.my_fans_with_num, userInfo.getFansCount());
        }
        return getString(R.string.my_fans);
    }

    @Override
    protected void initAdapter() {
        listAdapter = new FansAdapter(null);
        listAdapter.setOnChildClickListener(new UserListAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(UserListAdapter adapter, View view, int position) {
                UserItem wrapper = adapter.getItem(position);
                final UserInfo userInfo = wrapper.userInfo;
                // Relation 3 opens the two-option dialog; every other value goes straight to
                // addFocus. A successful unfollow sets the row to 2 and a successful follow sets
                // it to 3, so the next tap on the same row takes the other branch.
                if (userInfo.relation == 3) {
                    BottomOptionsDialog dialog = BottomOptionsDialog.newInstance(getResources().getStringArray(R.array.attention_arrays), true, new BottomOptionsDialog.OnOptionClickListener() {
                        @Override
                        public void onOptionClick(int which, int id, String text) {
                            // which is the index into R.array.attention_arrays: 0 opens a chat
                            // with the user, 1 unfollows, and any other index does nothing.
                            switch (which) {
                                case 0:
                                    // A choice that arrives while listAdapter is null is ignored
                                    // rather than acted on.
                                    if (listAdapter == null) {
                                        return;
                                    }
                                    Navigator.openChat(userInfo.getUid(), userInfo.getNickname());
                                    break;

                                case 1: // 取消关注
                                    if (listAdapter == null) {
                                        return;
                                    }
                                    AccountApi.cancelFocus(userInfo.getUid(), new BaseRequest.DefaultRequestCallback() {
                                        @Override
                                        public void onError(int code, String message) {
                                            ToastUtil.showText(message);
                                        }

                                        @Override
                                        public void onSuccess(String result) {
                                            // getInt and getBoolean throw JSONException when uid
                                            // or isFan is missing or has the wrong type; that path
                                            // ends in notifyJsonError and leaves the row
                                            // unchanged.
                                            try {
                                                JSONObject object = new JSONObject(result);
                                                int uid = object.getInt("uid");
                                                boolean isFan = object.getBoolean("isFan");
                                                // Only a reply with isFan false counts as a finished
                                                // unfollow: the row becomes relation 2 and a
                                                // UserUpdateEvent of type 1040 carrying the uid is
                                                // passed into the EventBus call.
                                                if (!isFan) {
                                                    updateFanState(uid, 2);
                                                    // 发通知
                                                    EventBus.getDefault().post(new UserUpdateEvent(1040, uid));
                                                }
                                            } catch (JSONException e) {
                                                notifyJsonError();
                                            }
                                        }
                                    });

                                    break;
                            }
                        }
                    });
                    // The dialog is attached through a fragment transaction under the tag
                    // AttenDialogFragment.
                    FragmentTransaction ft = getSupportFragmentManager().q();

                    ft.add(dialog, "AttenDialogFragment");
                    ft.k();
                } else {
                    // The follow reply reuses the isFan key: a true value marks the row as
                    // relation 3 and shows the focus_success toast, while a false value changes
                    // nothing.
                    AccountApi.addFocus(userInfo.getUid(), new BaseRequest.DefaultRequestCallback() {
                        @Override
                        public void onError(int code, String message) {
                            ToastUtils.showText(message);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                int uid = object.getInt("uid");
                                boolean isFocus = object.getBoolean("isFan");
                                if (isFocus) {
                                    updateFanState(uid, 3);
                                    ToastUtil.showRes(R.string.focus_success);
                                }
                            } catch (JSONException e) {
                                notifyJsonError();
                            }
                        }
                    });
                }
            }
        });
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Looks up the row at the tapped position in listAdapter and opens that user's
                // page by uid and nickname.
                UserInfo info = listAdapter.getItem(position).userInfo;
                Navigator.openUserInfo(info.getUid(), info.getNickname());
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_focus);
    }

    /**
     * Hides the right button, so an empty fan list shows only the text and image, unlike
     * FocusActivity, which keeps a search button there.
     */
    @Override
    public boolean initEmptyView(TextView emptyText, Button rightButton) {
        emptyText.setText(R.string.tips_no_fans);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tip_no_focus_fans), null, null);
        rightButton.setVisibility(View.GONE);
        return true;
    }

    /**
     * Linear search for the first row whose uid matches. Its relation is overwritten, the whole
     * list is redrawn and the loop stops. A uid that no row holds leaves the list untouched.
     */
    private void updateFanState(int uid, int fansState) {
        // The cast holds because initAdapter always assigns a FansAdapter.
        FansAdapter fansAdapter = (FansAdapter) listAdapter;
        int count = fansAdapter.getItemCount();
        for (int pos = 0; pos < count; pos++) {
            UserItem wrapper = fansAdapter.getItem(pos);
            UserInfo focusFriend = wrapper.userInfo;
            Logger.d(TAG, "info focus uid:" + focusFriend.getUid());
            if (focusFriend.getUid() == uid) {
                focusFriend.relation = fansState;
                fansAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
