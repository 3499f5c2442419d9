/*
 * Shows the registration screen. It titles the action bar with the register string, looks up the
 * password-setting and phone-validation layouts, and routes the back and play buttons to onClick.
 * Only the back button has an action, which finishes the host activity; a play-button click falls
 * through the switch with no effect.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovan.R;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout pwdSettingLayout;
    private LinearLayout validPhoneLayout;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.action_back:
                getActivity().finish();
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_register, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = (TextView) view.findViewById(R.id.action_title);
        titleView.setText(R.string.register_account);
        pwdSettingLayout = (RelativeLayout) view.findViewById(R.id.ll_pwd_setting);
        validPhoneLayout = (LinearLayout) view.findViewById(R.id.ll_valide_phone);

        // Both buttons share this fragment as listener, and onClick tells them apart by view id.
        findViewInRoot(R.id.action_back).setOnClickListener(this);
        findViewInRoot(R.id.btn_play).setOnClickListener(this);
    }

}
