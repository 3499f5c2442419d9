/*
 * Shows the gift givers for one song. initContent reads the first page ("data"), the "songId", the
 * total "data_count" and the "original" flag from the intent and hands them to
 * GiftPeopleListPresenterImpl. Through the GiftPeopleView methods the presenter then sets the list
 * adapter, fills the header with showSongInfo, switches the pull mode and ends the refresh
 * spinner. Pulling up at the end asks the presenter for the next page, and the gift button opens
 * GiftGivingDialog for the same song.
 */
package com.fenvovan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.component.pulltorefresh.PullToRefreshRecyclerView;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.dialog.GiftGivingDialog;
import com.fenvovan.controller.GiftPeopleListPresenter;
import com.fenvovan.controller.GiftPeopleListPresenterImpl;
import com.fenvovan.controller.GiftPeopleView;
import com.fenvovan.controller.LoginController;
import com.fenvovan.model.gson.GiftPeopleDataInfo;
import com.utils.RecyclerHelper;

/**
 * 礼物赠送列表
 */

public class GiftGivingListActivity extends BaseActivity implements GiftPeopleView,View.OnClickListener, PullToRefreshBase.OnRefreshListener2<RecyclerView> {

    /**
     * Built in initContent and destroyed in releaseResources; onPullUpToRefresh checks it for
     * null.
     */
    private GiftPeopleListPresenterImpl presenter;

    private AvatarView avatarView;
    private TextView songNameView;
    private TextView contentView;
    private TextView giftButton;
    private TextView countView;
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;

    private long songId;
    private String originalFlag;
    /**
     * Total gift count from the "data_count" extra, default 0; together with the first page size
     * it decides whether loading more is allowed.
     */
    private int giftCount;

    @Override
    public void onResult(GiftPeopleListPresenter result) {
        // The presenter is made in initContent, so the one handed in is not kept.
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_gift_giving_list);
        setTitleRes(R.string.gift_giving_rank);

        avatarView = (AvatarView) findViewTyped(R.id.img_avatar);
        songNameView = (TextView) findViewTyped(R.id.tv_song_name);
        contentView = (TextView) findViewTyped(R.id.tv_content);
        giftButton = (TextView) findViewTyped(R.id.tv_gift_giving);
        giftButton.setOnClickListener(this);
        countView = (TextView) findViewTyped(R.id.tv_count);
        refreshLayout = (PullToRefreshRecyclerView) findViewTyped(R.id.list);
        refreshLayout.setOnRefreshListener(this);
        // Pulling is off until the check below, or the presenter through setMode, turns it on.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView = refreshLayout.getRefreshableView();
        RecyclerHelper.setupLinearVertical(this.recyclerView);
        GiftPeopleDataInfo.GiftPeopleDataInfo_ giftPeopleDataInfo = getIntent().getParcelableExtra("data");
        songId = getIntent().getLongExtra("songId", -1);
        giftCount = getIntent().getIntExtra("data_count", 0);
        if(giftCount >0) {
            int count=0;
            if(giftPeopleDataInfo!=null && giftPeopleDataInfo.list!=null) {
                count = giftPeopleDataInfo.list.size();
            }
            // Load-more is enabled only when the total is positive and equals the number of items
            // handed in; e.g. total 20 with 20 items enables it, while 12 items leaves it off.
            if(giftCount == count) {
                refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }
        originalFlag=getIntent().getStringExtra("original");

        // The presenter starts from the page passed in and the song id, total and flag read above.
        presenter = new GiftPeopleListPresenterImpl(this,giftPeopleDataInfo,songId,giftCount,originalFlag);
        presenter.start();
    }

    /**
     * Called back by the presenter with the list adapter.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    private void setTitleRes(int resID) {
        TextView titleLabel = (TextView) findViewById(R.id.action_title);
        titleLabel.setText(resID);
    }

    @Override
    public void showSongInfo(String songName,String url,String content,String giftCount) {
        songNameView.setText(songName);
        avatarView.setAvatarUrl(url);
        contentView.setText(content);
        countView.setText(giftCount);
    }

    @Override
    public void setMode(PullToRefreshBase.Mode mode) {
        refreshLayout.setMode(mode);
    }

    @Override
    public void hideLoading() {
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.tv_gift_giving) {
            // Without a network the tap is ignored.
            if (!NetworkChecker.isNetworkAvailable(v.getContext())) {
                return;
            }
            // When checkLogin(true) returns true, no dialog is opened.
            if (LoginController.getInstance().checkLogin(true)){
                return;
            }
            // The song id is passed to the dialog as a string; the first argument is 0.
            GiftGivingDialog.newInstance(0,String.valueOf(songId)).show(getSupportFragmentManager(),null);
        }
    }

    @Override
    protected void releaseResources() {
        // The presenter is destroyed after the base class cleanup.
        super.releaseResources();
        if(presenter!=null) {
            presenter.destroy();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        if(presenter!=null) {
            presenter.loadNextPage();
        }
    }



}
