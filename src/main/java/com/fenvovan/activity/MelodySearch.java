/*
 * Hosts a melody search screen whose work goes to a MelodySearchController, built after the layout
 * is set and given the caller's "key_from_type" extra (0 when absent). A back press first lets the
 * controller close its loading view, and the controller is released along with the activity.
 */
package com.fenvovan.activity;

import android.os.Bundle;

import com.fenvovan.R;
import com.fenvovan.controller.MelodySearchController;

public class MelodySearch extends BaseActivity {
    private MelodySearchController presenter;
    private int fromType = 0;

    /**
     * Despite its name, this only wires the action-bar return button to a
     * MelodySearchBackListener.
     */
    private void checkUserState() {
        findViewById(R.id.actionbar_return).setOnClickListener(new MelodySearchBackListener(this));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_melody_search);
        if (getIntent() != null) {
            fromType = getIntent().getIntExtra("key_from_type", 0);
        }
        presenter = new MelodySearchController(this, fromType);
        checkUserState();
    }

    @Override
    public void onBackPressed() {
        // A true result from hideLoadingIfShown means the press was used to close the loading
        // view, so the activity stays open.
        if (!presenter.hideLoadingIfShown()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (presenter != null) {
            presenter.release();
        }
    }
}
