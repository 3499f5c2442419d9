/*
 * Shows the requirements for creating a family and gates entry to the edit form. On view creation
 * it injects the views, shows the loading layout and requests setUpConditions; the create button
 * requests checkSetUp behind a modal loading dialog. Both requests report through presenter to
 * onSuccess or onFailure, which route by the request's "cmd" parameter to the two handle methods.
 * A successful conditions reply appends the server text to the intro, and a successful checkSetUp
 * opens FamilyEditFragment with id -1 on the back stack.
 */
package com.fenvovan.family.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.http.Response;
import com.fenvovan.R;
import com.fenvovan.component.LoadingLayout;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.family.utils.ActiveGuardListener;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.family.api.FamilyApi;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ToastUtil;
import com.utils.ViewInjector;
import com.utils.ViewInject;

public class FamilyCreateFragment extends BaseFragment implements View.OnClickListener, ResponseListener,LoadingLayout.ReloadCallBack{
    /**
     * This is null whenever no dialog is showing, and showLoading and dismissLoadingDialog keep it
     * that way.
     */
    private AlertLoadingDialog loadingDialog;
    /**
     * It is built once in onViewCreated and reused for every request, including reloads.
     */
    private ActiveGuardListener presenter;
    @ViewInject(id = R.id.action_title)
    private TextView tv_title;
    @ViewInject(id = R.id.img_bg)
    private ImageView img_bg;
    @ViewInject(id = R.id.tv_introduction)
    private TextView tv_introduction;
    @ViewInject(id = R.id.loading_layout)
    private LoadingLayout loading_layout;

    /**
     * The server's conditions string is appended right after the final heading line of this text.
     */
    private String introText = "家族說明：\t\t\n創建家族，將志同道合的歌友們團結一起，組織活動，互相幫助，線下聚會，一起high起來吧！\n\n" +
            "創建者條件：\n";
    @ViewInject(id = R.id.action_back, bindClick = true)
    private ImageView action_back;
    @ViewInject(id = R.id.btn_create, bindClick = true)
    private Button btn_create;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_create, container, false);
    }

    @Override
    public void onViewCreated(View contentView,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // This must run before any view field is used, and the bindClick fields route their clicks
        // to onClick.
        ViewInjector.injectViewsToSuperclass(this, contentView, this);
        tv_introduction.setMovementMethod(ScrollingMovementMethod.getInstance());
        loading_layout.setOnReloadCallBack(this);
        tv_title.setText(getString(R.string.family_create));
        presenter = new ActiveGuardListener(this,this);
        // The loading state stays until handleConditionsResult switches to content or failure.
        loading_layout.showLoading();
        FamilyApi.getInstance().setUpConditions(presenter);
    }

    /**
     *  检查家族设置
     * @param res
     */
    private void handleCheckSetUpResult(boolean res, Object object,boolean isReload) {
        // The dialog is dismissed on every outcome, failures included.
        dismissLoadingDialog();
        if(res){
            Response response = new Response(object.toString());
            if (response.isSuccess()){
                // The edit fragment replaces whatever is in fl_container2 and is added to the back
                // stack, so the activity's back handling can pop it and return here.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_right_out)
                        .replace(R.id.fl_container2, FamilyEditFragment.newInstance(-1))
                        .addToBackStack(null)
                        .commit();
            }else {
                ErrorMessages.showError(response.code);
            }
        }else {
            // On this path object is the ResponseInfo passed by onFailure, which is why the cast
            // holds.
            ErrorMessages.showError(((ResponseInfo) object).getCode());
        }
    }

    /**
     * 获取家族条件
     * @param res
     */
    private void handleConditionsResult(boolean res, Object object,boolean isReload) {
        if(res){
            Response response = new Response(object.toString());
            if (response.isSuccess()){
                String conditions = response.getData().optString("conditions");
                // Empty conditions keep the default intro and hidden background, yet the content
                // is still shown.
                if (!TextUtils.isEmpty(conditions)){
                    tv_introduction.setText(introText + conditions);
                    img_bg.setVisibility(View.VISIBLE);
                }
                loading_layout.showContent();
            }else {
                ErrorMessages.showError(response.code);
                loading_layout.showFailure();
            }
        }else {
            ErrorMessages.showError(((ResponseInfo) object).getCode());
            loading_layout.showFailure();
        }
    }

    @Override
    public void onReload() {
        // This retries after showFailure with the same presenter, and the loading layout is not
        // reset here.
        FamilyApi.getInstance().setUpConditions(presenter);
    }

    public void dismissLoadingDialog() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showLoading() {
        // Dismissing first caps the count at one dialog, so the null check below always passes.
        dismissLoadingDialog();
        if(loadingDialog == null){
            loadingDialog = AlertLoadingDialog.newInstance("", false);
        }
        loadingDialog.show(getChildManager(), null);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The request's cmd picks the handler, and any other cmd is ignored; isReload is always
        // passed as false.
        String cmd = new ParamReader(response.getParams()).getString("cmd");
        if(cmd.equals("family.checkSetUp")) {
            handleCheckSetUpResult(true, response.getBody(), false);
        }else if (cmd.equals("family.setUpConditions")){
            handleConditionsResult(true, response.getBody(), false);
        }
    }

    @Override
    public void onFailure(ResponseInfo response) {
        // On failure, cmd is read from the ResponseInfo data rather than request params.
        String cmd = new ParamReader(response.getData()).getString("cmd");
        if(cmd.equals("family.checkSetUp")) {
            handleCheckSetUpResult(false, response, false);
        }else if (cmd.equals("family.setUpConditions")){
            handleConditionsResult(false, response, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The toolbar back finishes the whole activity, unlike the hardware back key, which
            // pops the stack first.
            case R.id.action_back: getActivity().finish(); break;
            case R.id.btn_create:
                // When offline, only a toast is shown, with no dialog and no request.
                if (!NetworkChecker.isNetworkAvailable(v.getContext())) {
                    ToastUtil.showShort(R.string.net_error);
                    return;
                }
                showLoading();
                FamilyApi.getInstance().checkSetUp(presenter);
                break;
        }
    }
}
