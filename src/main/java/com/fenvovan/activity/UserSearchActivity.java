/*
 * A user-search screen that sends the query typed in the text box to a SearchUserPresenterImpl and
 * shows its results in a pull-to-refresh list. The query is submitted from the keyboard's search
 * action or the go button. The activity passes itself twice to the presenter, which calls back
 * into setAdapter, setMode, showLoading (which stops the pull-up indicator) and the state methods
 * empty, finishLoading, hideLoading and resetList to drive the list and the LoadingLayout. Pulling up asks for more results, and the failure view's button retries. The
 * music, family and room rows open other search screens. The presenter exists from initContent until
 * releaseResources nulls it, so every later use checks it first.
 */
package com.fenvovan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.fenvovan.controller.MaterialPresenter;
import com.fenvovan.controller.SearchUserPresenterImpl;
import com.fenvovan.controller.SearchUserView;
import com.fenvovan.util.SessionManager;

import com.fenvovan.R;
import com.fenvovan.component.LoadingLayout;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.component.pulltorefresh.PullToRefreshRecyclerView;
import com.fenvovan.family.activity.FamilySearchActivity;
import com.fenvovan.family.views.TipContentView;
import com.fenvovan.ktv.KtvRoomSearchActivity;
import com.utils.ViewInject;

import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.family.utils.FamilyUtils;

import com.fenvovan.util.NetworkUtils;
import com.fenvovan.util.DensityUtils;
import com.fenvovan.util.ToastUtils;

import com.utils.RecyclerHelper;
import com.utils.ViewInjector;

