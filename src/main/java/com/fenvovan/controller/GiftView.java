package com.fenvovan.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.utils.ValueCallback2;

/**
 * View side of the gift list, with GiftViewCallback as its callback type.
 */
public interface GiftView extends ValueCallback2<GiftViewCallback> {

	void setAdapter(RecyclerView.Adapter adpate);

	Context getContext();

	void showContent();

	void showEmpty();

	void setRefreshing(boolean refreshing);
}
