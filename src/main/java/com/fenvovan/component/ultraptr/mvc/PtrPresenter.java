package com.fenvovan.component.ultraptr.mvc;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvovan.component.ultraptr.PtrDefaultHandler;
import com.fenvovan.component.ultraptr.PtrFrameLayout;

/**
 * Runs a paged list: refresh loads the first page again and loadMore the next one, both through
 * the DataSource. Pages go to the adapter (a ListDataView); the status view shows loading, empty
 * or error in the list's place, the footer shows the next page's loading, and a finished refresh
 * closes the pull header. Only the newest load's result is used.
 */
public class PtrPresenter<T> {
    private final PtrView ptrView;
    private final LoadViewFactory.StatusViewHandler statusView;
    private final LoadViewFactory.LoadMoreHandler footer;
    private final View listView;
    private DataSource<T> dataSource;
    private ListDataView<T> dataView;
    private DataCallback<T> dataCallback;
    private boolean autoLoadMore = true;
    private boolean autoRefresh;
    private boolean released;
    private Load current;
    private LoadHandle handle;

    /**
     * statusView and footer may be null: the list then goes without them.
     */
    public PtrPresenter(PtrView ptrView, LoadViewFactory.StatusViewHandler statusView,
                        LoadViewFactory.LoadMoreHandler footer) {
        this.ptrView = ptrView;
        this.statusView = statusView;
        this.footer = footer;
        // kept now: a status view may later stand in the list's place
        this.listView = ptrView.getContentView();
        ptrView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        if (statusView != null) {
            statusView.attach(listView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
        }
    }

    public void setDataSource(DataSource<T> dataSource) {
        this.dataSource = dataSource;
    }

    public void setDataCallback(DataCallback<T> dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * True (the default) loads the next page when the list is scrolled to its end.
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * True makes setAdapter load the first page; otherwise a pull or refresh() does.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * Puts the adapter in the list, with the footer under its items.
     */
    public <A extends RecyclerView.Adapter & ListDataView<T>> void setAdapter(A adapter) {
        this.dataView = adapter;
        final RecyclerView list = (RecyclerView) listView;
        if (footer == null) {
            list.setAdapter(adapter);
        } else {
            final FooterAdapter withFooter = new FooterAdapter(adapter);
            list.setAdapter(withFooter);
            footer.bindView(new LoadViewFactory.LoadMoreHost() {
                @Override
                public View addFooter(int layoutId) {
                    // a frame parent reads the layout's size without needing the list's layout manager
                    View view = LayoutInflater.from(list.getContext())
                            .inflate(layoutId, new FrameLayout(list.getContext()), false);
                    view.setLayoutParams(new RecyclerView.LayoutParams(
                            (ViewGroup.MarginLayoutParams) view.getLayoutParams()));
                    withFooter.setFooterView(view);
                    return view;
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
        }
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && autoLoadMore && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        if (autoRefresh) {
            refresh();
        }
    }

    public boolean isLoading() {
        return current != null;
    }

    /**
     * Loads the first page again; a load still running is given up.
     */
    public void refresh() {
        if (released || dataSource == null) {
            ptrView.refreshComplete();
            return;
        }
        load(true);
    }

    /**
     * Loads the next page, unless a load is running or the last page has come.
     */
    public void loadMore() {
        if (released || dataSource == null || current != null || !dataSource.hasMore()) {
            return;
        }
        load(false);
    }

    /**
     * The adapter's items changed outside a load (an item deleted): the empty state follows.
     */
    public void onDataChanged() {
        showListState();
    }

    /**
     * No more loads and no more results.
     */
    public void release() {
        released = true;
        cancelLoad();
    }

    private void load(boolean refresh) {
        if (refresh && footer != null && current != null && !current.refresh) {
            footer.showClickToLoad();
        }
        cancelLoad();
        Load load = new Load(refresh);
        current = load;
        if (refresh) {
            if (statusView != null && isEmpty()) {
                statusView.showLoadingState();
            }
        } else if (footer != null) {
            footer.showLoading();
        }
        if (dataCallback != null) {
            dataCallback.onLoadStart(dataView);
        }
        try {
            LoadHandle started = refresh ? dataSource.refresh(load) : dataSource.loadMore(load);
            // a source that answered at once has nothing left to cancel
            if (current == load) {
                handle = started;
            }
        } catch (Exception e) {
            load.onError(e);
        }
    }

    private void cancelLoad() {
        current = null;
        if (handle != null) {
            handle.cancel();
            handle = null;
        }
    }

    private boolean isEmpty() {
        return dataView == null || dataView.isEmpty();
    }

    private void showListState() {
        if (statusView == null) {
            return;
        }
        if (isEmpty()) {
            statusView.showEmptyState();
        } else {
            statusView.showContent();
        }
    }

    private void onPage(boolean refresh, T data) {
        if (dataView != null) {
            dataView.replaceData(data, refresh);
        }
        if (refresh) {
            ptrView.refreshComplete();
        }
        showListState();
        if (footer != null) {
            if (dataSource.hasMore()) {
                footer.showClickToLoad();
            } else {
                footer.showNoMore();
            }
        }
        if (dataCallback != null) {
            dataCallback.onDataLoaded(dataView, data);
        }
    }

    private void onFailure(boolean refresh, Exception exception) {
        if (refresh) {
            ptrView.refreshComplete();
            if (statusView != null) {
                // with items on screen they stay; a toast tells of the failure
                if (isEmpty()) {
                    statusView.showErrorState(exception);
                } else {
                    statusView.showLoadFailedToast(exception);
                }
            }
        } else if (footer != null) {
            footer.showError(exception);
        }
        if (dataCallback != null) {
            dataCallback.onDataError(dataView);
        }
    }

    // one load; its result counts only while it is the current one
    private class Load implements LoadCallback<T> {
        final boolean refresh;

        Load(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void onData(T data) {
            if (current == this) {
                current = null;
                handle = null;
                onPage(refresh, data);
            }
        }

        @Override
        public void onError(Exception exception) {
            if (current == this) {
                current = null;
                handle = null;
                onFailure(refresh, exception);
            }
        }
    }
}
