/*
 * One tab of song rankings whose loading and display are handed to a SongRankPresenter built from
 * the arguments. The factory stores the command, source type and flags, and onCreate reads them
 * back with defaults of true and 0. onLazyViewCreated creates the presenter only once. When the
 * parent is a SongChooseFragment, it links the presenter through a PtrListView to the parent's
 * shared refresh layout and handler, then initialises it on this view. refresh and onResult are
 * passed on only once the presenter exists.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.component.ultraptr.mvc.PtrListView;
import com.fenvovan.controller.SongRankPresenter;
import com.fenvovan.util.Refreshable;
import com.fenvovan.util.ResultListener;

public class SongChooseListFragment extends BaseLazyFragment implements Refreshable, ResultListener {

    /**
     * Server command from the "cmd" argument, for example "melody.recommend" for the recommend
     * tab.
     */
    private String command;
    private boolean pullToRefresh = true;
    private boolean autoLoadData = true;
    private boolean showSingCount = true;
    private int fromType = 0;

    private SongRankPresenter presenter;

    /**
     * This shorter factory turns on both auto-loading and sing counts.
     */
    public static SongChooseListFragment newInstance(String cmd, int fromType, boolean pullToRefresh, boolean isInitLazy) {
        return newInstance(cmd, fromType, pullToRefresh, true, true, isInitLazy);
    }

    @Override
    protected void onFragmentDestroyView() {
        // Only releases the presenter. The object itself is kept, so a later onLazyViewCreated
        // reuses it rather than creating a new one.
        this.presenter.release();
    }

    @Override
    public void onResult(int type, String keyword) {
        if(presenter != null) this.presenter.onResult(type, keyword);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            this.command = args.getString("cmd");
            // Each default matches the field's initial value, so missing keys change nothing.
            this.pullToRefresh = args.getBoolean("PULL_TO_REFRESH", true);
            this.autoLoadData = args.getBoolean("AUTO_LOAD_DATA", true);
            this.showSingCount = args.getBoolean("SHOW_SING_COUNT", true);
            this.fromType = args.getInt("key_from_type", 0);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_choose_list, null);
        return view;
    }

    @Override
    protected void onLazyViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The presenter is created once per fragment instance and survives view recreation.
        if(this.presenter == null)
            this.presenter = new SongRankPresenter(this, this.command, this.fromType, this.showSingCount, this.autoLoadData);
        Fragment tab = this.getParentFragment();
        // A PtrListView combines the parent's refresh layout, this tab's gv_song and
        // recom_pull_refresh_view views, and the parent's handler. Under any other parent no
        // listener is set.
        if (tab != null && tab instanceof SongChooseFragment) {
            SongChooseFragment chooseFragment = (SongChooseFragment) tab;
            PtrListView listView = new PtrListView(chooseFragment.getPullRefreshLayout(),
                    view.findViewById(R.id.gv_song),
                    view.findViewById(R.id.recom_pull_refresh_view),
                    chooseFragment.getRefreshListener());
            this.presenter.setListener(listView);
        }
        // init runs after setListener, so the presenter already holds the parent-linked listener
        // when it sets up the view.
        this.presenter.init(view, this.pullToRefresh);
    }

    public static SongChooseListFragment newInstance(String cmd, int fromType, boolean pullToRefresh, boolean autoLoadData, boolean showSingCount, boolean isInitLazy) {
        SongChooseListFragment fragment = new SongChooseListFragment();
        Bundle args = new Bundle();
        args.putString("cmd", cmd);
        args.putInt("key_from_type", fromType);
        args.putBoolean("PULL_TO_REFRESH", pullToRefresh);
        args.putBoolean("LAZY", isInitLazy);
        args.putBoolean("AUTO_LOAD_DATA", autoLoadData);
        args.putBoolean("SHOW_SING_COUNT", showSingCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void refresh() {
        // Before the lazy view is first created the presenter is null, so refresh does nothing.
        if (this.presenter != null) this.presenter.refresh();
    }
}
