/*
 * Binds the numbered-account login form: a header, an account field with a clear icon, a list area
 * for accounts, a password field and a login button. All views are found once, in the private
 * constructor. The binding sets no listeners, so the screen must show or hide the clear icon and
 * the account list and act on the button.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvovan.R;

/**
 * View binding of R.layout.fenvo_van_number_login.
 */
public final class FenvoVanNumberLoginBinding {
    private final LinearLayout rootView;
    public final LinearLayout headerLayout;
    public final EditText accountInput;
    public final ImageView clearAccountIcon;
    /**
     * This layout is only looked up here. It holds whatever rows the screen adds; a row can be
     * built with AccountItemBinding.
     */
    public final LinearLayout accountListLayout;
    public final EditText passwordInput;
    public final Button loginButton;

    private FenvoVanNumberLoginBinding(LinearLayout rootView) {
        this.rootView = rootView;
        headerLayout = (LinearLayout) rootView.findViewById(R.id.header_layout);
        accountInput = (EditText) rootView.findViewById(R.id.account_input);
        clearAccountIcon = (ImageView) rootView.findViewById(R.id.clear_account_icon);
        accountListLayout = (LinearLayout) rootView.findViewById(R.id.account_list_layout);
        passwordInput = (EditText) rootView.findViewById(R.id.password_input);
        loginButton = (Button) rootView.findViewById(R.id.login_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflated with no parent, so the caller must attach the root. A non-LinearLayout root makes
     * the cast throw.
     */
    public static FenvoVanNumberLoginBinding inflate(LayoutInflater inflater) {
        return new FenvoVanNumberLoginBinding((LinearLayout) inflater.inflate(R.layout.fenvo_van_number_login, null, false));
    }
}
