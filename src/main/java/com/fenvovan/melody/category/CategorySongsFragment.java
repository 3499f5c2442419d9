/*
 * Shows the melodies of one category in a pull-to-refresh list. PtrPresenterImpl links the refresh
 * layout, an empty view with the no-songs tip, a load-more footer, the adapter and a
 * CategoryLoader that fetches page after page. The first load starts as soon as the view is built.
 * A DownloadStateListener watches the list. It, the presenter and the adapter are released when
 * the view is destroyed. The category and type come from the bundle built by arguments().
 */
package com.fenvovan.melody.category;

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
import com.fenvovan.model.source.SongListLoader;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.DownloadStateListener;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.widget.LoadMoreFooter;
import com.fenvovan.widget.LoadStatusView;

/**
 * Pull-to-refresh list of the melodies in one category: the "category" argument is the value,
 * "type" its group (theme, language or style), both sent with melody._getCategoryMelody.
 */
public class CategorySongsFragment extends BaseFragment {
    private PtrPresenterImpl pullPresenter;
    private TabSongListAdapter adapter;
    private DownloadStateListener downloadListener;

    /**
     * Only builds the bundle. The caller must pass it to setArguments before the view is created.
     * Null values are stored as given.
     */
    public static Bundle arguments(String category, String type) {
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("type", type);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are required here: without them, args.getString throws a NullPointerException.
        final Bundle args = getArguments();
        View root = inflater.inflate(R.layout.simple_pull_recylerview, container, false);
        PtrClassicFrameLayout refreshLayout = RefreshLayoutHelper.setupRefreshLayout(root, getContext(), false);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.list);
        pullPresenter = new PtrPresenterImpl<>(refreshLayout, new LoadStatusView(getString(R.string.tips_no_songs)), new LoadMoreFooter());
        // The two argument values are fixed in the loader for the life of this view. Showing
        // another category needs a new fragment or view.
        pullPresenter.setDataSource(new CategoryLoader(args.getString("category"), args.getString("type")));
        list.setLayoutManager(new LinearLayoutManagerEx(AppApplication.getInstance()));
        list.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider_line_drawable));
        adapter = new TabSongListAdapter(getActivity(), false, true, 0, false);
        pullPresenter.setAdapter(adapter);
        // Called after both the data source and the adapter are set, so the first page is loaded
        // into a fully wired presenter.
        pullPresenter.refresh();
        downloadListener = new DownloadStateListener(list, false);
        downloadListener.setAdapter(adapter);
        downloadListener.register();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        downloadListener.unregister();
        // Runs after the listener is unregistered, then the adapter is released, the reverse of
        // how they were set up.
        pullPresenter.release();
        adapter.release();
    }

    private static class CategoryLoader extends SongListLoader {
        private final String category;
        private final String type;

        CategoryLoader(String category, String type) {
            // The base loader makes the melody._getCategoryMelody request and pages it. This
            // subclass only adds the two filter values.
            super("http://api.music.example/?param=", "melody._getCategoryMelody", false);
            this.category = category;
            this.type = type;
        }

        @Override
        public UrlParams buildUrlParams(int page) {
            // Starts from the base parameters for the page, then adds category and type, so every
            // page, including load-more pages, is filtered the same way.
            UrlParams params = super.buildUrlParams(page);
            params.put("category", category);
            params.put("type", type);
            return params;
        }
    }
}
