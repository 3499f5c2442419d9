/*
 * A pull-to-refresh song list whose data comes from a SongListLoader built from the "url" and
 * "cmd" arguments. onRefreshViewCreated creates the adapter, picks the empty state from the
 * "friend" flag, shows any cached songs at once, then hands the source and adapter to a
 * PtrPresenterImpl and registers a DownloadStateListener on recyclerView. Friend pages also get a
 * ChorusStatusCallback on the source. onDestroyView releases the presenter, scroll listener and
 * adapter and clears the source's response listener.
 */
package com.fenvovan.fragments;

import android.os.Bundle;

import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.PtrPresenter;
import com.fenvovan.component.ultraptr.mvc.PtrPresenterImpl;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.source.PagedDataLoader;
import com.fenvovan.model.source.SongListLoader;
import com.fenvovan.util.DownloadStateListener;
import com.fenvovan.widget.LoadMoreFooter;

import java.util.List;

public class ChorusInfoFragment extends BaseRvFragment {
    private TabSongListAdapter listAdapter;
    private DownloadStateListener scrollHelper;
    private PtrPresenter<List<SongInfo>> listLoader;
    private SongListLoader dataSource;
    int pageIndex;
    private int fromType;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listLoader != null) {
            listLoader.release();
        }
        if (scrollHelper != null) {
            scrollHelper.unregister();
        }
        if (listAdapter != null) {
            listAdapter.release();
        }
        if (dataSource != null) {
            dataSource.setResponseListener((PagedDataLoader.RawCallback) null);
        }
    }

    @Override
    protected void onRefreshViewCreated(PtrClassicFrameLayout refreshView) {
        Bundle args = getArguments();
        // Defaults to 0 when the key is absent; fromType 0 also turns on the adapter's third
        // constructor flag.
        fromType = args.getInt("key_from_type", 0);
        listAdapter = new TabSongListAdapter(getContext(), false, fromType == 0, fromType, false);
        listAdapter.setItemClickListener(new ChorusInfoClickListener(this));
        boolean isFriendPage = args.getBoolean("friend");
        if(isFriendPage) {
            // Friend pages get their own empty state; both branches use a LoadMoreFooter for
            // paging.
            listLoader = new PtrPresenterImpl<>(refreshView, new ChorusFriendsEmptyState(this), new LoadMoreFooter());//替换空状态
        } else {
            listLoader = new PtrPresenterImpl<>(refreshView, new ChorusEmptyState(this), new LoadMoreFooter());

        }
        dataSource = new SongListLoader(args.getString("url"), args.getString("cmd"));
        List<SongInfo> cacheInfos = dataSource.loadCache(true);
        // Cached songs fill the list before any network load, and an empty cache leaves the
        // adapter untouched.
        if (cacheInfos != null && !cacheInfos.isEmpty()) {
            listAdapter.replaceSongs(cacheInfos);
        }
        if (args != null) {
            listLoader.setDataSource(dataSource);
        }

        if (isFriendPage) {
            dataSource.setResponseListener(new ChorusStatusCallback(this));
        }


        listLoader.setAdapter(listAdapter);
        // Registered last, after the adapter is set, so it sees the same adapter the presenter
        // fills.
        scrollHelper = new DownloadStateListener(recyclerView, false);
        scrollHelper.setAdapter(listAdapter);
        scrollHelper.register();
    }

    public static ChorusInfoFragment newInstance(String url, String cmd, boolean isFriendPage, int fromType) {
        ChorusInfoFragment frag = new ChorusInfoFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("cmd", cmd);
        args.putInt("key_from_type", fromType);
        args.putBoolean("friend", isFriendPage);
        frag.setArguments(args);
        return frag;
    }

}
