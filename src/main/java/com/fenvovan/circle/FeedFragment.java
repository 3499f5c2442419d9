/*
 * A fragment showing a feed that a FeedPresenter loads for a given api key, with an optional
 * filter spinner. newInstance stores the arguments, and onAttach reads them before initViews
 * builds the presenter. When the parent fragment is a PageHost, a RefreshBinder ties the list and
 * pull view to the host's loader. The filter choice is kept in AppConfig. Changing it, receiving
 * EventBus code 2058, or an outside refresh() call all reload the presenter. The fragment
 * registers with EventBus at the end of initViews and unregisters in onRelease.
 */
package com.fenvovan.circle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import android.support.v4.app.Fragment;

import com.fenvovan.AppConfig;
import com.fenvovan.controller.FeedPresenter;

import com.fenvovan.R;
import com.fenvovan.component.ultraptr.mvc.RefreshBinder;

import com.fenvovan.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import com.fenvovan.fragments.BaseFragment;

import com.fenvovan.util.PageHost;

import com.fenvovan.util.Refreshable;
import com.fenvovan.util.SpinnerAdapters;

import com.utils.Logger;

public class FeedFragment extends BaseFragment implements Refreshable,
        AdapterView.OnItemSelectedListener {
    private FeedPresenter presenter;
    private String apiKey;
    private boolean showFilter = false;

    /**
     * onAttach reads back KEY_API and SHOW_FILTER; LAZY is not read in this class.
     */
    public static FeedFragment newInstance(String ak, boolean showFilter) {
        FeedFragment f = new FeedFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("LAZY", true);
        arg.putString("KEY_API", ak);
        arg.putBoolean("SHOW_FILTER", showFilter);
        f.setArguments(arg);
        return f;
    }

    @Override
    public void onRelease() {
        EventBus.getDefault().unregister(this);
        presenter.release();
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        Spinner spinner = (Spinner)v.findViewById(R.id.filter_spinner);
        // Set here too so the spinner stays GONE whenever the filter is off.
        spinner.setVisibility(showFilter ? View.VISIBLE : View.GONE);

        // apiKey is null when no arguments were supplied.
        presenter = new FeedPresenter(this, apiKey);
        Fragment parent = getParentFragment();
        // Without a PageHost parent no RefreshBinder is attached, and the presenter only gets
        // bindView.
        if (parent instanceof PageHost) {
            PageHost pageHost = (PageHost) parent;
            RefreshBinder binder = new RefreshBinder(
                    pageHost.getHostContext(),
                    v.findViewById(R.id.list),
                    v.findViewById(R.id.recom_pull_refresh_view),
                    pageHost.getLoader());
            presenter.attachRefresh(binder);
        }
        presenter.bindView(v, true);

        if(showFilter) {
            SpinnerAdapters.fillSpinner(spinner, R.array.feed_filter_options, R.layout.item_single_choice_current, R.layout.item_single_choice_text);
            // The spinner position is used directly as the stored filter type, 0 or 1.
            spinner.setSelection(AppConfig.getInstance().getFilterType());
            spinner.setOnItemSelectedListener(this);
            spinner.setVisibility(View.VISIBLE);
        }

        // Registered last, so event handling never runs before the presenter exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before the view is created, so these fields are ready when initViews reads
        // them.
        Bundle args = getArguments();
        if (args != null) {
            apiKey = args.getString("KEY_API");
            showFilter = args.getBoolean("SHOW_FILTER", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        switch (event.type) {
            // Only this event code reloads; all other codes are ignored.
            case 2058:
                presenter.reload();
                break;
            default:
                break;
        }
    }

    /**
     * Reloads only on an actual change: with stored type 1, choosing position 0 stores 0 and
     * reloads, while picking the already stored value does nothing. The initial setSelection
     * therefore causes no reload. Positions other than 0 and 1 are ignored.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Logger.d("FeedFragment", "onItemSelected:" + position);
        if(position == 0) {
            if(AppConfig.getInstance().getFilterType() == 1) {
                AppConfig.getInstance().setFilterType(0);
                presenter.reload();
            }
        } else if(position == 1){
            if(AppConfig.getInstance().getFilterType() == 0) {
                AppConfig.getInstance().setFilterType(1);
                presenter.reload();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Logger.d("FeedFragment", "onNothingSelected");
    }

    @Override
    public void refresh() {
        // May be called before initViews has created the presenter, hence the null check.
        if(null != presenter){
            presenter.reload();
        }
    }
}
