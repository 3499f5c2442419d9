/*
 * Lazily built song list page that hands loading, paging and refresh work to a SongListHelper
 * presenter. Arguments from newInstance are read in onCreate, the presenter is built in
 * onLazyViewCreated and released in onFragmentDestroyView, and lifecycle and visibility changes
 * reach it as resume and pause. Loaded pages arrive over EventBus as EventMessage2 events. Each
 * list kind listens to one pair of codes, one carrying a PagedList for the presenter and one
 * asking it to load more. An event carrying this fragment's cmd forces a full refresh, as does
 * refresh() from Refreshable.
 */
package com.fenvovan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.component.ultraptr.mvc.PtrListView;
import com.fenvovan.controller.SongListHelper;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.PagedList;
import com.fenvovan.util.Refreshable;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

public class SongListFragment extends BaseLazyFragment implements Refreshable {
    private SongListHelper presenter;
    private String cmd;
    /**
     * These defaults match the fallbacks in onCreate, so a fragment built without arguments has
     * pull-to-refresh on and style 0.
     */
    private boolean pullToRefresh = true;
    private int style = 0;
    // list kind derived from cmd; decides which event codes this fragment reacts to
    private int listType = 10;

    /**
     * Arguments go in a bundle so they survive fragment recreation; onCreate reads back cmd,
     * PULL_TO_REFRESH and STYLE, while LAZY is left for code outside this class.
     */
    public static SongListFragment newInstance(String cmd, int style, boolean pullToRefresh, boolean lazy) {
        Bundle args = new Bundle();
        args.putString("cmd", cmd);
        args.putBoolean("PULL_TO_REFRESH", pullToRefresh);
        args.putInt("STYLE", style);
        args.putBoolean("LAZY", lazy);
        SongListFragment fragment = new SongListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_list, container, false);
        return view;
    }

    @Override public void onLazyViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // cmd must be set by now, since a switch on a null String throws NullPointerException. An
        // unknown cmd keeps the preset 10, the same kind as song._top, so it reacts to the
        // top-list event codes.
        switch (cmd) {
            case "song._recommend":
                listType = 3;
                break;
            case "song._top":
                listType = 10;
                break;
            case "song._newSong":
                listType = 5;
                break;
            case "song._mv":
                listType = 2;
                break;
            case "song._newSongOfNewPerson":
                listType = 4;
                break;
            case "songeval._theVoiceList":
                listType = 16;
                break;
        }
        // The presenter is built only after listType is resolved because it takes the list kind in
        // its constructor.
        presenter = new SongListHelper(this, cmd, listType);
        // Only a HomeFragment parent supplies the shared pull-to-refresh view and handler. Under
        // any other parent the presenter uses the list's own refresh layout.
        Fragment parent = getParentFragment();
        if (parent != null && (parent instanceof HomeFragment)) {
            HomeFragment f = (HomeFragment) parent;
            PtrListView refreshView = new PtrListView(f.tryToInitView(), view.findViewById(R.id.gv_song),
                    view.findViewById(R.id.recom_pull_refresh_view), f.getRefreshHandler());
            presenter.setListener(refreshView);
        }
        presenter.initView(style, findViewInRoot(R.id.root), null, pullToRefresh);
        presenter.setLoadCallback(new SongListCallbackAdapter(this));
        // Registration comes last, after the presenter exists; it pairs with the unregister in
        // onFragmentDestroyView, and events posted before this point are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers results that arrive before the lazy view is built or after it is
        // destroyed.
        if (presenter != null)
            presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Reading arguments here, before any view exists, means cmd, style and pullToRefresh are
        // ready when onLazyViewCreated runs.
        if (args != null) {
            cmd = args.getString("cmd");
            pullToRefresh = args.getBoolean("PULL_TO_REFRESH", true);
            style = args.getInt("STYLE", 0);
        }
    }
    
    @Override 
    public void onFragmentDestroyView() {
        // Nulling the presenter makes every later lifecycle call, visibility change and event, all
        // of which check for null, do nothing.
        if(presenter != null) {
            presenter.release();
            presenter = null;
        }
        
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFragmentResume() {
        AppLog.error("SongListFragment", "onResume:" + cmd);
        if(presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onFragmentPause() {
        AppLog.error("SongListFragment", "onPause:" + cmd);
        if(presenter != null) {
            presenter.onPause();
        }
    }

    /**
     * Each list kind owns two codes. For example, a song._newSong list (kind 5) treats 2073 as new
     * data and 2074 as a load-more request, and it ignores the codes of every other kind.
     */
    public void onEventMainThread(EventMessage2 msg) {
        if(this.presenter == null)
            return;
        switch (msg.type) {
            case 2063: {
                if(listType == 10)
                    updateList(msg);
                break;
            }
            case 2062: {
                if(listType == 10)
                    presenter.loadMoreIfNeeded();
                break;
            }
            case 2073: {
                if(listType == 5)
                    updateList(msg);
                break;
            }
            case 2074: {
                if(listType == 5)
                    presenter.loadMoreIfNeeded();
                break;
            }
            case 2067: {
                if(listType == 3)
                    updateList(msg);
                break;
            }
            case 2068: {
                if(listType == 3)
                    presenter.loadMoreIfNeeded();
                break;
            }
            case 2069: {
                if(listType == 2)
                    updateList(msg);
                break;
            }
            case 2070: {
                if(listType == 2)
                    presenter.loadMoreIfNeeded();
                break;
            }
            case 2071: {
                if(listType == 4)
                    updateList(msg);
                break;
            }
            case 2072: {
                if(listType == 4)
                    presenter.loadMoreIfNeeded();
                break;
            }
            case 2117: {
                if(listType == 16)
                    updateList(msg);
                break;
            }
            case 2118: {
                if(listType == 16)
                    presenter.loadMoreIfNeeded();
                break;
            }
            // This refresh is matched by cmd rather than by list kind, so here msg.data is
            // compared as a value; only an object equal to cmd, such as the same String, triggers
            // it.
            case 2037: {
                if(cmd != null && cmd.equals(msg.data)) {
                    if(presenter != null)
                        presenter.refreshList();
                }
                break;
            }
            default:
                break;
        }
    }
    
    @Override 
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLog.error("SongListFragment", "setUserVisibleHint:" + cmd + ",isVisibleToUser:" + isVisibleToUser);
        if(presenter != null) {
            if(isVisibleToUser) presenter.onResume();
            else presenter.onPause();
        }
    }

    /**
     * A null payload is ignored; otherwise it must be a PagedList, and its items and hasMore flag
     * go straight to the presenter.
     */
    private void updateList(EventMessage2 msg) {
        if(msg.data == null) return;
        PagedList list = (PagedList) msg.data;
        presenter.onDataLoaded(list.items, list.hasMore);
    }

    @Override
    public void refresh() {
        if(presenter != null)
            presenter.refreshList();
    }
}