public class UserSearchActivity extends BaseActivity implements
        View.OnTouchListener, View.OnClickListener, TextWatcher, SearchUserView,
        PullToRefreshBase.OnRefreshListener2<RecyclerView> {

    /**
     * Filled by ViewInjector.inject in initContent; each id marked bindClick here has a matching
     * case in onClick.
     */
    @ViewInject(id = R.id.ll_music_search, bindClick = true)
    private LinearLayout ll_music_search;
    @ViewInject(id = R.id.ll_family_search, bindClick = true)
    private LinearLayout ll_family_search;
    @ViewInject(id = R.id.ll_kroom_search, bindClick = true)
    private LinearLayout ll_kroom_search;
    @ViewInject(id = R.id.ll_user_search)
    private LinearLayout ll_user_search;
    @ViewInject(id = R.id.loading_layout)
    private LoadingLayout loading_layout;
    @ViewInject(id = R.id.mRefreshView)
    private PullToRefreshRecyclerView mRefreshView;
    /**
     * The injected value is replaced in initContent by the RecyclerView held inside mRefreshView.
     */
    @ViewInject(id = R.id.list)
    private RecyclerView list;
    @ViewInject(id = R.id.search_content_et)
    private EditText edit_search;
    @ViewInject(id = R.id.search_go_btn, bindClick = true)
    private View tv_search;
    @ViewInject(id = R.id.search_del_all, bindClick = true)
    private View search_del_all;

    /**
     * Null before initContent and after releaseResources.
     */
    private MaterialPresenter presenter;
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Inflated with no parent; the same root is handed to the injector so field lookups search
        // this tree.
        final View root = LayoutInflater.from(this).inflate(R.layout.activity_search_user, null);
        setContentView(root);
        // Must come before every following line, since they all dereference injected fields.
        ViewInjector.injectViewsToSuperclass(this, root, this);
        // The adapter from setAdapter must go on the view the pull-to-refresh wrapper actually
        // scrolls, hence taking it from the wrapper.
        list = mRefreshView.getRefreshableView();
        // Only pull-up is enabled at start, which is why onPullDownToRefresh does nothing; the
        // presenter may change this later through setMode.
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mRefreshView.setOnRefreshListener(this);
        findViewById(R.id.rl_select_search_type).setVisibility(View.GONE);
        // Touch listeners sit alongside the click handling; onTouch returns false, so taps still
        // reach onClick.
        ll_music_search.setOnTouchListener(this);
        ll_family_search.setOnTouchListener(this);
        ll_kroom_search.setOnTouchListener(this);
        findViewById(R.id.actionbar_return).setOnClickListener(this);
        RecyclerHelper.setupLinearVertical(list);

        edit_search.setHint(R.string.search_friends_info);
        edit_search.addTextChangedListener(this);
        edit_search.setFocusable(true);
        edit_search.requestFocus();

        // setCompoundDrawables uses the drawable's bounds as given, so without setBounds the icon
        // would have zero size.
        Drawable drawable = getResources().getDrawable(R.drawable.ico_search_new_user_gray);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        edit_search.setCompoundDrawables(drawable, null, null, null);
        edit_search.setCompoundDrawablePadding(DensityUtils.dp2px(getActivityContext(), 5));
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes only the search action; any other IME action falls back
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });
        // Hidden until onTextChanged sees at least one character.
        search_del_all.setVisibility(View.GONE);
        if (presenter == null)
            presenter = new SearchUserPresenterImpl(this, this);
        // Stays hidden until the presenter requests a loading, empty, failure or no-network state.
        loading_layout.setVisibility(View.GONE);
        final TipContentView emptyView = (TipContentView) loading_layout.getEmptyView();
        emptyView.showEmpty(getString(R.string.search_friend_no_result));
        final TipContentView errorView = (TipContentView) loading_layout.getFailureView();
        errorView.showLoadFailed();
        errorView.setOnTipViewHandler(new TipContentView.OnTipButtonClickListener() {
            @Override
            public void onTipButtonClick(View view) {
                // Retry order: network first, then a non-empty box, then presenter.refresh rather
                // than a new search with the box's text.
                if(!NetworkUtils.isNetworkAvailable(view.getContext())){
                    ToastUtils.showToast(R.string.net_error);
                }else{
                    if (TextUtils.isEmpty(edit_search.getText().toString())) {
                        ToastUtils.showToast(R.string.search_words_not_null);
                    } else {
                        if (presenter != null) {
                            presenter.refresh();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Nulling after destroy turns later pull-up, retry and search calls into no-ops.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }

    /**
     * Each state call sets the layout visible first, because it starts GONE and onTextChanged
     * hides it again when the box is emptied.
     */
    @Override
    public void empty() {
        loading_layout.setVisibility(View.VISIBLE);
        loading_layout.showEmpty();
    }

    @Override
    public void finishLoading() {
        loading_layout.setVisibility(View.VISIBLE);
        loading_layout.showContent();
    }

    @Override
    public void hideLoading() {
        loading_layout.setVisibility(View.VISIBLE);
        loading_layout.showFailure();
    }

    /**
     * Ends the pull-up indicator once the presenter has finished loading.
     */
    @Override
    public void showLoading() {
        mRefreshView.onRefreshComplete();
    }

    @Override
    public void resetList() {
        loading_layout.setVisibility(View.VISIBLE);
        loading_layout.showLoading();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_return:
                finish();
                break;
            case R.id.search_del_all:
                edit_search.getText().clear();
                break;
            case R.id.ll_music_search:
                // Starts MelodySearch from the top activity rather than this
                // activity, with key_from_type 0.
                Context current = ActivityStackManager.getInstance().getTopActivity();
                Intent intent = new Intent(current, MelodySearch.class);
                intent.putExtra("key_from_type", 0);
                current.startActivity(intent);
                break;
            case R.id.ll_family_search:
                ActivityStackManager.startTopActivityOfClass(FamilySearchActivity.class);
                break;
            case R.id.ll_kroom_search:
                // Navigation to the room search happens only when checkLogin(true) returns false.
                if(!SessionManager.get().checkLogin(true)) {
                    ActivityStackManager.startTopActivityOfClass(KtvRoomSearchActivity.class);
                }
                break;
            case R.id.search_go_btn:
                submitSearch();
                break;
        }
    }

    /**
     * A whitespace-only query such as " " passes isEmpty and is sent; only a truly empty box shows
     * the toast. The keyboard is hidden only when the presenter still exists.
     */
    private void submitSearch() {
        String txt = edit_search.getText().toString();
        if (!TextUtils.isEmpty(txt)) {
            if(presenter != null) {
                presenter.onSelected(txt);
                FamilyUtils.hideSoftInput(edit_search);
            }
        } else {
            ToastUtils.showToast(R.string.search_words_not_null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * When the box becomes empty, for example after the clear button, the state overlay and clear
     * button are hidden, but the list and its adapter are left as they were.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            search_del_all.setVisibility(View.VISIBLE);
        } else {
            loading_layout.setVisibility(View.GONE);
            search_del_all.setVisibility(View.GONE);
        }
    }

    /**
     * A press on any of the three other rows restyles the user row; UP and CANCEL both restore it,
     * so an aborted touch does not leave it highlighted.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSearchHighlighted(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setSearchHighlighted(false);
                break;
        }
        return false;
    }

    /**
     * true gives grey #848484 text, the grey icon and search_new_nor_bg; false gives white text,
     * the white icon and search_new_press_bg. The row's first child must be a TextView or the cast
     * throws.
     */
    private void setSearchHighlighted(boolean isHighlighted) {
        TextView titleTv = (TextView) ll_user_search.getChildAt(0);
        int image = -1, bg = -1;
        if (isHighlighted) {
            titleTv.setTextColor(Color.parseColor("#848484"));
            image = R.drawable.ico_search_new_user_gray;
            bg = R.drawable.search_new_nor_bg;
        } else {
            titleTv.setTextColor(Color.WHITE);
            image = R.drawable.ico_search_new_user_white;
            bg = R.drawable.search_new_press_bg;
        }
        if (image > 0) {
            Drawable d = getResources().getDrawable(image);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            titleTv.setCompoundDrawables(d, null, null, null);
        }
        if (bg > 0) {
            ll_user_search.setBackgroundResource(bg);
        }
    }

    /**
     * Lets the presenter change which pull directions the list accepts.
     */
    @Override
    public void setMode(PullToRefreshBase.Mode mode) {
        mRefreshView.setMode(mode);
    }

    /**
     * Completion comes back through showLoading, which ends the pull-up indicator.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        if(presenter != null) {
            presenter.loadMore();
        }
    }

    @Override
    public void onResult(MaterialPresenter result) {
        presenter = result;
    }
}
