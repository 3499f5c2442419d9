/*
 * Runs a melody search screen on one ListView and one refresh view: recent history, a suggestion
 * list (state 1), and paged results. updateSearchState shows history for empty text; for other
 * text it switches to suggestions and schedules a delayed task. performSearch records the keyword,
 * hides the list and starts the loader through the refresh view. The state field guards each view
 * switch. SongApi replies for commands 4015 and 4016 and the presenter's empty callback update the
 * loading view and state. release must be the last call, because it nulls the handler and SongApi.
 */
package com.fenvovan.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.activity.WebViewActivity;
import com.fenvovan.adapter.SearchAdapter;
import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.component.SearchLoadMoreFooter;
import com.fenvovan.component.ultraptr.mvc.PtrPresenter;
import com.fenvovan.component.ultraptr.mvc.RefreshView;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.api.SongApi;
import com.fenvovan.model.TokenInfo;
import com.fenvovan.model.source.SongSearchLoader;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DownloadStateListener;
import com.fenvovan.util.SearchHistory;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import java.util.List;
import java.util.Locale;

public class MelodySearchController extends EventBusHolder
        implements SongApi.ListCallback, View.OnClickListener, RefreshView.OnEmptyListener {

    private static final String TAG = "MelodySearchController";
    /**
     * Page size passed to searchMelody.
     */
    public static final int LIMIT = 15;

    // -1 initial, 0 history list, 1 suggestion list, 2 searching, 3 no results
    int state;
    EditText searchInput;
    private int page;
    private RefreshView refreshView;
    private RecyclerView resultList;
    private boolean hasMore;
    private int mode;
    /**
     * The keyword of the last accepted performSearch, used to skip repeated searches for the same
     * text.
     */
    private String lastKeyword;

    private SearchHistory searchRecorder;
    private ArrayAdapter historyAdapter;
    private SearchAdapter resultAdapter;
    private PtrPresenter presenter;

    private View historyHeader;
    private View historyFooter;
    private View emptyView;
    private View clearButton;
    private View loadingView;
    private TabSongListAdapter searchAdapter;

    private ListView historyList;
    private SongApi songApi;
    private Context context;

    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the controller must be
     * built on a Looper thread.
     */
    private Handler handler = new Handler();
    private DownloadStateListener downloadStateListener;
    private SongSearchLoader searchApi;
    /**
     * A single instance, so that removeCallbacks can cancel a pending run before it is posted
     * again.
     */
    private Runnable delayedSearchTask = new OwnerRunnable(this);

    /**
     * initViews must come before showKeyboard and downloadStateListener.register, because both use
     * objects created there.
     */
    public MelodySearchController(Activity activity, int mode) {
        this.state = -1;
        this.mode = mode;
        this.songApi = SongApi.getInstance();
        this.songApi.registerListener(this, 4015);
        this.songApi.registerListener(this, 4016);
        this.context = activity;

        initViews(activity);
        showKeyboard();
        downloadStateListener.register();
    }

    /**
     * Static entry point that forwards to updateSearchState.
     */
    static void applySearchState(MelodySearchController controller, CharSequence keyword, boolean force) {
        controller.updateSearchState(keyword, force);
    }

    /**
     * Switches the list to search history. On the first call the state is -1, so only the default
     * branch runs. The state becomes 0 even when the history is empty, in which case the list is
     * hidden.
     */
    private void showSearchHistory() {
        if (state == 0) {
            return;
        }
        refreshView.setVisibility(View.GONE);
        if (searchAdapter != null) {
            searchAdapter.clearSongs();
        }
        switch (state) {
            case 1:
                if (resultAdapter != null) {
                    resultAdapter.clear();
                }
                break;
            case 2:
                historyList.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                break;
            case 3:
                historyList.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                // State 3 either showed the empty view or left results in the adapter; whichever
                // applies is undone.
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    searchAdapter.replaceSongs(null);
                }
                if (resultAdapter != null) {
                    resultAdapter.clear();
                }
                break;
            default:
                break;
        }
        state = 0;
        if (historyAdapter.getCount() == 0) {
            historyList.setVisibility(View.GONE);
            return;
        }
        // The adapter is detached so that the header and footer are added before it is set again,
        // which ListView needs on older platform versions.
        historyList.setAdapter(null);
        historyList.addHeaderView(this.historyHeader);
        historyList.addFooterView(this.historyFooter);
        historyList.setAdapter(historyAdapter);
    }

    /**
     * Switches the ListView to the suggestion adapter and sets state 1. From state 0 it removes
     * the history header and footer, which exist only when the history is not empty. From 2 it
     * hides the loading view, and from 3 it undoes the empty view or clears the results. One
     * SearchAdapter is reused and cleared each time.
     */
    private void showSearchResults() {
        if (state == 1) {
            return;
        }

        historyList.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);

        switch (state) {
            case 0:
                if (historyAdapter.getCount() > 0) {
                    historyList.removeHeaderView(historyHeader);
                    historyList.removeFooterView(historyFooter);
                } else {
                    historyList.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                loadingView.setVisibility(View.GONE);
                break;
            case 3:
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                    historyList.setVisibility(View.VISIBLE);
                } else {
                    searchAdapter.replaceSongs(null);
                }
                break;
            default:
                break;
        }
        if (resultAdapter == null) {
            resultAdapter = new SearchAdapter();
        } else {
            resultAdapter.clear();
        }
        historyList.setAdapter(resultAdapter);
        state = 1;
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) MelodySearchController.this.context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void createSearchAdapter() {
        boolean desc = mode == 0;
        // The descending flag is true only for mode 0.
        searchAdapter = new TabSongListAdapter(context, false, desc, mode, false);
        searchAdapter.setItemClickListener(new SearchClickStatListener(this));
        // The download listener follows whichever TabSongListAdapter was created last.
        downloadStateListener.setAdapter(searchAdapter);
    }

    private void showKeyboard() {
        searchInput.requestFocus();
        searchInput.setCursorVisible(true);
        InputMethodManager inputManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchInput, 2);
    }

    /**
     * Clears the suggestions, then asks SongApi for the first page (offset 0, LIMIT rows) when
     * there is text. Replies reach onList, which shows only command 4016 while the state is 1.
     */
    public void searchCurrentInput() {
        CharSequence keyword = searchInput.getText();
        SearchAdapter adapter = this.resultAdapter;
        if (adapter != null) {
            adapter.clear();
        }
        if (keyword != null && keyword.length() != 0) {
            this.songApi.searchMelody(keyword.toString(), LIMIT, 0, false);
        }
    }

    /**
     * Returns whether the loading view was visible. If it was, the view is hidden and the current
     * text is evaluated again with force set, so the same keyword is not skipped.
     */
    public boolean hideLoadingIfShown() {
        if (this.loadingView.getVisibility() == View.VISIBLE) {
            this.loadingView.setVisibility(View.GONE);
            updateSearchState(this.searchInput.getText(), true);
            return true;
        } else {
            return false;
        }
    }

    public void resetState() {
        this.page = 0;
        this.hasMore = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feed_back:
                TokenInfo tokenInfo = AppConfig.getInstance().tokenInfo;
                Intent webIntent = new Intent(context, WebViewActivity.class);
                // The feedback page gets the token, uid, device maker and model as query values;
                // tokenInfo must be non-null here.
                webIntent.putExtra("ACTION_WEBVIEW_URL", String.format(
                        Locale.getDefault(),
                        "https://service.example/app/searchFeedback/index.php?token=%s&uid=%d&vendor=%s&model=%s",
                        tokenInfo.tokenValue,
                        tokenInfo.uid,
                        Build.MANUFACTURER,
                        Build.MODEL
                ));
                webIntent.putExtra("ACTION_WEBVIEW_TITLE", context.getResources().getString(R.string.search_melody_feedback));
                context.startActivity(webIntent);
                break;
            case R.id.id_clear_history:
                // The state is left as it was, so if it is 0, a later showSearchHistory returns
                // early.
                searchRecorder.clear();
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                }
                historyList.removeHeaderView(historyHeader);
                historyList.removeFooterView(historyFooter);
                historyList.setVisibility(View.GONE);
                break;
            case R.id.search_go_btn:
                performSearch(searchInput.getText());
                break;
            case R.id.search_del_all:
                searchInput.setText("");
        }
    }

    /**
     * Removes both SongApi listeners, clears the search cache and the adapters, cancels any
     * pending delayed task and unregisters the download listener.
     */
    public void release() {
        this.songApi.removeListener(4015);
        this.songApi.removeListener(4016);
        this.songApi.clearSearchCache();
        if (this.searchAdapter != null) {
            this.searchAdapter.release();
        }
        if (this.resultAdapter != null) {
            this.resultAdapter.clear();
        }
        if (this.historyAdapter != null) {
            this.historyAdapter.clear();
        }
        this.songApi = null;
        this.handler.removeCallbacks(this.delayedSearchTask);
        this.downloadStateListener.unregister();
        this.handler = null;
    }

    /**
     * The order matters. downloadStateListener must exist before createSearchAdapter hands it the
     * adapter. The history header, footer and adapter must exist before showSearchHistory, and
     * clearButton before updateSearchState.
     */
    private void initViews(Activity activity) {
        this.searchRecorder = SearchHistory.getInstance();

        this.searchInput = (EditText) activity.findViewById(R.id.search_content_et);
        this.searchInput.setOnEditorActionListener(new EditorActionHandler(this));

        Drawable leftDrawable = activity.getResources().getDrawable(R.drawable.ico_search_new_music_gray);
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its
        // intrinsic size first.
        leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        this.searchInput.setCompoundDrawables(leftDrawable, null, null, null);
        this.searchInput.setCompoundDrawablePadding(CommonUtils.dpToPx(activity, 5f));

        this.searchInput.addTextChangedListener(new MelodySearchTextWatcher(MelodySearchController.this));

        this.clearButton = activity.findViewById(R.id.search_del_all);
        this.clearButton.setOnClickListener(this);

        this.refreshView = (RefreshView) activity.findViewById(R.id.refresh_view);
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.list);
        LinearLayoutManagerEx linearLayoutManager = new LinearLayoutManagerEx(AppApplication.getInstance());
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.divider_line_drawable2));
        recyclerView.setLayoutManager(linearLayoutManager);
        this.resultList = recyclerView;

        this.historyList = (ListView) activity.findViewById(R.id.melody_search_lv);

        this.presenter = new PtrPresenter(this.refreshView, new EmptyStateProvider(this), new SearchLoadMoreFooter());

        this.downloadStateListener = new DownloadStateListener(this.resultList, false);

        this.createSearchAdapter();

        this.searchApi = new SongSearchLoader("http://api.service.example/?param=", "melody._search", false);
        this.presenter.setDataSource(this.searchApi);
        this.presenter.setAdapter(this.searchAdapter);

        this.emptyView = activity.findViewById(R.id.search_id_empty);
        this.loadingView = activity.findViewById(R.id.search_loading);

        activity.findViewById(R.id.search_go_btn).setOnClickListener(this);
        ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.search_list_simple_item, R.id.search_item_text, this.searchRecorder.load());

        AppLog.debug(TAG, "mRecorder.getRecords():" + this.searchRecorder.load().size());
        this.historyHeader = activity.getLayoutInflater().inflate(R.layout.search_listview_header, null);
        this.historyFooter = activity.getLayoutInflater().inflate(R.layout.clear_history_layout, null);
        this.historyFooter.findViewById(R.id.id_clear_history).setOnClickListener(this);

        this.historyAdapter = adapter;
        // The state is -1 here, so the history is shown and the state becomes 0.
        showSearchHistory();

        // With empty text this returns at once, because the state is already 0. With prefilled
        // text it schedules the delayed task and shows suggestions.
        updateSearchState(searchInput.getText(), false);

        this.historyList.setOnItemClickListener(new SuggestionClickListener(this));
    }

    /**
     * Empty or null text hides the clear button and shows the history. Otherwise, while searching
     * or after an empty result (state 2 or 3), text equal to lastKeyword is ignored unless force
     * is set. All other text cancels any pending task and posts it again 800 ms later. For
     * example, typing "ab" and then "abc" within 800 ms leaves one task, run 800 ms after "abc".
     */
    void updateSearchState(CharSequence keyword, boolean force) {
        if (keyword == null || keyword.length() == 0) {
            this.clearButton.setVisibility(View.GONE);
            this.showSearchHistory();
        } else {
            this.clearButton.setVisibility(View.VISIBLE);
            if ((this.state == 2 || this.state == 3)
                    && !force && keyword.toString().equals(this.lastKeyword)) {
                return;
            }
            this.handler.removeCallbacks(this.delayedSearchTask);
            this.handler.postDelayed(this.delayedSearchTask, 800L);
            this.showSearchResults();
        }
    }

    /**
     * Gives the keyword to the loader, triggers a refresh of the refresh view and saves the
     * history; it always returns true.
     */
    public synchronized boolean submitSearch(String keyword) {
        NewUserStats.trackEventWithLabel("搜索歌曲页面相关","点击搜索次数");

        searchApi.setKeyword(keyword);
        refreshView.refresh();

        // Same accessor that initViews used for searchRecorder, so this saves the keyword added in
        // performSearch.
        SearchHistory.getInstance().save();
        return true;
    }

    public void performSearch(CharSequence words) {
        AppLog.debug(TAG, "words:" + words);
        // A repeated keyword is ignored only while a search is in progress.
        if (state == 2) {
            if (words.toString().equals(lastKeyword)) {
                return;
            }
        }

        if (words == null || words.length() == 0) {
            ToastUtil.showShort(R.string.input_empty, Gravity.CENTER);
            return;
        }

        lastKeyword = words.toString();

        // The previous state is kept because the history header and footer are attached only when
        // it was 0.
        int cachedState = state;
        state = 2;
        AppLog.debug(TAG, "SEARCHING");
        this.searchRecorder.add(words.toString());
        // Each new search starts from page 0 with no further pages known.
        this.resetState();

        if (searchAdapter == null) {
            this.createSearchAdapter();
        } else {
            this.searchAdapter.replaceSongs(null);
        }

        historyList.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);

        if (cachedState == 0) {
            historyList.removeFooterView(historyFooter);
            historyList.removeHeaderView(historyHeader);
        }

        submitSearch(words.toString());
        hideKeyboard();
    }

    /**
     * The loading view is always hidden. Suggestions are filled only by command 4016 replies while
     * the state is 1, and other replies are dropped.
     */
    @Override
    public void onList(List<?> songs, int cmdId) {
        this.loadingView.setVisibility(View.GONE);
        if (cmdId == 4016 && state == 1) {
            if (this.resultAdapter != null) {
                this.resultAdapter.setSongs((List) songs);
                AppLog.debugf(TAG, "mLenAdapter onLoadDataFinish:%d,%d", cmdId, state);
            }
        }
    }

    /**
     * A failed search returns to state 1 with a toast; in other states only the loading view is
     * hidden.
     */
    @Override
    public void onError(int cmdId, String errorTip) {
        this.loadingView.setVisibility(View.GONE);
        if (this.state == 2) {
            this.state = 1;
            ToastUtil.showShort(R.string.exception_tip);
        }
    }

    /**
     * Called for an empty result. State 3 makes the next view switch hide the empty view.
     */
    @Override
    public void markEmpty() {
        this.state = 3;
    }
}
