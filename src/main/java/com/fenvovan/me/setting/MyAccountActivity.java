/*
 * Account screen that shows the signed-in account, lets the user add another account through the
 * login screen, and offers plain quit or delete-and-quit. The account list comes from the
 * AccountListRepository singleton via loadAccountList, which also inserts the current user if the
 * repository lacks it. initViews shows only the current account in the RecyclerView.
 * onGranted, the PermissionHelper callback of the storage request, loads the full list into the
 * same adapter.
 * Quitting, deleting the current account and switching accounts all go through AppApplication.
 */
package com.fenvovan.me.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.databinding.MyAccountBinding;

import com.base.okhttp.BaseRequest;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.activity.LoginActivity;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.ktv.KtvWebSocketService;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.gson.AccountInfo;
import com.fenvovan.util.DividerItemDecoration;
import com.fenvovan.websocket.WebSocketProxy;

import com.fenvovan.util.UserSessionManager;
import com.fenvovan.AppConfig;
import com.fenvovan.api.AccountApi;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.util.Navigator;
import com.fenvovan.api.AccountListRepository;
import com.fenvovan.util.UserManager;

import com.fenvovan.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

import com.fenvovan.util.DensityUtils;
import com.fenvovan.util.ToastUtils;
import com.fenvovan.util.PermissionHelper;

public class MyAccountActivity extends BaseActivity implements PermissionHelper.PermissionCallback {

    private MyAccountBinding binding;

    /**
     * Taken from AccountListRepository.getInstance() in initContent before initViews runs,
     * which depends on it.
     */
    private AccountListRepository accountManager;
    private MyAccountActivity.AccountAdapter accountAdapter;
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The delete request is sent with a default callback and the app exits right after, without
     * waiting for the server's reply; cancel only dismisses the dialog.
     */
    private void showDeleteAndQuitDialog() {
        final AlertDialog confirmDialog = AlertDialog.newInstance(getString(R.string.prompt),
                getString(R.string.confirm_delete_quit), getString(R.string.ok),
                getString(R.string.cancel));
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountApi.deleteAccount(new BaseRequest.DefaultRequestCallback());
                AppApplication.getInstance().exitApp();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show(getSupportFragmentManager(), "confirmDeleteAndQuit");
    }

    /**
     * Linear scan comparing each uid with the current user's uid; returns the first match, or null
     * when the list has no entry for the current user.
     */
    private AccountInfo findCurrentAccount(List<AccountInfo> list) {
        for (AccountInfo account : list) {
            if (account.uid == UserManager.getInstance().getUid()) {
                return account;
            }
        }
        return null;
    }

