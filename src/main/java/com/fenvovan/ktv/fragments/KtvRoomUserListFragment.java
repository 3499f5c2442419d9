/*
 * Shows room users in a pull-to-refresh list whose rows are keyed by integer user id. Ids come
 * from the inherited listener's getMicIdsInRange in pages of 20. Names come from UserInfoFetcher:
 * UserListLoadCallback stores the results in userInfos and posts a type-8 TypedEvent, and
 * onEventMainThread answers that event by rebinding the rows. userInfos must exist before any
 * fetch or bind, so it is created in onCreate and only dropped in onDestroy, after the fetch tasks
 * under TAG have been removed.
 */
package com.fenvovan.ktv.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.GenericListAdapter;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.component.pulltorefresh.PullToRefreshListView;
import com.fenvovan.ktv.UserInfoFetcher;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.ktv.beans.TypedEvent;
import com.utils.AppLog;
import com.utils.ViewInject;
import com.utils.ViewInjector;

import java.util.ArrayList;
import java.util.List;

public class KtvRoomUserListFragment extends KtvRoomBaseFragment {

    /**
     * Serves both as the log tag and as the task key for UserInfoFetcher, so onDestroy can remove
     * this fragment's fetches by it.
     */
    static final String TAG = "KtvRoomUserListFragment";

    @ViewInject(id = R.id.pull_to_refresh_layout)
    PullToRefreshListView mListView;
    Handler handler = new Handler();

    UserAdapter adapter;

    /**
     * Maps uid to fetched profile. Rows whose uid has no entry yet show the bare uid instead of a
     * nickname.
     */
    SparseArray<SimpleUserInfo> userInfos;

    private void initList() {
        adapter = new UserAdapter(getActivity());
        mListView.setAdapter(adapter);
        ListView listView = mListView.getRefreshableView();

        listView.setDivider(new ColorDrawable(Color.parseColor("#d6d6d6")));
        listView.setDividerHeight(1);

        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new UserListRefreshListener(this));

        // First page: up to 20 ids from offset 0. Pull-up later asks for the next 20, starting at
        // the adapter's current count.
        List<Integer> items = listener.getMicIdsInRange(0, 20);
        adapter.setItems(items);

        loadUserInfos(items);
    }

    /**
     * Wraps a single uid in a list, because the fetcher takes lists only.
     */
    private void addUser(int uid) {
        List<Integer> uids = new ArrayList<>();
        uids.add(uid);
        loadUserInfos(uids);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userInfos = new SparseArray<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_pull_listview, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending fetches under TAG are removed before the map is cleared and nulled, because
        // UserListLoadCallback writes into that map.
        UserInfoFetcher.getInstance().removeTask(TAG);

        userInfos.clear();
        userInfos = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Type 3 reloads the first 20 ids and fetches them. Type 4 adds one id, and fetches it even if
     * the adapter skipped it as a duplicate. Types 5 and 6 remove an id without fetching. Type 8
     * only rebinds the rows with the names now stored in userInfos.
     */
    public void onEventMainThread(TypedEvent value) {
        switch (value.getType()) {
            case 3:
                List<Integer> resetItems = listener.getMicIdsInRange(0, 20);
                adapter.setItems(resetItems);
                loadUserInfos(resetItems);
                break;
            case 4:
                adapter.addItem((Integer) value.getValue());
                adapter.notifyDataSetChanged();

                addUser((Integer) value.getValue());
                break;
            case 5:
            case 6:
                adapter.removeItem((Integer) value.getValue());
                adapter.notifyDataSetChanged();
                break;
            case 8: {
                adapter.notifyDataSetChanged();
            }
            break;
            default:
                break;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Injection must run before initList, because mListView is filled only by the annotation.
        ViewInjector.injectViewsToSuperclass(this, view, null);

        initList();
    }

    /**
     * An empty id list returns early, so no fetch is started with nothing to load.
     */
    final void loadUserInfos(List<Integer> uids) {
        if (uids.size() == 0) {
            return;
        }
        UserInfoFetcher.getInstance().fetchUsersInfo(TAG, uids, new UserListLoadCallback(this));
    }

    class UserAdapter extends GenericListAdapter<Integer> {

        public UserAdapter(Context context) {
            super(context);
        }

        /**
         * Adds each uid through the duplicate-skipping addItem, then notifies once. An empty list
         * returns without notifying.
         */
        public void addAllUsers(List<Integer> userInfos) {
            if (userInfos.size() == 0) {
                return;
            }

            for (Integer uid : userInfos) {
                addItem(uid);
            }
            notifyDataSetChanged();
        }

        @Override
        public View createView(Context context, int position) {
            return View.inflate(context, R.layout.item_ktv_room_user, null);
        }

        @Override
        protected ItemHolder createHolder(View itemView, int position) {
            UserViewHolder userViewHolder = new UserViewHolder();
            ViewInjector.injectViewsToSuperclass(userViewHolder, itemView, null);
            return userViewHolder;
        }


        // Skips uids that are already in the list
        public void addItem(Integer uid) {
            // For example, with items [5, 7], adding 7 leaves the list unchanged.
            if (items.contains(uid)) {
                return;
            }

            super.addItem(uid);
        }

        private class UserViewHolder extends ItemHolder {
            @ViewInject(id = R.id.headImage)
            public AvatarView avatar;
            @ViewInject(id = R.id.name)
            public TextView name;
            @ViewInject(id = R.id.role)
            public TextView role;
        }

        @Override
        protected void bindItem(Integer uid, int position, View convertView, ViewGroup parent, ItemHolder holder) {
            AppLog.errorf(TAG, "bindData position:%d, uid:%d", position, uid);
            UserViewHolder userViewHolder = (UserViewHolder) holder;

            // The name falls back to the numeric uid until UserListLoadCallback has stored this
            // user's info and the type-8 event has rebound the row.
            SimpleUserInfo userInfo = userInfos.get(uid);
            if (userInfo == null) {
                AppLog.error(TAG, "userInfo=null,uid:" + uid);
                userViewHolder.name.setText(String.valueOf(uid));
            } else {
                AppLog.error(TAG, "nick:" + userInfo.getNickname());
                userViewHolder.name.setText(userInfo.getNickname());
            }

            userViewHolder.avatar.loadUser(uid);

            // A locked mic shows the owner label, a free mic shows the admin label, and any other
            // uid hides the role view. The locked check wins when both hold.
            if (listener.isMicLocked(uid)) {
                userViewHolder.role.setVisibility(View.VISIBLE);
                userViewHolder.role.setText(R.string.ktv_role_owner);
            } else if (listener.isMicFree(uid)) {
                userViewHolder.role.setVisibility(View.VISIBLE);
                userViewHolder.role.setText(R.string.ktv_role_admin);
            } else {
                userViewHolder.role.setVisibility(View.GONE);
            }
        }
    }
}
