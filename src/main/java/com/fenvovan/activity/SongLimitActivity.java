/*
 * Lets the user choose one of three visibility values for a song: public maps to 0, private to 1
 * and friend to 2. With a positive "songId" extra, the choice goes to the server through
 * ApiClient. A loading dialog shows until onData or onError dismisses it, and success closes the
 * screen. Without a song id, the choice is handed back to the caller as the "result" extra. The
 * listener is registered at setup and removed in releaseResources.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.util.ToastUtil;

public class SongLimitActivity extends BaseActivity implements View.OnClickListener, ApiClient.DataListener {
    private int songId;
    private ApiClient requestManager;
    private AlertLoadingDialog loadingDialog;
    /**
     * The visibility value the caller reports as current, default 0; picking the same value only
     * shows a toast.
     */
    private int position;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_song_limit);
        checkUserState();
    }

    private void checkUserState() {
        requestManager = ApiClient.getInstance();
        requestManager.registerListener(this, new ApiRequest("song.changSongShow"));
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        songId = intent.getIntExtra("songId", 0);
        findViewTyped(R.id.public_layout).setOnClickListener(this);
        findViewTyped(R.id.friend_layout).setOnClickListener(this);
        findViewTyped(R.id.private_layout).setOnClickListener(this);
    }

    @Override
    public void onData(String tag, Object result) {
        // Any reply for the registered tag counts as success and closes the screen.
        ToastUtil.showLong(R.string.change_authority_success);
        loadingDialog.dismissAllowingStateLoss();
        loadingDialog = null;
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // The public layout matches no case, so it keeps the default 0.
        int result = 0;
        switch (view.getId()){
            case R.id.friend_layout:
                result = 2;
                break;
            case R.id.private_layout:
                result = 1;
                break;
        }
        if(songId > 0) {
            if (result == position) {
                ToastUtil.showLong(R.string.authority_not_change);
                return;
            }
            // The request is sent first; the dialog is then added with commitAllowingStateLoss, so
            // it is added even after state has been saved.
            requestManager.changeSongShow(songId, result);
            loadingDialog = AlertLoadingDialog.newInstance(getString(R.string.change_authority_ing), true);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(loadingDialog, "changSongShow");
            ft.commitAllowingStateLoss();
        } else {
            // In this path nothing is sent to the server; the caller gets the chosen value with
            // RESULT_OK.
            intent.putExtra("result", result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        requestManager.unregisterListener(this);
    }

    @Override
    public void onError(String tag, HttpError errorCode) {
        // On failure the screen stays open so another choice can be made.
        ToastUtil.showLong(R.string.change_authority_failed);
        loadingDialog.dismissAllowingStateLoss();
        loadingDialog = null;
    }
}
