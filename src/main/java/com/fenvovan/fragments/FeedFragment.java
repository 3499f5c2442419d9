/*
 * Shows the friends feed, driven by a FriendDynamicController, with an optional spinner that
 * switches between two feed modes. onAttach reads the refresh and filter flags from the arguments
 * before the lazy view is built. onLazyViewCreated creates the presenter, wraps the list in a
 * PtrListView when the parent is HomeFragment, and registers for EventBus events.
 * onFragmentDestroyView undoes that registration and releases the presenter. Mode changes, refresh
 * calls and event type 2058 all end in scrollToTopAndRefresh.
 */
package com.fenvovan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.component.ultraptr.mvc.PtrListView;
import com.fenvovan.controller.FriendDynamicController;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.util.Refreshable;
import com.fenvovan.util.SpinnerAdapters;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

public class FeedFragment extends BaseLazyFragment implements Refreshable, AdapterView.OnItemSelectedListener  {

    private FriendDynamicController presenter;
    private Spinner filterSpinner;
    /**
     * These are the defaults when no arguments were given: pull to refresh on, filter hidden.
     */
    private boolean pullToRefresh = true;
    private boolean showFilter = false;

    public static FeedFragment newInstance(boolean refresh, boolean lazy, boolean showFilterView) {
        FeedFragment fragment = new FeedFragment();
        Bundle args = new Bundle();
        args.putBoolean("PULL_TO_REFRESH", refresh);
        args.putBoolean("LAZY", lazy);
        args.putBoolean("SHOW_FILTER", showFilterView);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFragmentDestroyView() {
        EventBus.getDefault().unregister(this);
        presenter.release();
    }

    /**
     * The flags are read here, before onLazyViewCreated uses them. A missing key falls back to the
     * same defaults as the fields.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            pullToRefresh = args.getBoolean("PULL_TO_REFRESH", true);
            showFilter = args.getBoolean("SHOW_FILTER", false);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        return view;
    }
    
    public void onEventMainThread(EventMessage2 msg) {
        if (msg.type == 2058) {
            presenter.scrollToTopAndRefresh();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AppLog.error("FeedFragment", "onItemSelected:" + position);
        // Spinner position maps to feed mode 0 or 1, and the feed reloads only when the stored
        // mode actually changes. For example, with mode 1 stored, picking position 0 saves mode 0
        // and refreshes, while picking position 1 does nothing. Other positions are ignored.
        if (position == 0) {
            if (AppSettings.getInstance().getFeedMode() == 1) {
                AppSettings.getInstance().setFeedMode(0);
                presenter.scrollToTopAndRefresh();
            }
        } else if (position == 1) {
            if (AppSettings.getInstance().getFeedMode() == 0) {
                AppSettings.getInstance().setFeedMode(1);
                presenter.scrollToTopAndRefresh();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        AppLog.error("FeedFragment", "onNothingSelected");
    }

    @Override
    public void refresh() {
        // presenter exists only after onLazyViewCreated, so an earlier refresh is ignored.
        if (presenter != null) {
            presenter.scrollToTopAndRefresh();
        }
    }

    @Override
    protected void onLazyViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        filterSpinner = (Spinner) view.findViewById(R.id.filter_spinner);
        filterSpinner.setVisibility(showFilter ? View.VISIBLE : View.GONE);
        presenter = new FriendDynamicController(this);
        Fragment parent = getParentFragment();
        // Under a HomeFragment, the list and the pull view are combined with the home view and
        // refresh handler into a PtrListView. The presenter uses it as its data view before
        // initView runs.
        if (parent != null && parent instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) parent;
            PtrListView refreshableView = new PtrListView(
                    homeFragment.tryToInitView(),
                    view.findViewById(R.id.list),
                 view.findViewById(R.id.recom_pull_refresh_view),
                    homeFragment.getRefreshHandler()
            );
            presenter.setDataView(refreshableView);
        }
        presenter.initView(view, pullToRefresh);

        if (showFilter) {
            SpinnerAdapters.fillSpinner(
                    filterSpinner,
                    R.array.feed_filter_options,
                    R.layout.item_single_choice_current,
                    R.layout.item_single_choice_text);
            // The selection starts at the stored mode, so a selection callback for that same mode
            // triggers no reload.
            filterSpinner.setSelection(AppSettings.getInstance().getFeedMode());
            filterSpinner.setOnItemSelectedListener(this);
            filterSpinner.setVisibility(View.VISIBLE);
        }
        EventBus.getDefault().register(this);
    }

}
