package com.fenvovan.component.ultraptr.mvc;

import android.view.View;

/**
 * The views a paged list shows besides its items: the load-more footer and the whole-list status
 * (loading, error, empty).
 */
public class LoadViewFactory {

    /**
     * Where a footer goes: adds the layout under the list and returns the new view.
     */
    public interface LoadMoreHost {
        View addFooter(int layoutId);
    }

    /**
     * The footer under a paged list; the click listener asks for the next page.
     */
    public interface LoadMoreHandler {
        void bindView(LoadMoreHost host, View.OnClickListener clickListener);

        void showLoading();

        void showError(Exception exception);

        void showClickToLoad();

        void showNoMore();
    }

    /**
     * Shows the list's state in place of the list; the click listener asks for a reload.
     */
    public interface StatusViewHandler {
        void attach(View parent, View.OnClickListener clickListener);

        void showContent();

        void showLoadingState();

        void showErrorState(Exception exception);

        void showEmptyState();

        void showLoadFailedToast(Exception exception);
    }
}
