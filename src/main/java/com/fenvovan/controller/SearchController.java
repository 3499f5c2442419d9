/*
 * Drives a song search screen over a download song list. The constructor wires the activity's
 * views, registers on the event bus and for the melody.updateDownloadMelody command, and reads the
 * caller's from type. bindAdapter creates the list adapter on its first call; after that, typing
 * in the edit box filters it through onTextChanged, and event 2006 reloads it. updateEmptyState
 * and onTextChanged together decide whether the tips panel, empty layout, list and clear button
 * show, and release undoes the registrations.
 */
package com.fenvovan.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.adapter.DownloadSongListAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.fragments.ListDialogFragment;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.DownloadStateListener;
import com.fenvovan.util.ResultCallback;

import java.util.Map;

public class SearchController extends EventBusHolder implements TextWatcher, ResultCallback {

    private RecyclerView recyclerView;
    Context context;
    private View delAllButton;
    DownloadSongListAdapter searchAdapter;
    ListDialogFragment listDialog;
    private View emptyLayout;
    private View searchIcon;
    EditText searchEdit;
    boolean searching;
    private View tipsLayout;
    private DownloadStateListener loadHelper;
    private CommandDispatcher requestCallback;
    ApiClient requestManager;

    /**
     * Read from the launching intent's key_from_type extra, default 0, and given to the adapter in
     * bindAdapter, so it must be set before bindAdapter runs.
     */
    int fromType;

    /**
     * initViews runs first because the DownloadStateListener below needs recyclerView.
     */
    public SearchController(Activity activity) {
        this.context = activity;
        initViews(activity);
        // Without this registration onEventMainThread would never receive event 2006; release
        // undoes it.
        bus.register(this);
        requestManager = ApiClient.getInstance();
        requestCallback = new CommandDispatcher(requestManager, this);
        ApiRequest request = new ApiRequest();
        request.addCommand("melody.updateDownloadMelody");
        // release unregisters this listener and clears requestCallback.
        requestManager.registerListener(requestCallback, request);
        loadHelper = new DownloadStateListener(recyclerView, false);
        loadHelper.register();
        if(activity != null && activity.getIntent() != null){
            fromType = activity.getIntent().getIntExtra("key_from_type", 0);
        }
    }


    public void onEventMainThread(EventMessage3 message) {
        // 2006 reloads the song list and updates the empty-state views once bindAdapter has run.
        if (message.type == 2006) {
            if (searchAdapter != null) {
                searchAdapter.loadSongs();
                updateEmptyState();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Before bindAdapter there is nothing to filter, so the empty layout and clear button stay
     * hidden.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (searchAdapter != null) {
            // Empty text clears the keyword and reloads the whole list; other text searches and
            // shows the empty layout only when nothing matches. Example: typing a title with zero
            // matches shows both emptyLayout and the clear button.
            if (TextUtils.isEmpty(s)) {
                searchAdapter.clearKeyword();
                searchAdapter.loadSongs();
                emptyLayout.setVisibility(View.GONE);
                delAllButton.setVisibility(View.GONE);
            } else {
                searchAdapter.search(s.toString());
                emptyLayout.setVisibility(searchAdapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
                delAllButton.setVisibility(View.VISIBLE);
            }
        } else {
            delAllButton.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable edit) {

    }

    /**
     * Every view is looked up by id in the activity's layout, so the layout must contain them all;
     * the tips panel gets the no-songs text, picture and a sing action.
     */
    private void initViews(Activity activity) {
        delAllButton = activity.findViewById(R.id.search_del_all);
        delAllButton.setVisibility(View.GONE);
        delAllButton.setOnClickListener(new ClearTextClickListener(this));
        recyclerView = (RecyclerView) activity.findViewById(R.id.list);
        LinearLayoutManagerEx mgnEx = new LinearLayoutManagerEx(context.getApplicationContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.divider_line_drawable));
        recyclerView.setLayoutManager(mgnEx);
        searchEdit = (EditText) activity.findViewById(R.id.edit_input);
        searchEdit.addTextChangedListener(this);
        emptyLayout = activity.findViewById(R.id.empty_layout);
        emptyLayout.setVisibility(View.GONE);
        searchIcon = activity.findViewById(R.id.search);
        tipsLayout = activity.findViewById(R.id.tips_layout);
        TextView tipsText = (TextView) (tipsLayout.findViewById(R.id.tips_info_tv));
        tipsText.setText(R.string.tips_no_songs);
        Drawable drawable = context.getResources().getDrawable(R.drawable.tip_no_songs_pic);
        tipsText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        TextView tipsButton = (TextView) tipsLayout.findViewById(R.id.tips_action_tv);
        tipsButton.setText(R.string.action_sing);
        tipsButton.setOnClickListener(new FinishOnClickListener(this));
        initExtra();
    }

    private void initExtra() {
    }

    /**
     * Requires searchAdapter to be non-null. No items and no keyword: the tips panel replaces the
     * list and search icon. No items with a keyword: nothing changes here, leaving the empty
     * layout to onTextChanged. Any items: list and icon show, tips hide.
     */
    private void updateEmptyState() {
        if (searchAdapter.getItemCount() == 0) {
            if (TextUtils.isEmpty(searchAdapter.getKeyword())) {
                tipsLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
            }
        } else {
            tipsLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
        }
    }

    public boolean isSearching() {
        return searching;
    }

    @Override
    public void onResult(String cmd, HttpError error, Map<String, String> input) {
    }

    @Override
    public void onResultObject(String cmd, Object obj, Map<String, String> args) {

    }

    /**
     * The first call builds the adapter with fromType and filtering on, attaching it to the list
     * and loadHelper; later calls only notify it. updateEmptyState runs in both cases.
     */
    public void bindAdapter(Activity activity) {
        if (searchAdapter == null) {
            searchAdapter = new SongListHashSender(this, activity, true, fromType);
            searchAdapter.setFiltering(true);
            searchAdapter.setListener(new SongItemClickListener(this));
            loadHelper.setAdapter(searchAdapter);
            recyclerView.setAdapter(searchAdapter);
            searchAdapter.setItemClickListener(new ListClickListener(this));
        } else {
            searchAdapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    /**
     * Hides the soft keyboard for the window that root is attached to.
     */
    void hideKeyboard(View root) {
        InputMethodManager imm = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
    }

    /**
     * recyclerView is cleared only when an adapter was bound. The request listener is removed
     * once, since its fields are nulled afterwards; the bus unregister matches the constructor's
     * register.
     */
    public void release() {
        if (searchAdapter != null) {
            searchAdapter.reset();
            recyclerView = null;
        }
        if (requestManager != null && requestCallback != null) {
            requestManager.unregisterListener(requestCallback);
            requestCallback.clear();
            requestCallback = null;
            requestManager = null;
        }
        if (loadHelper != null) {
            loadHelper.unregister();
        }
        bus.unregister(this);
    }
}
