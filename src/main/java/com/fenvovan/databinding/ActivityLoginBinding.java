/*
 * Binds the login screen: four login buttons, an agreement row with its check box, and two text
 * links. Every view is looked up once, when inflate builds the binding with no parent. The binding
 * sets no listeners and no enabled state, so the screen must decide, for example, whether the
 * buttons respond before the check box is ticked.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;

/**
 * View binding of R.layout.activity_login.
 */
public final class ActivityLoginBinding {
    private final LinearLayout rootView;
    public final Button phoneLoginButton;
    public final Button accountLoginButton;
    public final Button socialLoginButton;
    public final Button otherLoginButton;
    public final LinearLayout agreeRow;
    public final CheckBox agreeCheckBox;
    public final TextView userAgreementLink;
    public final TextView privacyLink;

    private ActivityLoginBinding(LinearLayout rootView) {
        this.rootView = rootView;
        phoneLoginButton = (Button) rootView.findViewById(R.id.phone_login_button);
        accountLoginButton = (Button) rootView.findViewById(R.id.account_login_button);
        socialLoginButton = (Button) rootView.findViewById(R.id.social_login_button);
        otherLoginButton = (Button) rootView.findViewById(R.id.other_login_button);
        // The row and the check box inside it are separate fields. Tapping the row does not tick
        // the box unless the screen wires that click itself.
        agreeRow = (LinearLayout) rootView.findViewById(R.id.agree_row);
        agreeCheckBox = (CheckBox) rootView.findViewById(R.id.agree_check_box);
        // The two links are plain TextViews here. Making them clickable or styling them as links
        // is left to the caller.
        userAgreementLink = (TextView) rootView.findViewById(R.id.user_agreement_link);
        privacyLink = (TextView) rootView.findViewById(R.id.privacy_link);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root must be a LinearLayout, or the cast throws ClassCastException.
     */
    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return new ActivityLoginBinding((LinearLayout) inflater.inflate(R.layout.activity_login, null, false));
    }
}
