/*
 * View contract for a ranked list screen: it reports span count and context, takes an adapter with
 * a layout type, toggles refreshing and sets spinner selections.
 */
package com.fenvovan.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.utils.Lifecycle;
import com.utils.ValueCallback;

public interface RankListView extends ValueCallback<Lifecycle> {

    int getSpanCount();

    void setAdapter(int layoutType, RecyclerView.Adapter adapter);

    Context getContext();

    void setRefreshing(boolean refreshing);

    void setFilter(int spinnerId, int selection);
}
