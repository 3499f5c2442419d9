/*
 * Shows the friends from the shared FriendListManager in an expandable list, one section per
 * friend group, with a search box that swaps the list for a single result group. The fragment
 * registers as a manager listener in onViewCreated and unregisters in onDestroyView. Each
 * onDataChanged refreshes the adapter and maps the manager's load state onto the status view. With
 * TYPE_FOR 2 every row shows a checkbox and getChosenIds reads back the checked uids; otherwise
 * each row gets its own click listener. Each group's expanded flag is kept on its GroupInfo by
 * getGroupView, which lets a cleared search restore the earlier layout.
 */
package com.fenvovan.im.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.ultraptr.mvc.LoadViewFactory;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.ShareToFriendDialog;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.model.GroupInfo;
import com.fenvovan.im.model.ContactUserInfo;
import com.fenvovan.im.utils.FriendListManager;
import com.fenvovan.im.utils.MsgIdGenerator;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.Navigator;
import com.fenvovan.widget.LoadStatusView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class IMFriendsFragment extends BaseFragment implements FriendListManager.FriendListListener {
    /**
     * Created in onViewCreated, so it is null before then; getChosenIds and onDataChanged both
     * check for that.
     */
    private IMFriendsFragment.FriendsAdapter adapter;
    View deleteAllView;
    private ExpandableListView expandableListView;
    /**
     * Set to the FriendListManager singleton in onViewCreated, and also by the FriendsAdapter
     * constructor.
     */
    FriendListManager friendsData;
    /**
     * Read from the IS_IN_KTV_ROOM argument in onCreate; defaults to false.
     */
    private boolean inKtvRoom = false;
    EditText searchEdit;
    View searchLayout;
    // 2 turns the list into a multi-choice list
    int selectMode = 0;
    /**
     * Status overlay on friends_content, created in onViewCreated before addListener, so manager
     * callbacks find it set.
     */
    private LoadViewFactory.StatusViewHandler emptyView;
    /**
     * Share text from the "content" argument; shareToFriend and confirmSend copy it into the
     * ChatInfo they build.
     */
    String shareContent;
    /**
     * Message type from the "type" argument, used only by shareToFriend.
     */
    int shareType;

    public IMFriendsFragment() {
    }

    private void initViews() {
        // findViewSafe needs the inflated view, so initViews runs from onViewCreated.
        this.searchLayout = this.findViewSafe(R.id.im_contact_search_tv);
        this.deleteAllView = this.findViewSafe(R.id.im_contact_del_all);
        this.deleteAllView.setOnClickListener(new ClearSearchClickListener(this));
        this.searchEdit = (EditText) this.findViewSafe(R.id.im_contact_search_et);
        // The keyboard shows a search key, which the editor action listener handles.
        this.searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        this.searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }

    // Static form of openChat.
    static void openChatWith(IMFriendsFragment fragment, ContactUserInfo user) {
        fragment.openChat(user);
    }

    /**
     * Returns the uids with checked boxes, or an empty list before the view exists; the adapter
     * keeps check state only in multi-select mode.
     */
    public ArrayList<Integer> getChosenIds() {
        return this.adapter != null ? this.adapter.getCheckedIds() : new ArrayList<Integer>();
    }

    public void showKeyboard() {
        this.hideKeyboard(this.searchEdit);
    }

    @Override
    public void onDataChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

        // In state 1, groups that are already loaded are shown and an empty list shows the loading
        // view; 2 shows content; 3 shows the error view with no exception; any other value leaves
        // the overlay unchanged.
        switch(this.friendsData.getLoadState()) {
            case 1:
                if (this.friendsData.getGroups().size() > 0) {
                    this.emptyView.showContent();
                } else {
                    this.emptyView.showLoadingState();
                }
                break;
            case 2:
                this.emptyView.showContent();
                break;
            case 3:
                this.emptyView.showErrorState((Exception)null);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always puts TYPE_FOR, while content, type and IS_IN_KTV_ROOM come from the
        // bundle the caller passed; missing keys fall back to 0, null or false.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.selectMode = arguments.getInt("TYPE_FOR", 0);
            this.shareContent = arguments.getString("content");
            this.shareType = arguments.getInt("type", 0);
            this.inKtvRoom = arguments.getBoolean("IS_IN_KTV_ROOM", false);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_im_friends, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in onViewCreated, so the manager stops calling into a fragment
        // whose views are gone.
        this.friendsData.removeListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.friendsData = FriendListManager.getInstance();
        this.expandableListView = (ExpandableListView)this.findViewSafe(R.id.list);
        // multiSelect is true only in mode 2, which also decides whether the adapter allocates its
        // checked-state map.
        this.adapter = new IMFriendsFragment.FriendsAdapter(this, this.selectMode == 2);
        this.adapter.setData(this.friendsData.getGroups(), this.friendsData.getGroupUsersMap());
        // Pre-checks the uids passed in DataChosen; e.g. [12, 40] marks those two friends checked
        // in every group where they appear, because state is keyed by uid.
        if (this.selectMode == 2) {
            Bundle arguments = this.getArguments();
            if (arguments != null) {
                ArrayList<Integer> chosenIds = arguments.getIntegerArrayList("DataChosen");
                if (chosenIds != null) {
                    Iterator<Integer> iterator = chosenIds.iterator();

                    while(iterator.hasNext()) {
                        Integer id = iterator.next();
                        this.adapter.setChecked(id);
                    }
                }
            }
        }

        // The adapter is attached before the status view and listener are set up, so the closing
        // onDataChanged has rows to refresh.
        this.expandableListView.setAdapter(this.adapter);
        this.initViews();
        this.emptyView = new LoadStatusView(this.getString(R.string.tips_no_friends));
        this.emptyView.attach(this.findViewSafe(R.id.friends_content), new FriendsRefreshClickListener(this));
        this.friendsData.addListener(this);
        // Applies the current load state at once instead of waiting for the first manager event.
        this.onDataChanged();
    }

    /**
     * Takes the groups and the group-id-to-users map from the manager on each call, so an empty or
     * null keyword always restores the latest full list.
     */
    final void filterFriends(String keyword) {
        List<GroupInfo> groups = this.friendsData.getGroups();
        SparseArray<List<ContactUserInfo>> groupUsers = this.friendsData.getGroupUsersMap();
        if (TextUtils.isEmpty(keyword)) {
            // Restore the full list with each group's previous expanded state
            boolean[] expanded = new boolean[groups.size()];

            for(int i = 0; i < groups.size(); ++i) {
                expanded[i] = groups.get(i).isSelected();
            }

            this.adapter.setData(groups, groupUsers);
            this.adapter.notifyDataSetChanged();
            int count = expanded.length;

            // Reapplies the saved flags by position; e.g. [true, false] expands group 0 and
            // collapses group 1.
            for(int i = 0; i < count; ++i) {
                if (expanded[i]) {
                    this.expandableListView.expandGroup(i);
                } else {
                    this.expandableListView.collapseGroup(i);
                }
            }
        } else {
            // The keyword is uppercased once here and matchesIgnoreCase uppercases each candidate,
            // so "ab" matches the nickname "xAbc".
            String upperKeyword = keyword.toUpperCase();
            ArrayList<GroupInfo> resultGroups = new ArrayList<>();
            // Single pseudo group holding the search results
            GroupInfo resultGroup = new GroupInfo();
            resultGroup.setSelected(true);
            resultGroup.setGroupName(this.getString(R.string.search_result));
            // The same -1000 id is used as the key in resultUsers, which is how getChildrenCount
            // and getChild find the matches.
            resultGroup.setGroupId(-1000);
            resultGroups.add(resultGroup);
            SparseArray<List<ContactUserInfo>> resultUsers = new SparseArray<>();
            ArrayList<ContactUserInfo> matched = new ArrayList<>();
            resultUsers.put(-1000, matched);
            int groupCount = groups.size();

            // Scans groups in list order; a user listed in two groups is added once for each.
            for(int i = 0; i < groupCount; ++i) {
                List<ContactUserInfo> users = groupUsers.get(groups.get(i).getGroupId());
                if (users != null && users.size() > 0) {
                    Iterator<ContactUserInfo> iterator = users.iterator();

                    while(iterator.hasNext()) {
                        ContactUserInfo user = iterator.next();
                        // Tries remark, then nickname, then the uid as decimal text, so the
                        // keyword "12" finds uid 3125.
                        if (this.matchesIgnoreCase(user.getRemark(), upperKeyword) || this.matchesIgnoreCase(user.getNickname(), upperKeyword) || this.matchesIgnoreCase(String.valueOf(user.getUid()), upperKeyword)) {
                            matched.add(user);
                        }
                    }
                }
            }

            // Stored on the pseudo group; the header label itself counts children through
            // getChildrenCount.
            resultGroup.setUserCount(matched.size());
            this.adapter.setData(resultGroups, resultUsers);
            // Invalidated rather than changed because the whole group set was replaced; group 0 is
            // then expanded so the results appear without a tap.
            this.adapter.notifyDataSetInvalidated();
            this.expandableListView.expandGroup(0);
            // With no matches the keyboard stays open so the user can keep typing.
            if (matched.size() > 0) {
                this.hideKeyboard(this.searchEdit);
            }
        }

    }

    /**
     * A non-null args bundle is reused, so TYPE_FOR is written into the caller's own bundle; null
     * gets a fresh one.
     */
    public static IMFriendsFragment newInstance(int typeFor, Bundle args) {
        IMFriendsFragment fragment = new IMFriendsFragment();
        Bundle bundle = args;
        if (args == null) {
            bundle = new Bundle();
        }

        bundle.putInt("TYPE_FOR", typeFor);
        fragment.setArguments(bundle);
        return fragment;
    }

    public boolean matchesIgnoreCase(String text, String upperKeyword) {
        // Null or empty text never matches; upperKeyword must already be uppercase.
        return TextUtils.isEmpty(text) ? false : text.toUpperCase().contains(upperKeyword);
    }

    /**
     * Inside an IMFragment the chat starts through the parent's startChat; a null parent fails the
     * check and falls through to Navigator.
     */
    void openChat(ContactUserInfo user) {
        Fragment parent = this.getParentFragment();
        if (parent != null && parent instanceof IMFragment) {
            ((IMFragment)parent).startChat(user.getUid(), user.getDisplayName());
        } else {
            Navigator.openChat(user.getUid(), user.getDisplayName());
        }

    }

    /**
     * Maps positions to a group list plus a group-id-keyed map of user lists; the fragment
     * replaces both through setData when searching.
     */
    class FriendsAdapter extends BaseExpandableListAdapter {
        private List<GroupInfo> groups;
        /**
         * Keyed by GroupInfo.getGroupId; a group with no entry counts as having zero children.
         */
        private SparseArray<List<ContactUserInfo>> childrenByGroup;
        AlertDialog dialog;
        BaseFragment fragment;
        private boolean multiSelect;
        /**
         * Maps uid to checked state; allocated only when multiSelect is true.
         */
        SparseBooleanArray checkedStates;

        public FriendsAdapter(BaseFragment fragment, boolean multiSelect) {
            this.multiSelect = multiSelect;
            this.fragment = fragment;
            IMFriendsFragment.this.friendsData = FriendListManager.getInstance();
            if (multiSelect) {
                this.checkedStates = new SparseBooleanArray();
            }

        }

        // Static form of confirmSend.
        static void confirmSendTo(IMFriendsFragment.FriendsAdapter adapter, ContactUserInfo user) {
            adapter.confirmSend(user);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The uid serves as the child id, but hasStableIds returns false so the list does not
            // rely on it.
            return this.getChild(groupPosition, childPosition).getUid();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            IMFriendsFragment.FriendsAdapter.ChildViewHolder holder;
            // Checkbox visibility is set only when a row is inflated, since multiSelect stays
            // fixed for this adapter.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_friend, (ViewGroup)null);
                holder = this.new ChildViewHolder();
                holder.bindViews(convertView);
                if (this.multiSelect) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }

                convertView.setTag(holder);
            } else {
                holder = (IMFriendsFragment.FriendsAdapter.ChildViewHolder)convertView.getTag();
            }

            ContactUserInfo user = this.getChild(groupPosition, childPosition);
            holder.avatar.setName(user.getNickname());
            holder.avatar.setUid(user.getUid());
            // A uid above zero loads the user's head image; zero or below shows the secretary
            // icon.
            if (user.getUid() > 0) {
                this.fragment.getGlideManager().load(user.getHead()).into(holder.avatar);
            } else {
                this.fragment.getGlideManager().load(R.drawable.secretary_icon).into(holder.avatar);
            }

            // Click listeners are rebound on every bind because recycled rows still hold the
            // previous user's listener; the checkbox state is reread from checkedStates by uid, so
            // it survives scrolling.
            if (this.multiSelect) {
                CheckBox checkBox = holder.checkBox;
                int uid = user.getUid();
                holder.itemLayout.setOnClickListener(new CheckBoxClickListener(this, uid, checkBox));
                checkBox.setChecked(this.checkedStates.get(uid, false));
            } else {
                holder.itemLayout.setOnClickListener(new FriendItemClickListener(this, user));
            }

            // Status bit 1 together with a positive id shows the KTV entry, using that id as the
            // room id; e.g. status 3 and id 88 label and open room 88, while status 2 hides it.
            if ((user.getStatus() & 1) > 0 && user.getId() > 0) {
                holder.ktvLayout.setVisibility(View.VISIBLE);
                int roomId = user.getId();
                String text = holder.ktvLayout.getContext().getString(R.string.enter_ktv_room, new Object[]{roomId});
                holder.ktvTextView.setText(text);
                holder.ktvLayout.setOnClickListener(new KtvRoomClickListener(this, roomId));
            } else {
                holder.ktvLayout.setVisibility(View.GONE);
            }

            holder.nameView.setText(user.getDisplayName());
            holder.contentView.setText(user.getSign());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Looks up the group's list by group id, not by position, so the result pseudo group
            // (-1000) resolves the same way.
            GroupInfo group = this.getGroup(groupPosition);
            List<ContactUserInfo> users = this.childrenByGroup.get(group.getGroupId());
            return users != null ? users.size() : 0;
        }

        @Override
        public int getGroupCount() {
            return this.groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return this.getGroup(groupPosition).getGroupId();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            IMFriendsFragment.FriendsAdapter.GroupViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_friends_group, (ViewGroup)null);
                holder = this.new GroupViewHolder();
                holder.titleView = (CheckedTextView)convertView.findViewById(R.id.ctv_group);
                convertView.setTag(holder);
            } else {
                holder = (IMFriendsFragment.FriendsAdapter.GroupViewHolder)convertView.getTag();
            }

            GroupInfo group = this.getGroup(groupPosition);
            // Stores the current expanded state on the group, which filterFriends reads when a
            // search is cleared.
            group.setSelected(isExpanded);
            String groupName = group.getGroupName();
            int childCount = this.getChildrenCount(groupPosition);
            // Header text looks like "Family(5)", formatted under the default locale.
            holder.titleView.setText(String.format(Locale.getDefault(), "%s(%d)", new Object[]{groupName, childCount}));
            holder.titleView.setChecked(group.isSelected());
            return convertView;
        }

        @Override
        public ContactUserInfo getChild(int groupPosition, int childPosition) {
            GroupInfo group = this.getGroup(groupPosition);
            List<ContactUserInfo> users = this.childrenByGroup.get(group.getGroupId());
            return users != null ? users.get(childPosition) : null;
        }

        @Override
        public GroupInfo getGroup(int groupPosition) {
            return this.groups.get(groupPosition);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows handle taps through their own itemLayout listeners, so the list's child
            // selection stays off.
            return false;
        }

        /**
         * Packs the share type and text with the friend's uid and nickname into a ChatInfo and
         * shows ShareToFriendDialog.
         */
        final void shareToFriend(ContactUserInfo user) {
            ChatInfo info = new ChatInfo();
            info.type = IMFriendsFragment.this.shareType;
            info.uid = user.getUid();
            info.name = user.getNickname();
            info.content = IMFriendsFragment.this.shareContent;
            ShareToFriendDialog.newInstance(info).showInActivity();
        }

        /**
         * Does not notify; callers follow it with notifyDataSetChanged or
         * notifyDataSetInvalidated.
         */
        public void setData(List<GroupInfo> groups, SparseArray<List<ContactUserInfo>> childrenByGroup) {
            this.groups = groups;
            this.childrenByGroup = childrenByGroup;
        }

        /**
         * Returns only true entries, in the SparseBooleanArray's key order, so uids come out
         * ascending.
         */
        public ArrayList<Integer> getCheckedIds() {
            ArrayList<Integer> ids = new ArrayList<>();
            int size = this.checkedStates.size();

            for(int i = 0; i < size; ++i) {
                if (this.checkedStates.valueAt(i)) {
                    int id = this.checkedStates.keyAt(i);
                    ids.add(id);
                }
            }

            return ids;
        }

        /**
         * Writes into checkedStates, which exists only in multi-select mode.
         */
        public void setChecked(int id) {
            this.checkedStates.put(id, true);
        }

        /**
         * Needs a top activity to host the dialog; with none, nothing happens. The ChatInfo gets
         * type 1, the display name and a new message id before the dialog opens, and confirming
         * hands it to SendChatInfoClickListener.
         */
        void confirmSend(ContactUserInfo user) {
            Activity activity = ActivityStackManager.getInstance().getTopActivity();
            if (activity != null) {
                ChatInfo info = new ChatInfo();
                info.type = 1;
                info.uid = user.getUid();
                info.name = user.getDisplayName();
                info.content = IMFriendsFragment.this.shareContent;
                info.msgId = MsgIdGenerator.nextId();
                this.dialog = DialogUtils.showUpdateDialog(activity, activity.getString(R.string.title_tip),
                        activity.getString(R.string.send_to, info.name), activity.getString(R.string.ok), activity.getString(R.string.cancel),
                        new SendChatInfoClickListener(this, info), new DialogDismissClickListener(this));
            }

        }

        private class ChildViewHolder {
            AvatarView avatar;
            TextView contentView;
            TextView nameView;
            View itemLayout;
            View ktvLayout;
            TextView ktvTextView;
            CheckBox checkBox;

            ChildViewHolder() {
            }

            /**
             * Looks up every row widget once, so getChildView only rebinds data on reuse.
             */
            void bindViews(View view) {
                this.avatar = (AvatarView)view.findViewById(R.id.im_contact_item_icon);
                this.contentView = (TextView)view.findViewById(R.id.im_contact_item_content);
                this.nameView = (TextView)view.findViewById(R.id.im_contact_item_name);
                this.itemLayout = view.findViewById(R.id.im_contact_item_layout);
                this.checkBox = (CheckBox)view.findViewById(R.id.im_chosen_cb);
                this.ktvLayout = view.findViewById(R.id.im_enter_ktv_layout);
                this.ktvTextView = (TextView)view.findViewById(R.id.im_enter_ktv_tv);
            }
        }

        private class GroupViewHolder {
            CheckedTextView titleView;

            private GroupViewHolder() {
            }
        }
    }
}
