/*
 * Lists the accounts saved in AccountStore, marks the one matching the logged-in uid, and offers
 * adding, editing, switching and logging out. loadAccounts makes sure the current uid has an
 * entry: when none is found, one is taken from AppSettings or built from the current session,
 * stamped with the time, put first and saved. initViews fills the current-account label and a
 * RecyclerView through the inner AccountAdapter, and onGranted repeats the load and refresh. The
 * delete and switch buttons on each row carry their AccountInfo as the view tag for their click
 * listeners.
 */
package com.fenvovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.AppConfig;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.api.AccountStore;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.gson.AccountInfo;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DividerItemDecoration;
import com.fenvovan.util.PermissionHelper;

import java.util.List;

public class MyAccount extends BaseActivity implements PermissionHelper.PermissionCallback {
    /**
     * Set in initContent before initViews, since loadAccounts reads it.
     */
    AccountStore accountStore;
    TextView addAccountButton;
    AccountAdapter adapter;
    TextView editButton;

    private void initViews() {
        findTextView(R.id.action_title).setText(R.string.my_account);
        addAccountButton = findAndBindClick(R.id.btn_add_account, new AddAccountClickListener(this));
        editButton = findView(R.id.action_right);
        editButton.setText(R.string.edit);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(new MyAccountEditListener(this));

        TextView tv_cur_account = findTextView(R.id.tv_cur_account);
        List<AccountInfo> accountInfos = loadAccounts();
        // Shows the account string of the first entry whose uid equals the logged-in uid; the
        // label is left as it is when no entry matches.
        for (AccountInfo accountInfo : accountInfos) {
            if (accountInfo.uid == UserInfoManager.getInstance().getMyUid()) {
                tv_cur_account.setText(accountInfo.account);
                break;
            }
        }
        RecyclerView recyclerView = findView(R.id.rcy_list);

        recyclerView.setLayoutManager(new LinearLayoutManagerEx(this));
        // Rows are separated by a 0.5dp line drawn in a light gray colour.
        recyclerView.addItemDecoration(new DividerItemDecoration(true, new ColorDrawable(Color.parseColor("#eaeaea")), CommonUtils
                .dpToPx(getActivityContext(), 0.5f), false, false));
        adapter = new AccountAdapter(this);
        adapter.setItems(accountInfos);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The list from accountStore.loadAccounts() must be mutable, because add(0, ...) is called on
     * it. Example: the store holds uids 7 and 9 while the user is uid 12. No match is found, so a
     * fallback entry is inserted at index 0 and saved, giving three rows.
     */
    private List<AccountInfo> loadAccounts() {
        List<AccountInfo> accountInfos = accountStore.loadAccounts();

        AccountInfo tempAccount = findCurrentAccount(accountInfos);
        if (tempAccount == null) {
            AccountInfo accountInfo = AppSettings.getInstance().getLastAccountInfo();
            // The entry is built from the current session: the last login method, the nickname
            // when user info is loaded, the uid, the uid again as the account string, and the
            // current token.
            if (accountInfo == null) {
                accountInfo = new AccountInfo();
                accountInfo.loginWay = AppSettings.getInstance().getLastLoginMethod();
                UserInfo user = UserInfoManager.getInstance().getMyInfo();
                if (user != null) {
                    accountInfo.nick = user.getNickname();
                }
                accountInfo.uid = UserInfoManager.getInstance().getMyUid();
                accountInfo.account = String.valueOf(accountInfo.uid);
                accountInfo.token = AppConfig.getInstance().tokenInfo.tokenValue;
            }
            // The timestamp is refreshed whether the entry came from settings or was just built,
            // before it is saved.
            accountInfo.timestamp = System.currentTimeMillis();
            accountInfos.add(0, accountInfo);
            accountStore.saveAccount(accountInfo);
        }
        return accountInfos;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity that returns RESULT_OK closes this screen; the request code is not
        // checked.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Not an override. It asks for logout confirmation in a dialog, and both the confirm and
     * cancel listeners receive the dialog so they can act on it.
     */
    public void onClick(View view) {
        AlertDialog confirmDialog = AlertDialog.newInstance(getString(R.string.prompt), getString(R.string.confirm_quit),
                getString(R.string.ok), getString(R.string.cancel));
        confirmDialog.setConfirmListener(new LogoutConfirmListener(this, confirmDialog));
        confirmDialog.setCancelListener(new DismissClickListener(this, confirmDialog));
        confirmDialog.show(getSupportFragmentManager(), "confirmQuit");
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.act_myaccount);
        accountStore = AccountStore.getInstance();
        initViews();
    }

    /**
     * A linear search by uid that returns the first match, or null when none matches or the list
     * is empty.
     */
    private AccountInfo findCurrentAccount(List<AccountInfo> accountInfos) {
        for (AccountInfo accountInfo : accountInfos) {
            if (accountInfo.uid == UserInfoManager.getInstance().getMyUid()) {
                return accountInfo;
            }
        }
        return null;
    }

    @Override
    public void onGranted(int requestCode) {
        // Repeats the load, so a fallback entry is added if it is still missing, then refreshes
        // the label and the list.
        List<AccountInfo> accountInfos = loadAccounts();
        TextView tv_cur_account = findTextView(R.id.tv_cur_account);
        for (AccountInfo accountInfo : accountInfos) {
            if (accountInfo.uid == UserInfoManager.getInstance().getMyUid()) {
                tv_cur_account.setText(accountInfo.account);
                break;
            }
        }
        // adapter is null only if this runs before initViews.
        if (adapter != null) {
            adapter.setItems(accountInfos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDenied(int requestCode, String[] permissions) {

    }

    @Override
    public void onPermanentlyDenied(int requestCode) {

    }

    class AccountAdapter extends BaseListAdapter<AccountInfo> {
        /**
         * The flag is read when a row is bound, so a change made through setDeleteMode shows only
         * after the rows are bound again, for example after notifyDataSetChanged.
         */
        boolean deleteMode = false;
        final MyAccount myAccount = MyAccount.this;

        public AccountAdapter(Activity host) {
            super(host);
        }

        public void setDeleteMode(boolean deleteMode) {
            this.deleteMode = deleteMode;
        }

        @Override
        public void bindItem(ItemHolder holder, AccountInfo item, int position, int viewType) {
            ImageView iv_delete = (ImageView) holder.findView(R.id.iv_delete);
            AvatarView iv_icon = (AvatarView) holder.findView(R.id.iv_icon);
            TextView tv_nick = (TextView) holder.findView(R.id.tv_nick);
            TextView tv_account = (TextView) holder.findView(R.id.tv_account);
            View btn_change_account = holder.findView(R.id.btn_change_account);
            // In delete mode the delete icon replaces the switch button; otherwise the switch
            // button appears only on accounts other than the logged-in one.
            if (deleteMode) {
                iv_delete.setVisibility(View.VISIBLE);
                btn_change_account.setVisibility(View.GONE);
            } else {
                iv_delete.setVisibility(View.GONE);
                btn_change_account.setVisibility(
                        item.uid == UserInfoManager.getInstance().getMyUid() ? View.GONE : View.VISIBLE);
            }
            iv_icon.setUid(item.uid);
            iv_icon.setName(item.nick);
            iv_icon.loadUser(item.uid);
            tv_nick.setText(item.nick);
            tv_account.setText(item.account);
            // The listeners read the account from the tag, so the tags are set again on every bind
            // because holders are reused.
            iv_delete.setTag(item);
            iv_delete.setOnClickListener(new AccountTagClickListener(this));
            btn_change_account.setTag(item);
            btn_change_account.setOnClickListener(new AccountTagSelectListener(this));
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_account;
        }
    }
}
