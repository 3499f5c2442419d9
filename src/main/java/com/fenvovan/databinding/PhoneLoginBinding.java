/*
 * Inflates R.layout.phone_login with no parent and caches nine views. They are a region
 * LinearLayout and TextView, a phone EditText, a next Button, a verify-step LinearLayout, a phone
 * number TextView, a code EditText and two Buttons. The binding holds only references. Showing or
 * hiding sections and reading the inputs are done by its user.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;

/**
 * View binding of R.layout.phone_login.
 */
public final class PhoneLoginBinding {
    private final LinearLayout rootView;
    public final LinearLayout regionLayout;
    public final TextView regionText;
    /**
     * phoneInput and verifyCodeInput are EditTexts read through the fields. The binding keeps no
     * copy of what was typed.
     */
    public final EditText phoneInput;
    public final Button nextButton;
    public final LinearLayout verifyStepLayout;
    public final TextView phoneNumberText;
    public final EditText verifyCodeInput;
    public final Button sendCodeButton;
    public final Button submitButton;

    private PhoneLoginBinding(LinearLayout rootView) {
        this.rootView = rootView;
        regionLayout = (LinearLayout) rootView.findViewById(R.id.region_layout);
        regionText = (TextView) rootView.findViewById(R.id.region_text);
        phoneInput = (EditText) rootView.findViewById(R.id.phone_input);
        nextButton = (Button) rootView.findViewById(R.id.next_button);
        // findViewById finds views regardless of visibility, so verifyStepLayout and the views
        // after it are bound even while hidden.
        verifyStepLayout = (LinearLayout) rootView.findViewById(R.id.verify_step_layout);
        phoneNumberText = (TextView) rootView.findViewById(R.id.phone_number_text);
        verifyCodeInput = (EditText) rootView.findViewById(R.id.verify_code_input);
        sendCodeButton = (Button) rootView.findViewById(R.id.send_code_button);
        submitButton = (Button) rootView.findViewById(R.id.submit_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PhoneLoginBinding inflate(LayoutInflater inflater) {
        // The root is returned detached, without layout params from its XML, and the caller
        // attaches getRoot() where it is shown.
        return new PhoneLoginBinding((LinearLayout) inflater.inflate(R.layout.phone_login, null, false));
    }
}
