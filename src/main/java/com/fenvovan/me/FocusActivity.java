/*
 * Shows the list of users being followed, lets each row be followed or unfollowed, and reflects
 * changes to whether a followed user's posts are shown. The adapter's child-click listener chooses
 * between an options dialog and a follow request from the row's relation, and the AccountApi
 * replies feed updateFocusRelation. Separately, the activity listens on the shared ApiClient
 * for user.changeUserDynamicShow requests, and the parameters of those requests, read back by
 * request id, drive updateFocusDisplay. Both update methods edit the row model and rebind only the
 * on-screen view holder instead of refreshing the whole list.
 */
package com.fenvovan.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;

import com.base.okhttp.BaseRequest;
import com.http.HttpJsonResponse;
import com.fenvovan.R;
import com.fenvovan.activity.BaseRefreshActivity;
import com.fenvovan.im.SearchFriendsActivity;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.UserItem;

import d6.FocusAdapter;
import com.fenvovan.adapter.UserListAdapter;

import com.fenvovan.api.AccountApi;
import com.fenvovan.dialog.BottomOptionsDialog;
import com.fenvovan.event.UserUpdateEvent;
import h9.ActivityStarter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.util.UserManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import ua.OnItemClickListener;

import com.fenvovan.util.DensityUtils;
import xa.ErrorCodeUtil;
import com.fenvovan.util.Navigator;
import xa.RecyclerViewHelper;
import com.fenvovan.util.ToastUtils;

import com.fenvovan.util.ToastUtil;