    private void initViews() {
        binding.titleBar.titleText.setText(R.string.my_account);

        binding.addAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: permissions first, then the repository's account cap.
                // Either failing returns before the live connections are torn down. Example: with
                // the cap reached, the tip toast shows and the current session stays connected.
                // The saved accounts live on external storage; without access the request is made
                // and onGranted reloads the list.
                if (PermissionHelper.hasAnyPermissionDenied(MyAccountActivity.this, STORAGE_PERMISSIONS)) {
                    PermissionHelper.requestStorageOnly(MyAccountActivity.this, MyAccountActivity.this);
                    return;
                }

                if (accountManager.getAccounts().size() >= AccountListRepository.MAX_ACCOUNT_COUNT) {
                    ToastUtils.showResource(R.string.account_limit_tip);
                    return;
                }

                // 停止服务并断开连接.
                KtvWebSocketService.stopService();
                WebSocketProxy.INSTANCE.disconnect();
                Intent intent = new Intent();
                intent.setClass(MyAccountActivity.this, LoginActivity.class);
                intent.putExtra("FOR_ADD_ACCOUNT", true);
                Navigator.startActivity(intent);
            }// end of click
        });// end of click listener

        accountAdapter = new MyAccountActivity.AccountAdapter(this);

        TextView tv = binding.accountText;
        // loadAccountList inserts an entry for the current user when the repository has none. The
        // loop stops at the first uid match, so singleList holds at most one entry and the label
        // shows the numeric uid.
        List<AccountInfo> list = loadAccountList();
        List<AccountInfo> singleList = new ArrayList<>();
        // 将列表只显示当前账号.
        for (AccountInfo info : list) {
            if (info.uid == UserManager.getInstance().getUid()) {
                tv.setText(String.valueOf(info.uid));
                singleList.add(info);
                break;
            }
        }

        binding.accountList.setLayoutManager(new LinearLayoutManagerEx(this));
        // Divider is 0.5dp converted to pixels through DensityUtils, drawn in #eaeaea.
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(true, new ColorDrawable(Color.parseColor("#eaeaea")),
                        DensityUtils.dpToPx(getActivityContext(), 0.5f),
                        false, false);
        binding.accountList.addItemDecoration(dividerItemDecoration);

        accountAdapter.setItems(singleList);

        binding.accountList.setAdapter(accountAdapter);

        binding.quitButton.setOnClickListener(v -> showQuitDialog());
        binding.deleteQuitButton.setOnClickListener(v -> showDeleteAndQuitDialog());
    }

    /**
     * Returns the repository's list after making sure the current user has an entry. It reuses the
     * AccountInfo stored in AppConfig if there is one. Otherwise it builds one from the login way,
     * the user's nick when known, the uid (also used as the account text) and the session token.
     * The new entry is stamped with the current time, put at index 0 of the returned list and
     * saved through accountManager.addAccount.
     */
    private List<AccountInfo> loadAccountList() {
        List<AccountInfo> list = accountManager.getAccounts();
        if (findCurrentAccount(list) == null) {
            AccountInfo info = AppConfig.getInstance().getAccountInfo();
            if (info == null) {
                info = new AccountInfo();
                info.loginWay = AppConfig.getInstance().getLoginWay();
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                // The nick stays unset when UserManager has no UserInfo yet.
                if (userInfo != null) {
                    info.nick = userInfo.getNickname();
                }
                info.uid = UserManager.getInstance().getUid();
                info.account = String.valueOf(info.uid);
                info.token = UserSessionManager.getInstance().session.tokenValue;
            }
            info.timestamp = System.currentTimeMillis();
            list.add(0, info);
            accountManager.addAccount(info);
        }
        return list;
    }


    /**
     * Same dialog shape as the delete variant, but it only exits; no request is sent.
     */
    private void showQuitDialog() {
        final AlertDialog confirmDialog = AlertDialog.newInstance(getString(R.string.prompt),
                getString(R.string.confirm_quit), getString(R.string.ok),
                getString(R.string.cancel));
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.getInstance().exitApp();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show(getSupportFragmentManager(), "confirmQuit");
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        binding = MyAccountBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        accountManager = AccountListRepository.getInstance();

        initViews();
    }

    @Override
    public void onPermanentlyDenied(int requestCode) {

    }

    @Override
    public void onDenied(int requestCode, String[] notGrantedPermissions) {

    }

    @Override
    public void onGranted(int requestCode) {
        TextView tv = binding.accountText;
        List<AccountInfo> list = loadAccountList();
        for (AccountInfo info : list) {
            if (info.uid == UserManager.getInstance().getUid()) {
                tv.setText(info.account);
                break;
            }
        }

        if (accountAdapter != null) {
            accountAdapter.setItems(list);
            accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any RESULT_OK result closes this screen, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Binds one AccountInfo per row. The delete icon and the switch button carry the bound
     * AccountInfo as their view tag, so the click handlers act on that row's item even after
     * holders are recycled.
     */
    private class AccountAdapter extends BaseListAdapter<AccountInfo> {
        private boolean inEditMode = false;

        public AccountAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_account;
        }

        @Override
        public void bindItem(final BaseListAdapter<AccountInfo>.ItemHolder holder,
                                   final AccountInfo info, int position, int viewType) {
            ImageView ivDelete = (ImageView) holder.findView(R.id.iv_delete);
            AvatarView sdvIcon = (AvatarView) holder.findView(R.id.iv_icon);
            TextView tvNick = (TextView) holder.findView(R.id.tv_nick);
            TextView tvAccount = (TextView) holder.findView(R.id.tv_account);
            View btnChange = holder.findView(R.id.btn_change_account);

            // In edit mode every row shows delete and hides switch. Otherwise delete is hidden,
            // and switch shows only on rows whose uid is not the current user's.
            if (inEditMode) {
                ivDelete.setVisibility(View.VISIBLE);
                btnChange.setVisibility(View.GONE);
            } else {
                ivDelete.setVisibility(View.GONE);
                boolean current = info.uid == UserManager.getInstance().getUid();
                btnChange.setVisibility(current ? View.GONE : View.VISIBLE);
            }

            sdvIcon.setUid(info.uid);
            sdvIcon.setName(info.nick);
            sdvIcon.loadUser(info.uid);

            tvNick.setText(info.nick);
            tvAccount.setText(info.account);

            ivDelete.setTag(info);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing tag ends the click. Deleting the current user exits the app; any
                    // other uid is removed both from the repository and from the adapter.
                    AccountInfo tmpInfo = (AccountInfo) v.getTag();
                    if (tmpInfo == null) {
                        return;
                    }
                    if (tmpInfo.uid == UserManager.getInstance().getUid()) {
                        // 删除当前登录账号时会直接退出程序.
                        AppApplication.getInstance().exitApp();
                    } else {
                        // 删除保存的账号.
                        accountManager.deleteAccount(tmpInfo.uid);
                        // 在 UI 中删除.
                        removeItem(tmpInfo);
                    }
                }
            });

            btnChange.setTag(info);
            btnChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountInfo tmpInfo = (AccountInfo) v.getTag();
                    // Hands the row's AccountInfo to AppApplication to switch the session to that
                    // account.
                    AppApplication.getInstance().switchAccount(tmpInfo);
                }
            });
        }
    }// end of adapter
}
