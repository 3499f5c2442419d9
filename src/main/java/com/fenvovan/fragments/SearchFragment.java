/*
 * Drives a search screen: a query typed into the input box goes to whichever of four tab pages is
 * selected, song and chorus queries are added to a stored history list, and a row of hot-search
 * tags is filled from a server response. doSearch handles each query: it rejects empty text,
 * forwards the text through ResultListener and refreshes the history adapter through
 * tryToInitView. onLazyViewCreated must run first, since it builds the tabs, the history list and
 * the hot-search listener that later methods use. The history is written back to storage in
 * onFragmentDestroyView, and only when historyChanged is set.
 */
package com.fenvovan.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.FlowLayout;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.model.Melody;
import com.fenvovan.util.AppUtils;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DividerItemDecoration;
import com.fenvovan.util.ResultCallback;
import com.fenvovan.util.ResultListener;
import com.fenvovan.util.SearchHistory;
import com.fenvovan.util.StringChangeTracker;
import com.fenvovan.util.ToastUtil;

import java.util.List;
import java.util.Map;

public class SearchFragment extends BaseLazyFragment implements ResultCallback, View.OnClickListener {
    private SearchHistory historyManager;
    BaseListAdapter<String> historyAdapter;
    /**
     * Set only by doSearch after it adds an entry; onFragmentDestroyView saves the history store
     * only when this is true.
     */
    private boolean historyChanged = false;
    private ApiClient searchManager;
    private View searchHintLayout;
    View historyLayout;
    EditText searchInput;
    private TabLayout tabLayout;
    /**
     * One tracker per tab page, indexed the same as tabFragments, so a repeated query on the same
     * tab can be skipped unless it is forced.
     */
    private StringChangeTracker[] tabStates;
    private BaseFragment[] tabFragments;
    private CommandDispatcher hotSearchRequest;
    String[] tabTitles;
    /**
     * Created with the fragment and registered on historyAdapter in initHistoryList;
     * onFragmentDestroyView unregisters it.
     */
    private RecyclerView.AdapterDataObserver historyObserver = new SearchAdapterObserver(this);
    private View delAllView;
    /**
     * Read from the "key_from_type" argument in onCreateView and defaults to 0; it is passed to
     * the song, singer and chorus tab fragments but not to the user tab.
     */
    private int fromType = 0;

