/*
 * Screen showing a block list through a presenter that drives this view's callbacks. A positive
 * ROOM_ID extra selects the room presenter; anything else selects the general one. The presenter
 * supplies the adapter and switches the screen between loading, content, empty and error, and the
 * retry text starts it again.
 */
package com.fenvovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.controller.BlackListPresenter;
import com.fenvovan.controller.BlackListView;
import com.fenvovan.controller.BlackListPresenterImpl;
import com.fenvovan.controller.RoomBlacklistPresenter;
import com.utils.RecyclerHelper;

public class BlackListActivity extends BaseActivity implements BlackListView, View.OnClickListener {
    private RecyclerView recyclerView;
    private View loadingView;
    private View emptyView;
    private TextView retryView;
    private BlackListPresenter presenter;
    private TextView tipsView;

    /**
     * The room id travels as the ROOM_ID extra, and initContent reads it back with 0 as the
     * default.
     */
    public static void launch(Context context, int roomId){
        Intent intent = new Intent();
        intent.putExtra("ROOM_ID", roomId);
        intent.setClass(context, BlackListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The empty state shows the empty-list text with retry hidden. A failure shows the load-failed
     * text with retry visible. INVISIBLE keeps the retry view's space in the layout.
     */
    private void showEmptyState(boolean empty){
        if (empty){
            tipsView.setText(getString(R.string.black_list_empty));
        }else{
            tipsView.setText(getString(R.string.load_failed));
        }
        retryView.setVisibility(empty? View.INVISIBLE: View.VISIBLE);
    }

    @Override
    public void onResult(BlackListPresenter result) {
        // The presenter is made in initContent, so the one handed in is not kept.
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        ((TextView)findViewTyped(R.id.action_title)).setText(getString(R.string.black_list));
        recyclerView = (RecyclerView) findViewTyped(R.id.list);
        RecyclerHelper.setupLinearWithDivider(recyclerView, R.drawable.divider_line_drawable);
        loadingView = findViewTyped(R.id.loading);
        emptyView = findViewTyped(R.id.no_content);
        tipsView = (TextView)emptyView.findViewById(R.id.tips_info_tv);
        tipsView.setText(getString(R.string.load_failed));
        retryView = (TextView)emptyView.findViewById(R.id.tips_action_tv);
        retryView.setText(getString(R.string.retry));
        retryView.setOnClickListener(this);
        Intent intent = getIntent();
        int roomId = 0;
        if (intent != null){
            roomId = intent.getIntExtra("ROOM_ID", 0);
        }
        // A missing extra or any id of 0 or below gives the general presenter, and a positive id
        // gives the room presenter.
        presenter = roomId > 0? new RoomBlacklistPresenter(this, roomId) : new BlackListPresenterImpl(this);
        presenter.start();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void empty() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        showEmptyState(true);
    }

    @Override
    public void showError() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        showEmptyState(false);
    }

    @Override
    public void hideLoading() {
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The retry text simply starts the presenter again, which runs the same load as on first
        // open.
        if (v.getId() == R.id.tips_action_tv){
            presenter.start();
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // The presenter is always created in initContent, so it exists here to be destroyed.
        presenter.destroy();
    }
}
