/*
 * Runs a KTV room search screen. Each change to the search text is passed to the presenter's
 * filter, and the search button runs a full search with the current text and hides the keyboard.
 * The presenter, created in initContent, drives the list adapter, the loading view, the empty view
 * and the clear button through the RoomSearchView methods. It is started in every onStart and
 * destroyed in releaseResources.
 */
package com.fenvovan.ktv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.ktv.presenter.RoomSearchPresenter;
import com.fenvovan.ktv.presenter.RoomSearchPresenterImpl;
import com.fenvovan.ktv.presenter.RoomSearchView;
import com.fenvovan.util.CommonUtils;
import com.utils.RecyclerHelper;

public class KtvRoomSearchActivity extends BaseActivity implements RoomSearchView, View.OnClickListener, TextWatcher {

    private RecyclerView resultList;
    private View loadingView;
    private ImageView clearButton;
    private RoomSearchPresenterImpl presenter;
    private EditText searchEdit;
    private View emptyLayout;

    @Override
    public void onResult(RoomSearchPresenter result) {
        // The presenter is made in initContent, so the one handed in is not kept.
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        resultList.setAdapter(adapter);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_ktv_room_search);
        presenter = new RoomSearchPresenterImpl(this);
        loadingView = findViewById(R.id.loading_view);
        resultList = findViewTyped(R.id.list);
        // The list is linear, with dividers drawn from the given shape drawable.
        RecyclerHelper.setupLinearWithDivider(resultList, R.drawable.shape_rectangle_e2ddd6);
        findViewById(R.id.search_go_btn).setOnClickListener(this);
        searchEdit = findViewTyped(R.id.search_content_et);
        searchEdit.addTextChangedListener(this);
        searchEdit.setHint(getString(R.string.please_input_room_name_or_id));
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its intrinsic
        // size here; without bounds the icon would not show.
        Drawable drawable = getResources().getDrawable(R.drawable.ico_search_new_kroom_gray);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        searchEdit.setCompoundDrawables(drawable, null, null, null);
        // Keeps 5 dp between the search icon and the text.
        searchEdit.setCompoundDrawablePadding(CommonUtils.dpToPx(getActivityContext(), 5.0F));
        findViewById(R.id.actionbar_return).setOnClickListener(this);
        clearButton = findViewTyped(R.id.search_del_all);
        clearButton.setOnClickListener(this);
        clearButton.setClickable(true);
        emptyLayout = findViewTyped(R.id.empty_layout);
        // Hidden at first; the presenter shows it through setEmptyVisible.
        setEmptyVisible(false);
    }
    /**
     * The null check covers calls made before initContent binds emptyLayout.
     */
    @Override

    public void setEmptyVisible(boolean show) {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_return:
                finish();
                break;
            case R.id.search_del_all:
                // Clearing the text also fires onTextChanged, so the presenter's filter sees the
                // empty text.
                searchEdit.getText().clear();
                break;
            case R.id.search_go_btn:
                // The query is passed as typed, without trimming.
                String query = searchEdit.getText().toString();
                if (presenter != null) {
                    presenter.search(query);
                }
                hideKeyboard(searchEdit);
                break;
        }
    }

    @Override
    protected void onStart() {
        // Runs on each return to the foreground, not only on the first launch.
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit is forwarded with TextWatcher's start, before and count values unchanged.
        if (presenter != null) {
            presenter.filter(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSearchResultsShown(boolean visible) {
        if (clearButton != null) {
            // INVISIBLE keeps the button's space in the layout, so the search field does not shift
            // when it toggles.
            clearButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    private void hideKeyboard(View v) {
        // Hides the keyboard attached to the window of the given view.
        InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
