/*
 * Connects the paged-list presenter to a pull frame holding a RecyclerView, a fake paged source, a
 * recording adapter and two recording view handlers. The tests then drive refresh, loadMore,
 * failures and retries by hand. The source serves two items per page and normally answers inside
 * the call, so results are visible straight after each presenter call. With hold set, it keeps the
 * callbacks and the test answers them later by index. StatusLog records each status call and keeps
 * the retry listener; FooterLog keeps the footer's latest state and its click listener.
 */
package com.fenvovan.component.ultraptr.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The paged lists' loader: a refresh starts again at the first page, load-more appends the next,
 * the last page stops loading, an error shows the error state (or the footer's retry), and only
 * the newest load's answer is used.
 */
@RunWith(RobolectricTestRunner.class)
public class PtrPresenterTest {
    private PtrClassicFrameLayout frame;
    private RecyclerView list;
    private final PagedSource source = new PagedSource();
    private final Items adapter = new Items();
    private final StatusLog status = new StatusLog();
    private final FooterLog footer = new FooterLog();
    private PtrPresenterImpl<List<String>> presenter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new PtrClassicFrameLayout(activity);
        list = new RecyclerView(activity);
        frame.addView(list);
        // Building the presenter starts no load: the first test's requested list begins with the
        // page asked for by its own refresh.
        presenter = new PtrPresenterImpl<>(frame, status, footer);
        presenter.setDataSource(source);
        presenter.setAdapter(adapter);
    }

    @Test
    public void refreshLoadsTheFirstPageAndLoadMoreAppendsTheNext() {
        presenter.refresh();
        assertEquals(Arrays.asList("loading", "content"), status.calls);
        assertEquals(Arrays.asList("p0a", "p0b"), adapter.items);
        assertEquals("more", footer.state);
        // the footer is one more row under the items
        assertEquals(3, list.getAdapter().getItemCount());

        presenter.loadMore();
        assertEquals(Arrays.asList("p0a", "p0b", "p1a", "p1b"), adapter.items);

        presenter.refresh();
        // The pages requested run 0, 1, 0: the second refresh asks for page 0 again, and the
        // refresh flag clears the adapter before that page is added.
        assertEquals(Arrays.asList(0, 1, 0), source.requested);
        assertEquals(Arrays.asList("p0a", "p0b"), adapter.items);
    }

    @Test
    public void theLastPageStopsLoadingMore() {
        // With two pages, hasMore turns false once page 1 is answered (nextPage 2 is not below 2),
        // so neither a further loadMore nor a footer click asks for page 2.
        source.pages = 2;
        presenter.refresh();
        presenter.loadMore();
        assertEquals("no more", footer.state);
        presenter.loadMore();
        footer.click.onClick(null);
        assertEquals(Arrays.asList(0, 1), source.requested);

        // nor is a next page asked for while a load is running
        source.pages = 5;
        // Holding the answer leaves the refresh pending, so isLoading is true and the loadMore
        // that follows must not ask for a page.
        source.hold = true;
        presenter.refresh();
        assertTrue(presenter.isLoading());
        presenter.loadMore();
        assertEquals(Arrays.asList(0, 1, 0), source.requested);
    }

    @Test
    public void anErrorShowsTheErrorStateAndARetryLoadsAgain() {
        // failNext fails only the next answer and then resets itself, so the retry that follows
        // succeeds.
        source.failNext = true;
        presenter.refresh();
        assertEquals("error", status.last());
        assertFalse(frame.isRefreshing());
        status.retry.onClick(null);
        assertEquals("content", status.last());
        assertEquals(2, adapter.items.size());

        source.failNext = true;
        presenter.loadMore();
        assertEquals("error", footer.state);
        footer.click.onClick(null);
        // The footer click after the failed loadMore asks for page 1 again, since nextPage did not
        // move; appending it gives four items.
        assertEquals(4, adapter.items.size());

        // with items on screen a failed refresh keeps them
        source.failNext = true;
        presenter.refresh();
        // With items already shown, a failed refresh gives a toast instead of the error state, and
        // the adapter keeps its four items.
        assertEquals("toast", status.last());
        assertEquals(4, adapter.items.size());

        source.emptyNext = true;
        presenter.refresh();
        // An empty answer to a refresh clears the adapter and shows the empty state.
        assertEquals("empty", status.last());
    }

    @Test
    public void aPullReachesTheLoaderAndOnlyTheNewestAnswerCounts() {
        // With answers held, autoRefresh on the frame reaches the presenter and asks for page 0.
        // The explicit refresh asks for page 0 again and cancels the first handle.
        source.hold = true;
        frame.autoRefresh(true);
        assertTrue(frame.isRefreshing());
        presenter.refresh();
        assertEquals(Arrays.asList(0, 0), source.requested);
        assertEquals(1, source.cancels);

        // Answering the older request changes nothing; only answer 1, from the newest load, fills
        // the adapter and ends the frame's refresh.
        source.answer(0);
        assertTrue(adapter.items.isEmpty());
        source.answer(1);
        assertEquals(Arrays.asList("p0a", "p0b"), adapter.items);
        assertFalse(frame.isRefreshing());

        presenter.refresh();
        // After release, the pending answer (index 2) leaves the items at two, and a later refresh
        // asks for nothing, so only three requests remain.
        presenter.release();
        source.answer(2);
        assertEquals(2, adapter.items.size());
        presenter.refresh();
        assertEquals(3, source.requested.size());
    }

    // two items a page; answers at once unless hold is set
    static class PagedSource implements DataSource<List<String>> {
        int pages = 3;
        /**
         * Set from the page that was answered, not the one requested, so a failure leaves it
         * unchanged and a retry asks for the same page again.
         */
        int nextPage;
        boolean hold;
        boolean failNext;
        boolean emptyNext;
        int cancels;
        final List<Integer> requested = new ArrayList<>();
        /**
         * held and heldPages are parallel lists kept in request order; answer(i) replies to the
         * i-th request, whether it was held or not.
         */
        final List<LoadCallback<List<String>>> held = new ArrayList<>();
        final List<Integer> heldPages = new ArrayList<>();

        @Override
        public LoadHandle refresh(LoadCallback<List<String>> callback) {
            return load(callback, 0);
        }

        @Override
        public LoadHandle loadMore(LoadCallback<List<String>> callback) {
            return load(callback, nextPage);
        }

        @Override
        public boolean hasMore() {
            return nextPage < pages;
        }

        LoadHandle load(LoadCallback<List<String>> callback, int page) {
            requested.add(page);
            held.add(callback);
            heldPages.add(page);
            // Without hold, the callback runs inside load, before the handle is returned to the
            // presenter.
            if (!hold) {
                answer(held.size() - 1);
            }
            return new LoadHandle() {
                @Override
                public void cancel() {
                    // Cancelling only counts; a held answer can still be delivered later, which is
                    // how the tests check that stale answers are ignored.
                    cancels++;
                }
            };
        }

        void answer(int index) {
            int page = heldPages.get(index);
            if (failNext) {
                failNext = false;
                held.get(index).onError(new Exception("offline"));
                return;
            }
            // nextPage moves before the empty check, so an empty answer still counts as that page
            // having been served.
            nextPage = page + 1;
            if (emptyNext) {
                emptyNext = false;
                held.get(index).onData(new ArrayList<String>());
                return;
            }
            held.get(index).onData(Arrays.asList("p" + page + "a", "p" + page + "b"));
        }
    }

    static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListDataView<List<String>> {
        final List<String> items = new ArrayList<>();

        @Override
        public void replaceData(List<String> data, boolean refresh) {
            if (refresh) {
                items.clear();
            }
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public boolean isEmpty() {
            return items.isEmpty();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    static class StatusLog implements LoadViewFactory.StatusViewHandler {
        final List<String> calls = new ArrayList<>();
        /**
         * Captured from attach; the tests call it with a null view to retry after the error state.
         */
        View.OnClickListener retry;

        String last() {
            return calls.get(calls.size() - 1);
        }

        @Override
        public void attach(View parent, View.OnClickListener clickListener) {
            retry = clickListener;
        }

        @Override
        public void showContent() {
            calls.add("content");
        }

        @Override
        public void showLoadingState() {
            calls.add("loading");
        }

        @Override
        public void showErrorState(Exception exception) {
            calls.add("error");
        }

        @Override
        public void showEmptyState() {
            calls.add("empty");
        }

        @Override
        public void showLoadFailedToast(Exception exception) {
            calls.add("toast");
        }
    }

    static class FooterLog implements LoadViewFactory.LoadMoreHandler {
        /**
         * The latest footer state as a short word; it stays null until the presenter sets one.
         */
        String state;
        View.OnClickListener click;

        @Override
        public void bindView(LoadViewFactory.LoadMoreHost host, View.OnClickListener clickListener) {
            // The footer row added here is the extra row counted in the first test; the click
            // listener is kept for retry and load-more taps.
            host.addFooter(android.R.layout.simple_list_item_1);
            click = clickListener;
        }

        @Override
        public void showLoading() {
            state = "loading";
        }

        @Override
        public void showError(Exception exception) {
            state = "error";
        }

        @Override
        public void showClickToLoad() {
            state = "more";
        }

        @Override
        public void showNoMore() {
            state = "no more";
        }
    }
}
