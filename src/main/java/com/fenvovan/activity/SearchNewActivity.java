/*
 * Provides a user search screen with shortcut rows to family, song and room search. initContent
 * binds views through ViewInject annotations, sets up the text field, the pull-to-refresh list and
 * the loading layout, and creates a SearchUserPresenterImpl. Submitting text calls the presenter's
 * onSelected, and the presenter drives the screen through the SearchUserView callbacks, which
 * switch the loading layout between content, empty, failure and loading states. Pulling up on the
 * list asks the presenter for more results. The presenter can be replaced through onResult, and
 * releaseResources destroys it.
 */
package com.fenvovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.component.LoadingLayout;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.component.pulltorefresh.PullToRefreshRecyclerView;
import com.fenvovan.controller.LoginController;
import com.fenvovan.controller.MaterialPresenter;
import com.fenvovan.controller.SearchUserPresenterImpl;
import com.fenvovan.controller.SearchUserView;
import com.fenvovan.family.activity.FamilySearchActivity;
import com.fenvovan.family.utils.FamilyUtils;
import com.fenvovan.family.views.TipContentView;
import com.fenvovan.ktv.KtvRoomSearchActivity;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ToastUtil;
import com.utils.RecyclerHelper;
import com.utils.ViewInject;
import com.utils.ViewInjector;

public class SearchNewActivity extends BaseActivity implements View.OnTouchListener,View.OnClickListener,TextWatcher,SearchUserView,PullToRefreshBase.OnRefreshListener<RecyclerView>{
    @ViewInject(id = R.id.list)
    private RecyclerView list;//用户搜索展示

    @ViewInject(id = R.id.loading_layout)
    private LoadingLayout loading_layout;

    @ViewInject(id = R.id.mRefreshView)
    private PullToRefreshRecyclerView mRefreshView;
    @ViewInject(id = R.id.search_content_et)
    EditText edit_search;

    @ViewInject(id = R.id.search_go_btn,bindClick = true)
    private View tv_search;

    @ViewInject(id = R.id.search_del_all,bindClick = true)
    private View search_del_all;

    @ViewInject(id = R.id.ll_user_search)
    private LinearLayout ll_user_search;
    @ViewInject(id = R.id.ll_family_search,bindClick = true)
    private LinearLayout ll_family_search;
    @ViewInject(id = R.id.ll_music_search,bindClick = true)
    private LinearLayout ll_music_search;//歌曲
    @ViewInject(id = R.id.ll_kroom_search,bindClick = true)
    private LinearLayout ll_kroom_search;//声歌房

    /**
     * Created in initContent, it may be replaced by onResult, and it is destroyed and nulled in
     * releaseResources; every use checks it for null.
     */
    MaterialPresenter presenter;

    /**
     * pressed=true applies grey text (#848484), the grey user icon and the search_new_nor_bg
     * background, while false applies white text, the white icon and search_new_press_bg. The
     * first child of ll_user_search is cast to TextView. setBounds is required because
     * setCompoundDrawables draws nothing without bounds.
     */
    private void updateUserSearchStyle(boolean pressed){
        TextView tv_user_name = (TextView) ll_user_search.getChildAt(0);
        int drawableId = 0;
        int backgroundId = 0;
        if(pressed) {
            tv_user_name.setTextColor(Color.parseColor("#848484"));
            drawableId = R.drawable.ico_search_new_user_gray;
            backgroundId = R.drawable.search_new_nor_bg;
        }else{
            tv_user_name.setTextColor(Color.WHITE);
            drawableId = R.drawable.ico_search_new_user_white;
            backgroundId = R.drawable.search_new_press_bg;
        }
        Drawable drawableLeft = null;
        if(drawableId > 0) {
            drawableLeft = getResources().getDrawable(drawableId);
            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
            tv_user_name.setCompoundDrawables(drawableLeft, null, null, null);
        }
        if(backgroundId > 0){
            ll_user_search.setBackgroundResource(backgroundId);
        }
    }

    /**
     * Starts a search for the entered text, or tells the user the text is empty.
     */
    final void checkUserState(){
        // The text is not trimmed, so whitespace-only input still counts as non-empty. Nothing
        // happens when presenter is null.
        String txt = edit_search.getText().toString();
        if(!TextUtils.isEmpty(txt)){
            if(presenter != null){
                presenter.onSelected(txt);
                FamilyUtils.hideSoftInput(edit_search);
            }
        }else{
            ToastUtil.showShort(R.string.search_words_not_null);

        }

    }

    /**
     * Each SearchUserView state callback first makes the loading layout visible, because
     * initContent and clearing the field hide it, and then picks one of its states.
     */
    @Override
    public void finishLoading() {
        loading_layout.setVisibility(View.VISIBLE);
        loading_layout.showContent();
    }

