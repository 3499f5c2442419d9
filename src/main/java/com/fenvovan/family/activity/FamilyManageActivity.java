/*
 * Shows the members of one family in a list, with the list state, adapter, loading dialog and
 * confirmation dialogs all driven by a MemberListPresenter. initContent reads the "family_id" and
 * "type" extras written by createIntent and builds a MemberListPresenterImpl from them, unless
 * onResult has already supplied a presenter. The presenter is started in onStart, asked to reload
 * through the tip button and destroyed in releaseResources. In between, it calls back into this
 * activity through the MemberListView methods.
 */
package com.fenvovan.family.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.activity.LoadingListActivity;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.family.home.DialogClickListener;
import com.fenvovan.family.home.MemberListPresenter;
import com.fenvovan.family.home.MemberListPresenterImpl;
import com.fenvovan.family.home.MemberListView;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;
import com.utils.RecyclerHelper;

public class FamilyManageActivity extends LoadingListActivity implements View.OnClickListener, MemberListView {
    private MemberListPresenter presenter;
    private int familyId;
    private int memberType;
    private RecyclerView listView;
    private AlertLoadingDialog loadingDialog;
    /**
     * Package-private; holds at most one confirmation dialog, which dismissConfirmDialog closes
     * and clears.
     */
    AlertDialog confirmDialog;

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Dismisses any dialog already shown first, so only one loading dialog is held at a time.
     */
    private void showLoadingDialog() {
        dismissLoadingDialog();
        loadingDialog = AlertLoadingDialog.newInstance(getString(R.string.managering), true);
        loadingDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.family_member);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected View createHeaderView() {
        // The member list lives in the base activity's header view; setMemberAdapter later
        // attaches the presenter's adapter to it, so this must have run before that call.
        listView = new RecyclerView(getActivityContext());
        RecyclerHelper.setupLinearWithDivider(listView, R.drawable.divider_line_ebebeb);
        return listView;
    }

    public void dismissConfirmDialog () {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        try {
            // Both extras default to 0 when absent; these values go to the presenter constructor
            // below.
            this.familyId = getIntent().getIntExtra("family_id", 0);
            this.memberType = getIntent().getIntExtra("type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps a presenter that was already supplied, for example through onResult.
        if (this.presenter == null) {
            this.presenter = new MemberListPresenterImpl(this, this, this.familyId, this.memberType);
        }
    }

    @Override
    public void onResult(MemberListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setMemberAdapter(RecyclerView.Adapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onTipButtonClicked(View view) {
        // Without a network, only a toast is shown and no reload is tried; otherwise the loading
        // state appears before the presenter reloads its members.
        if (!NetworkChecker.isNetworkAvailable(getActivityContext())) {
            ToastUtil.showShort(R.string.net_error);
            return;
        }
        if (presenter != null) {
            showLoading();
            presenter.loadMembers();
        }
    }

    @Override
    public void showConfirmDialog(String title, String content, DialogClickListener listener) {
        // Any previous confirmation dialog is closed first. The OK and cancel buttons are wired to
        // FamilyManageAcceptListener and FamilyManageRejectListener, and each of those gets this
        // activity and the presenter's listener.
        dismissConfirmDialog();
        confirmDialog = AlertDialog.newInstance(title, content, getString(R.string.ok), getString(R.string.cancel));
        confirmDialog.setConfirmListener(new FamilyManageAcceptListener(this, listener));
        confirmDialog.setCancelListener(new FamilyManageRejectListener(this, listener));
        confirmDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void setListState(int listState) {
        // Maps the presenter's numeric state: 0 shows content, 1 shows loading, 2 shows empty and
        // 3 calls checkUserState; any other value changes nothing.
        switch (listState) {
            case 0:
                showContent();
                break;
            case 1:
                showLoading();
                break;
            case 2:
                empty();
                break;
            case 3:
                checkUserState();
                break;
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // true replaces any shown dialog with a fresh loading dialog; false dismisses it.
        if (loading) {
            showLoadingDialog();
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the presenter each time the activity becomes visible, so start may run more than
        // once on the same presenter.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    /**
     * Builds the launch intent; its extra keys must match the ones initContent reads, and the type
     * is also logged.
     */
    public static Intent createIntent(Context context, int id, int type) {
        Intent intent = new Intent(context, FamilyManageActivity.class);
        intent.putExtra("family_id", id);
        intent.putExtra("type", type);
        AppLog.error("Chat", "Type ---------------> " + type);
        return intent;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Destroys the presenter along with the base class's resources.
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
