/*
 * Search screen that starts on a panel of search types (user, music, family, KTV room) and
 * switches to a result area as soon as text is typed. It is the RoomSearchView for a RoomSearchPresenterImpl
 * created in initContent. The presenter receives every text change and each explicit search from
 * performSearch, and drives the loading, empty, clear-button and adapter setters here.
 * presenter.start runs in onStart and presenter.destroy in releaseResources. All clicks go through one
 * onClick switch on view ids.
 */
package com.fenvovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.family.activity.FamilySearchActivity;
import com.fenvovan.ktv.KtvRoomSearchActivity;
import com.fenvovan.ktv.presenter.RoomSearchPresenter;
import com.fenvovan.ktv.presenter.RoomSearchPresenterImpl;
import com.fenvovan.ktv.presenter.RoomSearchView;

import com.fenvovan.util.SessionManager;
import com.utils.RecyclerHelper;

public class RoomSearchNewActivity extends BaseActivity implements RoomSearchView, View.OnClickListener, TextWatcher {

    private RoomSearchPresenterImpl presenter;
    /**
     * Holds the search-type entries and is shown only while the input is empty.
     */
    private RelativeLayout searchTypeLayout;

    private EditText searchInput;
    private ImageView clearButton;

    //搜索结果布局
    private FrameLayout resultContainer;
    private View loadingView;
    private RecyclerView resultList;
    private View emptyView;

    /**
     * Passes the text as it stands, including an empty string, then hides the keyboard. The go
     * button and the keyboard search or done action both end up here.
     */
    private void performSearch() {
        String text = searchInput.getText().toString();
        if (presenter != null)
            presenter.search(text);
        hideKeyboard(searchInput);
    }

    private void hideKeyboard(View editText) {
        InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_search_new2);
        presenter = new RoomSearchPresenterImpl(this);
        searchTypeLayout = findViewById(R.id.rl_select_search_type);
        resultContainer = findViewById(R.id.frame_search_result);
        // Hidden at first; onTextChanged shows it once the input has text.
        resultContainer.setVisibility(View.GONE);
        loadingView = findViewById(R.id.loading_view);
        resultList = (RecyclerView) findView(R.id.list);
        RecyclerHelper.setupLinearWithDivider(resultList, R.drawable.shape_rectangle_e2ddd6);
        findViewById(R.id.search_go_btn).setOnClickListener(this);
        searchInput = (EditText) findView(R.id.search_content_et);
        searchInput.setFocusable(true);
        searchInput.requestFocus();
        searchInput.addTextChangedListener(this);
        // The hint asks for a room name or id, matching the KTV room entry that is drawn pressed
        // below.
        searchInput.setHint(getString(R.string.please_input_room_name_or_id));
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    performSearch();
                    return true;
                } else {
                    return false;
                }
            }
        });

        findViewById(R.id.actionbar_return).setOnClickListener(this);
        findViewById(R.id.ll_user_search).setOnClickListener(this);
        findViewById(R.id.ll_music_search).setOnClickListener(this);
        findViewById(R.id.ll_family_search).setOnClickListener(this);
        findViewById(R.id.ll_kroom_search).setOnClickListener(this);
        findViewById(R.id.ll_kroom_search).setPressed(true);

        clearButton = (ImageView) findView(R.id.search_del_all);
        clearButton.setOnClickListener(this);
        clearButton.setClickable(true);
        emptyView = findView(R.id.empty_layout);
        // emptyView is assigned just above, so this hides it. setEmptyVisible and setSearchResultsShown
        // do nothing while their view is still null.
        setEmptyVisible(false);
    }


    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (presenter != null) {
            presenter.destroy();
        }
    }


    @Override
    public void setLoadingVisible(boolean b) {
        this.loadingView.setVisibility(b? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.resultList.setAdapter(adapter);
    }

    @Override
    public void setEmptyVisible(boolean b) {
        if (emptyView != null)
            emptyView.setVisibility(b? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSearchResultsShown(boolean b) {
        // The presenter's path hides the button with INVISIBLE, which keeps its space, while
        // onTextChanged uses GONE.
        if (clearButton != null)
            clearButton.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_return:
                finish();
                break;
            case R.id.ll_user_search:
                ActivityStackManager.startTopActivityOfClass(UserSearchActivity.class);
                break;
            case R.id.ll_music_search:
                // The music search intent is built from the top activity
                // rather than this one, and carries key_from_type 0.
                Context context=ActivityStackManager.getInstance().getTopActivity();
                Intent intent = new Intent(context,MelodySearch.class);
                intent.putExtra("key_from_type",0);
                context.startActivity(intent);
                break;
            case R.id.ll_family_search:
                ActivityStackManager.startTopActivityOfClass(FamilySearchActivity.class);
                break;
            case R.id.ll_kroom_search:
                if (!SessionManager.getInstance().checkLogin(true)) {
                    ActivityStackManager.startTopActivityOfClass(KtvRoomSearchActivity.class);
                }
                break;
            case R.id.search_go_btn:
                performSearch();
                break;
            case R.id.search_del_all:
                // Clearing the editable triggers onTextChanged with length 0, which restores the
                // type panel and hides the clear button.
                searchInput.getText().clear();
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Any non-empty text, even a single character, swaps the type panel for the result area.
        // This view switch happens before the presenter sees the change.
        if (charSequence.length() > 0) {
            resultContainer.setVisibility(View.VISIBLE);
            searchTypeLayout.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
        }
        else {
            resultContainer.setVisibility(View.GONE);
            searchTypeLayout.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.GONE);
        }
        // The presenter receives the same arguments and handles live input on its own side.
        if (presenter != null)
            presenter.filter(charSequence, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onResult(RoomSearchPresenter result) {
        // The presenter is made in initContent, so the one handed in is not kept.
    }
}
