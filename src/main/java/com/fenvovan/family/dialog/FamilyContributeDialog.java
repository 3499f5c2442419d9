/*
 * Lets the user give part of their own popularity to a family. newInstance puts the family into
 * the arguments, onCreate reads it back and onViewCreated draws it; tapping submit sends the
 * entered amount through FamilyApi with the guard listener as callback. Replies arrive at
 * onSuccess or onFailure, which keep only the family.contribute command and pass it to
 * handleContributeResponse. That method re-enables the button and, on success, closes the dialog
 * and lowers the cached popularity.
 */
package com.fenvovan.family.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.http.Response;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.AvatarView;
import com.fenvovan.family.api.FamilyApi;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.dialog.BaseCustomDialog;
import com.fenvovan.family.model.FamilyInfo;
import com.fenvovan.family.model.PopularityInfo;
import com.fenvovan.family.utils.ActiveGuardListener;
import com.fenvovan.family.utils.ActivityStateChecker;
import com.fenvovan.family.utils.FamilyUtils;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.BitmapUtil;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.NumberRangeTextWatcher;
import com.fenvovan.util.ToastUtil;
import com.utils.ViewInjector;
import com.utils.ViewInject;

import org.json.JSONObject;

public class FamilyContributeDialog extends BaseCustomDialog implements View.OnClickListener, ResponseListener, ActivityStateChecker {
    /**
     * These fields are looked up from the inflated view by ViewInjector in onViewCreated, so they
     * are null before that; bindClick marks the two views whose clicks onClick handles.
     */
    @ViewInject(id = R.id.avatar)
    private AvatarView avatar;
    @ViewInject(id = R.id.family_photo)
    private ImageView family_photo;
    @ViewInject(id = R.id.tv_family_glory)
    private TextView tv_family_glovy;
    @ViewInject(id = R.id.tv_people_glory)
    private TextView tv_people_glovy;
    @ViewInject(id = R.id.tv_content)
    private TextView tv_content;
    /**
     * Package-private so HideKeyboardOnTouchListener can reach it.
     */
    @ViewInject(id = R.id.edit_input)
    EditText edit_input;
    @ViewInject(bindClick = true, id = R.id.close)
    private View close;
    @ViewInject(bindClick = true, id = R.id.submit)
    private Button submit;

    /**
     * Null when the arguments lack a parcelable family_info.
     */
    private FamilyInfo familyInfo;
    /**
     * Built in onCreate with this dialog as both its ActivityStateChecker and its
     * ResponseListener, and passed to every contribute request.
     */
    private ActiveGuardListener presenter;

    private void resetSubmitButton() {
        if (!isRemoving()) {
            submit.setText(R.string.contribution);
            submit.setEnabled(true);
        }
    }