    /**
     * Reloads the whole list from the history store and sends a full change notification; it runs
     * after each history add or clear.
     */
    private void tryToInitView(){
        List<String> items = historyManager.load();
        historyAdapter.setItems(items);
        historyAdapter.notifyDataSetChanged();
    }
    /**
     * The observer is registered before the first items are set, so it sees every later change; it
     * is then called once directly so that its handling also covers the items loaded here.
     */
    private void initHistoryList() {
        RecyclerView listView = findViewSafe(R.id.history_list);
        historyAdapter = new SearchSuggestAdapter(this, this);
        historyAdapter.setItemListener(new SearchItemClickListener(this));
        historyAdapter.registerAdapterDataObserver(historyObserver);
        historyAdapter.setItems(historyManager.load());
        LinearLayoutManagerEx manager = new LinearLayoutManagerEx(getContext());
        listView.setLayoutManager(manager);
        int hPad = CommonUtils.dpToPx(getContext(), 12f);
        // The divider is drawn in #eaeaea, using the 12dp hPad and a 0.5dp value, both converted
        // to pixels for the current screen density.
        listView.addItemDecoration(new DividerItemDecoration(false, new ColorDrawable(Color.parseColor("#eaeaea")), hPad, 0, CommonUtils.dpToPx(getContext(), 0.5f), false, true));
        listView.setAdapter(historyAdapter);
        historyObserver.onChanged();
    }
    /**
     * Switches two views in opposite directions: true shows the hint layout and hides the
     * delete-all button, and false does the reverse, so after any call exactly one of them is
     * visible.
     */
    final void showHint(boolean flag){
        searchHintLayout.setVisibility(flag?View.VISIBLE: View.GONE);
        delAllView.setVisibility(flag?View.GONE: View.VISIBLE);
    }
    public static SearchFragment newInstance(int fromType) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_from_type", fromType);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void onFragmentDestroyView(){
        super.onFragmentDestroyView();
        // Stops hot-search results from reaching this fragment once its views are gone.
        searchManager.unregisterListener(hotSearchRequest);
        // The observer is detached before the items are cleared, so the clearing does not reach
        // it.
        if (historyAdapter!=null){
            historyAdapter.unregisterAdapterDataObserver(historyObserver);
            historyAdapter.clearItems();
        }
        // Only doSearch sets the flag, so the store is written only when a search added an entry
        // while this view existed.
        if (historyChanged){
            historyManager.save();
        }
    }

    @Override
    public void onClick(View v) {
        Activity activity;
        switch (v.getId()){
            case R.id.back:
                activity = getActivity();
                if (null != activity) {
                    activity.finish();
                }
                break;
            case R.id.btn_search:
                // The keyboard stays open when doSearch rejects empty text, so the user can keep
                // typing.
                if(doSearch(true, searchInput.getText().toString())){
                    hideKeyboard(searchInput);
                }
                break;
            case R.id.search_del_all:
                searchInput.setText("");
                break;
            // Clears the stored history and the adapter, then reloads from the now-empty store so
            // the list shows no rows.
            case R.id.btn_clean_history:
                historyManager.clear();
                historyAdapter.clearItems();
                tryToInitView();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // This must be read before onLazyViewCreated calls initTabs, which passes fromType to
            // the tab fragments.
            fromType = bundle.getInt("key_from_type", 0);
        }
        return inflater.inflate(R.layout.fragment_search, null);
    }

    private void showHotSearch(List<Melody> items){
        View hotLayout = findViewSafe(R.id.layout_hot_search);
        // An empty result hides the whole section and leaves any earlier tags in place.
        if (AppUtils.isEmpty(items)){
            hotLayout.setVisibility(View.GONE);
            return;
        }
        hotLayout.setVisibility(View.VISIBLE);
        FlowLayout flowLayout = findViewSafe(R.id.hot_search_flow_layout);
        // Old tags are removed first, so a second response replaces the tags instead of adding to
        // them.
        flowLayout.removeAllViews();
        View.OnClickListener listener = new SearchResultClickListener(this);
        for (Melody song : items) {
            CheckedTextView tab = (CheckedTextView) View.inflate(getContext(), R.layout.item_hot_search_tag, null);
            tab.setText(song.melodyName);
            // The Melody is stored as the view tag so that the single shared click listener can
            // tell which song was tapped.
            tab.setTag(song);
            tab.setOnClickListener(listener);
            flowLayout.addView(tab);
        }
    }

    @Override
    protected void onLazyViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        historyManager = SearchHistory.getInstance();
        searchInput = findViewSafe(R.id.input);
        bindClick(R.id.back, this);
        bindClick(R.id.btn_search, this);
        bindClick(R.id.btn_clean_history, this);
        delAllView = bindClick(R.id.search_del_all, this);
        searchHintLayout = findViewSafe(R.id.layout_search_hint);
        historyLayout = findViewSafe(R.id.layout_history);
        // initTabs runs before the input listeners are attached, because doSearch reads tabLayout,
        // tabFragments and tabStates.
        initTabs(view);
        initHistoryList();
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchManager = ApiClient.getInstance();
        ApiRequest request = new ApiRequest();
        request.addCommand("melody._hotSearch");
        hotSearchRequest = new CommandDispatcher(searchManager, this);
        // The dispatcher is registered for the "melody._hotSearch" command before
        // hotSearchMelody(5) sends the request, so the reply reaches onResultObject.
        searchManager.registerListener(hotSearchRequest, request);
        searchManager.hotSearchMelody(5);
    }
    private void initTabs(View view){
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabFragments = new BaseFragment[4];
        // Pages 0 and 2 are the same song-list type with the same command; doSearch tells them
        // apart by the value it passes to onResult.
        tabFragments[0] = SongChooseListFragment.newInstance("melody._search", fromType, false,false, false, false);
        tabFragments[1] = SingerListFragment.newInstance("artist._searchArtist", fromType, false, false, false);
        tabFragments[2] = SongChooseListFragment.newInstance("melody._search", fromType, false,false, false, false);
        tabFragments[3] = UserSearchFragment.newInstance("user.searchUser", false, false, false);
        tabStates = new StringChangeTracker[tabFragments.length];
        for (int i=0; i<tabStates.length; i++){
            tabStates[i] = new StringChangeTracker();
        }
        tabTitles = new String[tabFragments.length];
        tabTitles[0] = getString(R.string.search_tab_songs);
        tabTitles[1] = getString(R.string.search_tab_singer);
        tabTitles[2] = getString(R.string.search_tab_chorus);
        tabTitles[3] = getString(R.string.search_tab_user);
        pager.setAdapter(new SearchPagerAdapter(this, getChildFragmentManager(), tabFragments));
        // A limit equal to the page count keeps all four pages alive, so each page keeps its
        // results and stays in step with its tracker when the user switches tabs.
        pager.setOffscreenPageLimit(tabFragments.length);
        tabLayout.setupWithViewPager(pager);
        tabLayout.addOnTabSelectedListener(new SearchTabSelectedListener(this));
    }
    @Override
    public void onResultObject(String command, Object obj, Map<String, String> extra) {
        if ("melody._hotSearch".equals(command)){
            // The raw object is converted to text and parsed; a failed response leaves the
            // hot-search section unchanged.
            Response resp = new Response(obj.toString());
            if (resp.isSuccess()){
                List<Melody> items = Melody.fromJsonArray(resp.getDataArray());
                showHotSearch(items);
            }
        }
    }
    @Override
    public void onResult(String command, HttpError error, Map<String, String> extra) {
    }

    /**
     * Returns false only for empty text; with text it returns true even when the selected page is
     * not a ResultListener and nothing is sent. Example: on the chorus tab (index 2) the text is
     * forwarded with 1 and added to history, while on the singer tab (index 1) it is forwarded
     * with 0 and not recorded.
     */
    boolean doSearch(boolean force, String text){
        if (TextUtils.isEmpty(text)){
            ToastUtil.showShort(R.string.input_empty, Gravity.CENTER);
            return false;
        }
        int tabIndex = tabLayout.getSelectedTabPosition();
        BaseFragment fragment = tabFragments[tabIndex];
        if (null!=fragment && fragment instanceof ResultListener){
            // Without force, the query is sent only when the tab tracker's updateValue accepts the
            // text; the search button always passes force as true.
            if (force||tabStates[tabIndex].updateValue(text)){
                // Chorus is index=2
                ((ResultListener) fragment).onResult(tabIndex==2?1:0, text);
                if (tabIndex==0||tabIndex==2){ //index = 0 is song
                    historyManager.add(text);
                    historyChanged = true;
                    tryToInitView();
                }
            }
            // Runs even when the query was not sent again, hiding the hint and showing the
            // delete-all button.
            showHint(false);
        }
        return true;
    }
}
