/*
 * Inflates R.layout.my_account with no parent, wraps the included title bar in a
 * LayoutTitleBarBinding, and caches a TextView, a RecyclerView and three Buttons.
 */
package com.fenvovan.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;

/**
 * View binding of R.layout.my_account.
 */
public final class MyAccountBinding {
    private final LinearLayout rootView;
    public final LayoutTitleBarBinding titleBar;
    public final TextView accountText;
    public final RecyclerView accountList;
    public final Button addAccountButton;
    public final Button quitButton;
    public final Button deleteQuitButton;

    private MyAccountBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // titleBar is itself a binding, so its views are reached as titleBar.backButton and the
        // like, not looked up again here.
        titleBar = LayoutTitleBarBinding.bind(rootView.findViewById(R.id.title_bar));
        accountText = (TextView) rootView.findViewById(R.id.account_text);
        accountList = (RecyclerView) rootView.findViewById(R.id.account_list);
        // The three Buttons are independent references. Nothing here links them to each other or
        // to accountList.
        addAccountButton = (Button) rootView.findViewById(R.id.add_account_button);
        quitButton = (Button) rootView.findViewById(R.id.quit_button);
        deleteQuitButton = (Button) rootView.findViewById(R.id.delete_quit_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MyAccountBinding inflate(LayoutInflater inflater) {
        // The returned binding keeps no inflater or context, and getRoot() is the only way back to
        // the top LinearLayout.
        return new MyAccountBinding((LinearLayout) inflater.inflate(R.layout.my_account, null, false));
    }
}
