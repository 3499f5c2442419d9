/*
 * Lists blocked users, either for one room or globally. The launch extra picks a room presenter or
 * a global presenter, and that presenter then drives this screen through the BlackListView
 * callbacks: it hands over the list adapter and switches between the loading, content, empty and
 * error states. One no-content view serves both the empty and the error state, with its tip text
 * and retry link changed for each. Retry restarts the same presenter.
 */
package com.fenvovan.me.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.fenvovan.controller.BlackListPresenter;
import com.fenvovan.controller.BlackListView;
import com.fenvovan.controller.BlackListPresenterImpl;
import com.fenvovan.controller.RoomBlacklistPresenter;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

import com.utils.RecyclerHelper;

public class BlackListActivity extends BaseActivity implements BlackListView, View.OnClickListener {
    private static final String ROOM_ID = "ROOM_ID";
    private RecyclerView recyclerView;
    private View loadingView;
    private View noContentView;
    private TextView tipsView, retryView;
    private BlackListPresenter presenter;

    /**
     * Stores the room id under ROOM_ID. A caller who wants the global list passes zero or a
     * negative id.
     */
    public static void start(Context context, int roomId) {
        Intent intent = new Intent();
        intent.putExtra(ROOM_ID, roomId);
        intent.setClass(context, BlackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        TextView titleView = (TextView) findView(R.id.action_title);
        titleView.setText(getString(R.string.black_list));

        recyclerView = (RecyclerView) findView(R.id.list);
        RecyclerHelper.setupLinearWithDivider(recyclerView, R.drawable.divider_line_drawable);
        loadingView = findView(R.id.loading);
        noContentView = findView(R.id.no_content);
        tipsView = noContentView.findViewById(R.id.tips_info_tv);
        tipsView.setText(getString(R.string.load_failed));
        retryView = noContentView.findViewById(R.id.tips_action_tv);
        retryView.setText(getString(R.string.retry));
        retryView.setOnClickListener(this);

        Intent intent = getIntent();
        // A missing intent or a missing extra leaves roomId at 0, which selects the global list
        // below.
        int roomId = 0;
        if (intent != null) {
            roomId = intent.getIntExtra(ROOM_ID, 0);
        }
        // Only a positive id counts as a room: roomId 5 gives RoomBlacklistPresenter, while 0 or
        // -1 gives BlackListPresenterImpl.
        if (roomId > 0) {
            presenter = new RoomBlacklistPresenter(this, roomId);
        } else {
            presenter = new BlackListPresenterImpl(this);
        }
        presenter.start();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // The presenter created in initContent is released here, together with the screen.
        presenter.destroy();
    }

    /**
     * The presenter's call to show the loading view (BlackListView names it hideLoading).
     */
    @Override
    public void hideLoading() {
        noContentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        // Showing content only hides the two overlays, and the list stays visible under them.
        loadingView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
    }

    @Override
    public void empty() {
        loadingView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        showEmptyOrFailure(true);
    }

    @Override
    public void showError() {
        loadingView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        showEmptyOrFailure(false);
    }

    private void showEmptyOrFailure(boolean isEmpty) {
        if (isEmpty) {
            tipsView.setText(getString(R.string.black_list_empty));
        } else {
            tipsView.setText(getString(R.string.load_failed));
        }
        // The empty state uses INVISIBLE rather than GONE, so the retry link keeps its space but
        // can't be seen. Only the error state offers retry.
        retryView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onResult(BlackListPresenter result) {
        // The presenter is made in initContent, so the one handed in is not kept.
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tips_action_tv:
                // Retry calls start again on the existing presenter instead of creating a new one.
                presenter.start();
                break;
        }
    }
}
