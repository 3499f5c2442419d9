/*
 * Collects feedback text and sends it through a ComplaintPresenter, with this activity acting as
 * the presenter's SearchPageView. start() packs a type and an optional serializable map into the
 * Intent. initContent reads them back, then builds and starts the presenter. The right action
 * button calls submit, and the text is read back through getKeyword. The view callbacks act as
 * follows: clearInput shows the loading dialog, showLoading dismisses it, and hideLoading closes
 * the screen.
 */
package com.fenvovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.controller.ExpendPresenter;
import com.fenvovan.controller.ComplaintPresenter;
import com.fenvovan.controller.SearchPageView;
import com.fenvovan.dialog.AlertLoadingDialog;

import java.util.HashMap;

public class MessageFeedbackActivity extends BaseActivity implements SearchPageView, View.OnClickListener {

    private EditText feedbackInput;
    private ComplaintPresenter presenter;

    public static void start(Context context, int type, HashMap<String, Object> args) {
        Intent intent = new Intent(context, MessageFeedbackActivity.class);
        intent.putExtra("type", type);
        // The map is added only when it is non-null, so the receiver then reads null from
        // getSerializableExtra.
        if (args != null) {
            intent.putExtra("args", args);
        }
        context.startActivity(intent);
    }


    private int type;
    private HashMap<String, Object> args;

    private AlertLoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        // Dismisses and forgets any open loading dialog; nothing is shown here.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void hideLoading() {
        // Closing the screen is the only effect of this callback.
        finish();
    }

    @Override
    public void onResult(ExpendPresenter result) {
        // The presenter is made in initContent, so the one handed in is not kept.
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_message_feedback);
        type = getIntent().getIntExtra("type", 0);
        // This is an unchecked cast, and the value is null when start() got no map; the presenter
        // receives it as is.
        args = (HashMap) getIntent().getSerializableExtra("args");
        presenter = new ComplaintPresenter(this, type, args);
        presenter.start();
        feedbackInput = findViewTyped(R.id.feedback);
        findViewById(R.id.action_right).setOnClickListener(this);
    }


    @Override
    public void clearInput() {
        // Any previous dialog is dismissed first, so at most one loading dialog is tracked at a
        // time.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = AlertLoadingDialog.newInstance("加載中", false);
        getSupportFragmentManager()
                .beginTransaction()
                .add(loadingDialog, "loading")
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Any click that reaches this listener submits; only the action_right view is registered.
        presenter.submit();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getKeyword() {
        return feedbackInput.getText().toString();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Setting the field to null keeps a later release from calling destroy a second time.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    public void setSearchText(CharSequence content) {
        ((TextView) findViewById(R.id.action_title)).setText(content);
    }
}
