package com.fenvovan.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * View side of the gift list: loading, content, or the empty or error state.
 */
public interface GiftView {

	void setAdapter(RecyclerView.Adapter adpate);

	Context getContext();

	void showContent();

	void showEmptyOrError(boolean isEmpty);

	void showLoading();
}
