/*
 * Shows the songs found for one artist in a pull-to-refresh list. newInstance stores page, artist
 * and fromType in the arguments. onCreateView builds the list, binds a PtrPresenterImpl to a
 * SongSearchLoader keyed by the stored artist and starts the first refresh. updateArtist rewrites
 * the artist argument and, while the view exists, runs the search again. onDestroyView unregisters
 * and releases what onCreateView created.
 */
package com.fenvovan.singer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.PtrPresenterImpl;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.model.source.SongSearchLoader;
import com.fenvovan.util.DownloadStateListener;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.widget.LoadMoreFooter;

public class SearchSongByArtistFragment extends BaseFragment {
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView nearbyRv;
    private TabSongListAdapter adapter;
    private PtrPresenterImpl pullPresenter;
    private SongSearchLoader searchModel;
    private DownloadStateListener loadMoreHelper;

    public static SearchSongByArtistFragment newInstance(int page, String artist, int fromType) {
        final SearchSongByArtistFragment fragment = new SearchSongByArtistFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putString("artist", artist);
        args.putInt("fromType", fromType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments the call does nothing. Before onCreateView the artist is only stored, and
     * the view picks it up when it is built; after onDestroyView searchModel is null, so no
     * refresh runs.
     */
    public void updateArtist(String artist) {
        final Bundle args = getArguments();
        if (args == null) {
            return;
        }
        args.putString("artist", artist);
        if (searchModel != null) {
            searchModel.setKeyword(artist);
            pullPresenter.refresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Bundle args = getArguments();
        View root = inflater.inflate(R.layout.simple_pull_recylerview, container, false);
        refreshLayout = RefreshLayoutHelper.setupRefreshLayout(root, getContext(), false);
        nearbyRv = (RecyclerView) root.findViewById(R.id.list);
        pullPresenter = new PtrPresenterImpl<>(refreshLayout, new NoSongsTipBinder(this), new LoadMoreFooter());
        // The loader is bound to a fixed endpoint and method name; its keyword is set further
        // down, before the first refresh.
        searchModel = new SongSearchLoader("http://api.music.example/?param=", "melody._searchByArtist", false);
        pullPresenter.setDataSource(searchModel);
        LinearLayoutManagerEx nearLayoutManager = new LinearLayoutManagerEx(AppApplication.getInstance());
        nearbyRv.setLayoutManager(nearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), R.drawable.divider_line_drawable);
        nearbyRv.addItemDecoration(dividerItemDecoration);

        // getInt yields 0 when fromType is missing, and fromType == 0 sets one of the adapter's
        // flags.
        int fromType = getArguments().getInt("fromType");
        adapter = new TabSongListAdapter(getActivity(), false, fromType == 0, fromType, false);
        adapter.setItemClickListener(new SongPageStatsListener(this));
        pullPresenter.setAdapter(adapter);
        // The keyword is set before the first refresh so that the initial load searches for the
        // stored artist.
        searchModel.setKeyword(args.getString("artist"));
        pullPresenter.refresh();

        // Registered for each created view and unregistered in onDestroyView, so every creation is
        // paired with one teardown.
        loadMoreHelper = new DownloadStateListener(nearbyRv, false);
        loadMoreHelper.setAdapter(adapter);
        loadMoreHelper.register();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadMoreHelper.unregister();
        pullPresenter.release();
        // Nulling searchModel makes updateArtist skip the refresh on the released presenter until
        // a new view is created.
        searchModel = null;
        if (adapter != null) {
            adapter.release();
        }
    }
}
