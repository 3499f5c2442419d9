/*
 * Shows a gift ranking list in a RecyclerView that a GiftTopListPresenter drives. The presenter is
 * built in onCreate with the load type from the arguments. It is started once the activity exists
 * and again from the retry action, and it is destroyed with the fragment. It calls back through
 * the GiftView methods to set the adapter and to switch between the loading and no-content panels.
 */
package com.fenvovan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.controller.GiftTopListPresenter;
import com.fenvovan.controller.GiftView;
import com.utils.RecyclerHelper;

public class GiftRankFragment extends BaseFragment implements GiftView, View.OnClickListener {
    private int loadType;

    private GiftTopListPresenter presenter;

    private RecyclerView recyclerView;
    private View loadingView, noContentView;
    private TextView tipsText, actionText;

    public static GiftRankFragment newInstance(int type) {
        GiftRankFragment fragment = new GiftRankFragment();
        Bundle args = new Bundle();
        args.putInt("loadType", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter's callbacks touch views found in onViewCreated, which runs before
        // onActivityCreated, so starting here finds them ready.
        presenter.start();
    }

    @Override
    public void onClick(View v) {
        // The retry action is the only view given this listener, so any click here reloads.
        presenter.start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives type 1; with no arguments at all, loadType stays 0.
            loadType = getArguments().getInt("loadType", 1);
        }
        presenter = new GiftTopListPresenter(loadType, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_rank, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = findAnyView(R.id.list);
        RecyclerHelper.setupLinearVertical(recyclerView);

        loadingView = findAnyView(R.id.loading);
        noContentView = findAnyView(R.id.no_content);
        tipsText = noContentView.findViewById(R.id.tips_info_tv);
        // The failure text is preset so the panel reads as a load error until showEmptyOrError changes
        // it.
        tipsText.setText(getString(R.string.load_failed));
        actionText = noContentView.findViewById(R.id.tips_action_tv);
        actionText.setText(getString(R.string.retry));
        actionText.setOnClickListener(this);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        // The list itself is never hidden; only the two overlay panels are toggled over it.
        noContentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyOrError(boolean isEmpty) {
        loadingView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        showEmptyTips(isEmpty);
    }

    private void showEmptyTips(boolean isEmpty) {
        // An empty result hides the retry action but keeps its space (INVISIBLE), while an error
        // shows it, so the same panel serves both cases.
        if (isEmpty) {
            tipsText.setText(getString(R.string.black_list_empty));
        } else {
            tipsText.setText(getString(R.string.load_failed));
        }
        actionText.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);//空和错误只能有一个生效
    }

    public Context getViewContext() {
        return getContext();
    }
}