public class FocusActivity extends BaseRefreshActivity implements ApiClient.DataListener {
    /**
     * Kept from initContent so the same instance can look up request parameters and remove
     * this listener in releaseResources.
     */
    private ApiClient requestManager;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        requestManager = ApiClient.getInstance();
        // The filter limits callbacks to the changeUserDynamicShow command; this registration is
        // paired with removeListener in releaseResources.
        requestManager.registerListener(this, new com.http.request.ApiRequest("user.changeUserDynamicShow"));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        requestManager.unregisterListener(this);
    }

    @Override
    public String getListCmd() {
        return "user.getFocusList";
    }

    @Override
    protected String getTitleText() {
        // Falls back to the plain title when there is no current user, so getFocusCount is only
        // read from a non-null user.
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if (userInfo != null) {
            return getString(R.string.my_focuses_with_num, userInfo.getFocusCount());
        }
        return getString(R.string.my_focuses);
    }

    @Override
    protected void initAdapter() {
        listAdapter = new FocusAdapter(this, null);
        listAdapter.setOnChildClickListener(new UserListAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(UserListAdapter adapter, View view, int position) {
                UserItem wrapper = adapter.getItem(position);
                final UserInfo user = wrapper.userInfo;
                // Relation 3 or 1 opens the chat/unfollow dialog; any other value sends addFocus.
                // A successful follow sets relation 1 and a successful unfollow sets 0, so the row
                // switches branch on the next tap.
                if (user.relation == 3 || user.relation == 1) {
                    BottomOptionsDialog dialog = BottomOptionsDialog.newInstance(getResources().getStringArray(R.array.attention_arrays), true, new BottomOptionsDialog.OnOptionClickListener() {
                        @Override
                        public void onOptionClick(int which, int id, String text) {
                            // which indexes R.array.attention_arrays: 0 opens a chat, 1 unfollows,
                            // and a null listAdapter makes either choice a no-op.
                            switch (which) {
                                case 0:
                                    if (listAdapter == null) {
                                        return;
                                    }
                                    Navigator.openChat(user.getUid(), user.getNickname());
                                    break;

                                case 1: // 取消关注
                                    if (listAdapter == null) {
                                        return;
                                    }
                                    AccountApi.cancelFocus(user.getUid(), new BaseRequest.DefaultRequestCallback() {
                                        @Override
                                        public void onError(int code, String message) {
                                            ToastUtil.showText(message);
                                        }

                                        @Override
                                        public void onSuccess(String result) {
                                            try {
                                                // A reply missing uid or isFan, or holding the wrong
                                                // type, throws JSONException and goes to
                                                // notifyJsonError without touching the row.
                                                JSONObject object = new JSONObject(result);
                                                int uid = object.getInt("uid");
                                                boolean isFan = object.getBoolean("isFan");
                                                // An unfollow counts as done only when isFan comes
                                                // back false. The row's focused flag is cleared, its
                                                // relation becomes 0, a toast confirms it, and a
                                                // UserUpdateEvent of type 1040 with the uid is
                                                // passed into the EventBus call.
                                                if (!isFan) {
                                                    updateFocusRelation(uid, true, 0);
                                                    ToastUtil.showRes(R.string.cancel_focus_success);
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
                    FragmentTransaction ft = getSupportFragmentManager().q();

                    ft.add(dialog, "AttenDialogFragment");
                    ft.k();
                } else {
                    AccountApi.addFocus(user.getUid(), new BaseRequest.DefaultRequestCallback() {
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
                                // The follow reply is read from the same isFan key; only a true
                                // value sets the row to relation 1 and shows focus_success.
                                if (isFocus) {
                                    updateFocusRelation(uid, false, 1);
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
                // Looks up the tapped row in listAdapter and opens that user's page by uid and
                // nickname.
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
    protected void initTitleBar() {
        super.initTitleBar();

        ImageView actionMenu = (ImageView) findViewById(R.id.action_menu);
        actionMenu.setVisibility(View.VISIBLE);
        actionMenu.setImageResource(R.drawable.ic_follow_add);
        actionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStarter.start(SearchFriendsActivity.class);
            }
        });
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_focus);
    }

    @Override
    public boolean initEmptyView(TextView emptyText, Button rightButton) {
        emptyText.setText(R.string.tips_no_focus);
        rightButton.setText(R.string.action_focus);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				ActivityStarter.start(SearchFriendsActivity.class);
            }
        });
        return true;
    }

    /**
     * Finds the first row with the given uid, clears its focused flag when cancel is true and
     * stores state as its relation. If the row is on screen, its holder is rebound in place
     * through onBindViewHolder; a row off screen picks up the new values when it is next bound.
     * Returns true when a row matched and false otherwise; callers here ignore the result.
     */
    private boolean updateFocusRelation(int uid, boolean cancel, int state) {
        int count = listAdapter.getItemCount();
        for (int pos = 0; pos < count; pos++) {
            UserItem wrapper = listAdapter.getItem(pos);
            UserInfo focusFriend = wrapper.userInfo;
            if (focusFriend.getUid() == uid) {
                if (cancel) {
                    focusFriend.setFocused(false);
                }
                focusFriend.relation = state;
                // The null and type check before the cast keeps a missing or non-user holder from
                // being rebound.
                if (RecyclerViewHelper.isItemVisible(recyclerView, pos)) {
                    RecyclerView.ViewHolder vh = RecyclerViewHelper.findViewHolder(recyclerView, pos);
                    if (vh != null && vh instanceof UserListAdapter.UserHolder) {
                        listAdapter.onBindViewHolder((UserListAdapter.UserHolder) vh, pos);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike updateFocusRelation, this does not stop at the first match: every row with the uid
     * gets the new showDynamic value, and each visible one is rebound through bindUser with its
     * row and user.
     */
    private void updateFocusDisplay(int uid, boolean cansee) {
        int count = listAdapter.getItemCount();
        for (int pos = 0; pos < count; pos++) {
            UserItem wrapper = listAdapter.getItem(pos);
            if (wrapper.userInfo.getUid() == uid) {
                wrapper.userInfo.showDynamic = cansee;
                if (RecyclerViewHelper.isItemVisible(recyclerView, pos)) {
                    RecyclerView.ViewHolder vh = RecyclerViewHelper.findViewHolder(recyclerView, pos);
                    if (vh != null && vh instanceof UserListAdapter.UserHolder) {
                        listAdapter.bindUser((UserListAdapter.UserHolder) vh, pos, wrapper, wrapper.userInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onData(String id, Object o) {
        Map<String, String> params = requestManager.getParams(id);
        if (params.get("cmd").equals("user.changeUserDynamicShow")) {
            HttpJsonResponse response = new HttpJsonResponse((JSONObject) o);
            // The JSON is wrapped in HttpJsonResponse, and the list only changes when isSuccess
            // holds.
            if (response.isSuccess()) {
                String focusUid = params.get("focusUid");
                String see = params.get("see");
                // Both values are parsed with 0 as the fallback. focusUid "25" and see "1" give
                // uid 25 and cansee true. A missing or non-numeric focusUid gives 0, which the uid
                // > 0 check rejects without touching the list or showing a toast.
                int uid = DensityUtils.parseInt(focusUid, 0);
                boolean cansee = DensityUtils.parseInt(see, 0) == 1;
                if (uid > 0) {
                    updateFocusDisplay(uid, cansee);
                    ToastUtils.showRes(cansee ? R.string.friend_show_circle : R.string.friend_not_show_circle);
                }
            }
        }
    }

    @Override
    public void onError(String id, com.http.request.HttpError error) {
        Map<String, String> params = requestManager.getParams(id);
        if ("user.changeUserDynamicShow".equals(params.get("cmd"))) {
            ToastUtils.showText(ErrorCodeUtil.getMessage(error.getCode()));
        }
    }
}