    @Override
    public void empty() {
        loading_layout.setVisibility(View.VISIBLE);
        loading_layout.showEmpty();
    }

    /**
     * hideLoading switches the layout to its failure view, not to content.
     */
    @Override
    public void hideLoading() {
        loading_layout.setVisibility(View.VISIBLE);
        loading_layout.showFailure();
    }

    @Override
    public void resetList() {
        loading_layout.setVisibility(View.VISIBLE);
        loading_layout.showLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The return button shares this listener, which is set in initContent.
            case R.id.actionbar_return:
            { finish();break;}
            case R.id.ll_family_search:
            { ActivityStackManager.startTopActivityOfClass(FamilySearchActivity.class);break;}
            // Room search opens only when checkLogin(true) returns false.
            case R.id.ll_kroom_search:
            {  if(!LoginController.getInstance().checkLogin(true)){
                ActivityStackManager.startTopActivityOfClass(KtvRoomSearchActivity.class);} break;}
            // Song search starts MelodySearch from whatever activity is on top of the stack, with
            // key_from_type 0.
            case R.id.ll_music_search:
            {
                Activity act = ActivityStackManager.getInstance().getTopActivity();
                Intent intent = new Intent(act, MelodySearch.class);
                intent.putExtra("key_from_type", 0);
                act.startActivity(intent);
                break;}
            case R.id.search_del_all:
            { edit_search.getText().clear();break;}
            case R.id.search_go_btn:
            { checkUserState();

                break;}
            default: break;
        }
    }

    /**
     * Clearing the field hides both the loading layout and the clear button, and any text shows
     * the clear button.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int len = s.length();

        if(len <= 0)
        {
            loading_layout.setVisibility(View.GONE);
            search_del_all.setVisibility(View.GONE);
        }
        else
        {
            search_del_all.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * A down event on any of the three shortcut rows restyles the user search row, and up or
     * cancel restores it. Returning false leaves the event to the view, so clicks on these rows
     * still reach onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                updateUserSearchStyle(true);
            }
            break;
            case MotionEvent.ACTION_CANCEL:case MotionEvent.ACTION_UP: {
                updateUserSearchStyle(false);
            }
            break;
            default: {
            }
            break;
        }
        return false;
    }

    @Override
    public void setMode(PullToRefreshBase.Mode mode) {
        mRefreshView.setMode(mode);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if(presenter != null){
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Inflating the root explicitly gives ViewInjector the view in which to find the annotated
        // fields. list is then reassigned from mRefreshView, replacing whatever was injected for
        // R.id.list.
        View v = LayoutInflater.from(this).inflate(R.layout.act_search_new,null);
        setContentView(v);
        ViewInjector.injectViewsToSuperclass(this, v, this);
        list = this.mRefreshView.getRefreshableView();
        // PULL_FROM_END allows only pulling up, which onPullUpToRefresh turns into loadMore;
        // onPullDownToRefresh is empty.
        this.mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.mRefreshView.setOnRefreshListener(this);

        ll_music_search.setOnTouchListener(this);
        ll_family_search.setOnTouchListener(this);
        ll_kroom_search.setOnTouchListener(this);
        findViewById(R.id.actionbar_return).setOnClickListener(this);

        RecyclerHelper.setupLinearVertical(list);

        edit_search.setHint(R.string.search_friends_info);
        edit_search.addTextChangedListener(this);

        Drawable icon = getResources().getDrawable(R.drawable.ico_search_new_user_gray);
        icon.setBounds(0,0,icon.getIntrinsicWidth(),icon.getIntrinsicHeight());
        edit_search.setCompoundDrawables(icon, null, null, null);
        edit_search.setCompoundDrawablePadding(CommonUtils.dpToPx(this.getActivityContext(), 5.0f));

        edit_search.setOnEditorActionListener(new SearchEditorActionListener(this));

        search_del_all.setVisibility(View.GONE);
        if(presenter == null) {
            presenter = new SearchUserPresenterImpl(this,this);
        }

        // The loading layout starts hidden. Its empty and failure views are set up once here, and
        // the failure view's tip handler is a SearchTipButtonListener.
        loading_layout.setVisibility(View.GONE);

        ((TipContentView)loading_layout.getEmptyView()).showEmpty(this.getString(R.string.search_friend_no_result));

        TipContentView tip = (TipContentView)loading_layout.getFailureView();
        tip.showLoadFailed();
        tip.setOnTipViewHandler(new SearchTipButtonListener(this));
    }



    /**
     * showLoading only ends the pull-to-refresh animation; the loading state itself comes from
     * resetList.
     */
    @Override
    public void showLoading() {
        this.mRefreshView.onRefreshComplete();
    }



    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        list.setAdapter(adapter);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        if(presenter != null){
            presenter.loadMore();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }

    @Override
    public void onResult(MaterialPresenter result) {
        presenter = result;
    }
}