    private void submitContribution() {
        // A missing family or a non-positive id counts as bad data, and nothing is sent.
        if (familyInfo != null && familyInfo.id > 0) {
            String value = edit_input.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                ToastUtil.showShort(R.string.family_contribution_input_not_null);
                return;
            }
            int contribution = Integer.parseInt(value);

            // The button is disabled and relabelled before the request so repeated taps do not
            // send it twice; resetSubmitButton undoes this when a reply arrives.
            submit.setEnabled(false);
            submit.setText(R.string.please_wait);
            FamilyApi.getInstance().contribute(familyInfo.id, contribution, presenter);
        } else
            ToastUtil.showShort(R.string.data_error);
    }

    @Override
    public boolean isActive() {
        // Reports active only while the dialog is attached to an activity that is not finishing.
        return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Both buttons hide the keyboard first, so it does not stay open after closing or
                // while the request runs.
                FamilyUtils.hideSoftInput(edit_input);
                dismiss();
                break;
            case R.id.submit:
                FamilyUtils.hideSoftInput(edit_input);
                submitContribution();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        disableAnimation();
        try {
            // Any failure reading the arguments is only logged and leaves familyInfo null.
            familyInfo = getArguments().getParcelable("family_info");
        } catch (Exception e) {
            e.printStackTrace();
        }

        presenter = new ActiveGuardListener(this, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_family_contribute_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewInjector.injectViewsToSuperclass(this, view, this);

        // Clicking the root view dismisses the dialog, while touches on fl_container hide the
        // keyboard.
        view.setOnClickListener(new DismissClickListener(this));
        view.findViewById(R.id.fl_container).setOnTouchListener(new HideKeyboardOnTouchListener(this));

        if (familyInfo != null) {
            DrawableTypeRequest request = Glide.with(getActivity()).load(familyInfo.pic);
            request.placeholder(R.drawable.default_avatar);
            request.error(R.drawable.default_avatar);
            // The family picture loads at 160 by 160 pixels, center-cropped, with the default
            // avatar shown while loading and on error.
            request.override(160, 160);
            request.diskCacheStrategy(DiskCacheStrategy.RESULT);
            request.centerCrop();
            request.into(family_photo);
            tv_family_glovy.setText(getString(R.string.family_honner_format, CommonUtils.formatCount(familyInfo.honor)));
            UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
            // Popularity shows 0 when the cached user info or its popularity part is missing.
            int count = myInfo != null && myInfo.popularityInfo != null ? myInfo.popularityInfo.popularity : 0;
            tv_people_glovy.setText(getString(R.string.family_popularity_format_, CommonUtils.formatCount(count)));
        }

        // The avatar comes from the uid in the app's token info, not from the family.
        avatar.setAvatarUrl(BitmapUtil.getAvatarUrl(AppConfig.getInstance().tokenInfo.uid, false));
        submit.setText(R.string.contribution);

        // Passes 1 and 99999 as the allowed range for the typed amount.
        edit_input.addTextChangedListener(new NumberRangeTextWatcher(edit_input, 1, 99999));

        String contributeContent = familyInfo.contributeContent;
        tv_content.setText(contributeContent);
    }

    public static FamilyContributeDialog newInstance(FamilyInfo familyInfo) {
        FamilyContributeDialog dialog = new FamilyContributeDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("family_info", familyInfo);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * data is the raw response body when success is true and the ResponseInfo otherwise;
     * contribution is the amount echoed from the request params.
     */
    private void handleContributeResponse(boolean success, Object data, int contribution) {
        resetSubmitButton();

        if (success) {
            Response response = new Response(data.toString());
            // There are three outcomes. A protocol error shows its error code, a false result flag
            // shows the failure toast, and true closes the dialog.
            if (response.isSuccess()) {
                JSONObject json = response.getJson();
                boolean result = json.optBoolean("result");

                if (result) {
                    dismiss();
                    UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
                    if (myInfo != null) {
                        PopularityInfo popularityInfo = myInfo.popularityInfo;
                        if (popularityInfo != null) {
                            // The cached popularity is lowered locally and clamped at zero, so 50
                            // minus 80 gives 0 rather than -30, and then the manager is asked to
                            // refresh.
                            popularityInfo.popularity = Math.max(0, popularityInfo.popularity - contribution);
                            UserInfoManager.getInstance().refreshMyInfo();
                        }
                    }
                    ToastUtil.showShort(R.string.family_contribution_success);
                } else
                    ToastUtil.showShort(R.string.family_contribution_faiture);
            } else
                ErrorMessages.showError(response.errorCode);
        } else {
            ResponseInfo responseInfo = (ResponseInfo) data;
            ErrorMessages.showError(responseInfo.getCode());
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The request params are read back to tell which command this reply belongs to and how
        // much was contributed.
        ParamReader reader = new ParamReader(response.getParams());
        String cmd = reader.getString("cmd");

        // Replies for any other command are ignored.
        if (!TextUtils.isEmpty(cmd) && cmd.equals("family.contribute")) {
            int contribution = reader.getInt("popularity");
            handleContributeResponse(true, response.getBody(), contribution);
        }
    }

    @Override
    public void onFailure(ResponseInfo info) {
        // Failures carry the request params in their data, so the same command filter applies.
        ParamReader reader = new ParamReader(info.getData());
        String cmd = reader.getString("cmd");

        if (!TextUtils.isEmpty(cmd) && cmd.equals("family.contribute")) {
            int contribution = reader.getInt("popularity");
            handleContributeResponse(false, info, contribution);
        }
    }
}
