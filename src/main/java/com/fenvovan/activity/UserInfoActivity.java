/*
 * Shows one user's profile page with a works grid and three tabs, on top of BaseWorkInfoActivity's
 * paging and list flow. initContent reads the user id and name from saved state or the intent and
 * closes the screen when the id is not positive; setupRecycler then wires the grid, two mirrored
 * radio groups, the alpha-scrolling title bar, the loading layouts and the UserInfoController.
 * Page results arrive through requestPage, onDataReady and onError, which move loadingLayout
 * between loading, content, empty and failure, while buildSongList merges the video, song and
 * other lists into one grid list with full-width header rows. The second tab's data is loaded by
 * the controller on tab switch or on reload.
 */
package com.fenvovan.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.api.StatusBarHelper;
import com.fenvovan.component.AlphaScrollView;
import com.fenvovan.component.LoadingLayout;
import com.fenvovan.component.WrapGridManager;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.controller.UserInfoController;
import com.fenvovan.family.views.TipContentView;
import com.fenvovan.kit.common.PageHelper;
import com.fenvovan.model.WorkInfo;
import com.fenvovan.util.CommonUtils;


import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseWorkInfoActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, LoadingLayout.ReloadCallBack{
    /**
     * Two copies of the tab bar; onCheckedChanged keeps their checked buttons in step.
     */
    private RadioGroup tabRadioGroup1, tabRadioGroup2;
    View tabLayout2;
    /** the userId */
    private int userId;
    /** the userName */
    private String userName;
    /**
     * Index of the visible tab (0 shows loadingLayout, 1 loadingLayout2, 2 honorBox); it starts at
     * 0, so checking tab 0 before any other tab returns early.
     */
    private int currentTab;
    private View honorBox;
    private ImageView tabBorder, tabBorder2;
    LoadingLayout loadingLayout;
    private LoadingLayout loadingLayout2;
    private boolean refreshPending;
    private UserInfoController workPresenter;
    private AlphaScrollView scrollView;
    View titleLayout;
    /**
     * Set once onListEnd runs; it keeps a return to tab 0 from turning pull loading back on.
     */
    private boolean refreshDisabled = false;
    private AlphaScrollView.TitleAlphaListener titleAlphaListener = new AlphaScrollProgressListener(this);
    private PageHelper pageHelper = new PageHelper();
    /** number of grid columns */
    private final int spanCount = 3;

    /**
     * Reload callback registered on loadingLayout2; does nothing until setupRecycler has created
     * the controller.
     */
    @Override
    public void onReload() {
        if (workPresenter != null) {
            workPresenter.loadDataIfNeeded();
        }
    }

    @Override
    protected String getTitleText() {
        return userName;
    }

    @Override
    protected int getWorksUid() {
        return userId;
    }

    @Override
    protected void setupRecycler() {
        recyclerView = (RecyclerView) this.findViewById(R.id.rcv_production);
        // buildSongList casts this manager to GridLayoutManager to install its span lookup.
        recyclerView.setLayoutManager(new WrapGridManager(this, spanCount));

        tabRadioGroup1 = findViewTyped(R.id.rg1);
        tabRadioGroup2 = findViewTyped(R.id.rg2);
        tabRadioGroup1.setOnCheckedChangeListener(this);
        tabRadioGroup2.setOnCheckedChangeListener(this);


        // The pull-to-refresh container wraps an AlphaScrollView, whose scrolling is reported to
        // the title alpha listener.
        scrollView = (AlphaScrollView) refreshLayout.getRefreshableView();
        scrollView.setOnTitleAlphaListener(titleAlphaListener);

        titleLayout = this.findViewById(R.id.user_info_title_layout);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.defined_red));
        titleLayout.setBackground(colorDrawable);
        // The red title background starts fully transparent (alpha 0); the title alpha listener
        // set above receives the scroll progress.
        titleLayout.getBackground().setAlpha(0);



        scrollView.setEffectView(this.findViewById(R.id.user_info_content_viewpager));

        // The controller takes userId, so it has to be built after initContent has read the id.
        workPresenter = new UserInfoController(userId, this);

        tabBorder = findImageView(R.id.iv_tab_border);
        tabBorder2 = findImageView(R.id.iv_tab_border2);


        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPix = dm.widthPixels;
        // Each tab indicator is a third of the screen width with a quarter of that as side
        // padding; e.g. 1080 px gives 360 px wide indicators padded 90 px on each side.
        int newLen = widthPix / 3;
        // The shared screen width is filled only while still 0; onCheckedChanged uses it for the
        // indicator offset.
        if(CommonUtils.screenWidth == 0){
            CommonUtils.screenWidth = widthPix;
        }
        ViewGroup.LayoutParams params = tabBorder.getLayoutParams();
        params.width = newLen;
        tabBorder.setPadding(newLen / 4, 0, newLen / 4, 0);
        // Both indicators share one LayoutParams object, so they get the same width.
        tabBorder2.setLayoutParams(params);
        tabBorder2.setPadding(newLen / 4, 0, newLen / 4, 0);

        tabLayout2 = this.findViewById(R.id.tab_layout2);

        scrollView.setEnterView(findViewById(R.id.tab_layout), titleLayout, new AlphaScrollVisibilityListener(this));
        honorBox = this.findViewById(R.id.box_honor);
        loadingLayout = (LoadingLayout) this.findViewById(R.id.loading_layout);
        TipContentView tipContentView = (TipContentView) loadingLayout.getEmptyView().findViewById(R.id.tip_view);
        // The empty view shows a no-songs message, and the failure view a retry prompt whose taps
        // go to TipRetryClickListener.
        tipContentView.showEmpty(this.getString(R.string.user_no_songs));

        tipContentView = (TipContentView) loadingLayout.getFailureView().findViewById(R.id.tip_view);
        tipContentView.setOnTipViewHandler(new TipRetryClickListener(this));
        tipContentView.showErrorWithRetry(this.getString(R.string.loaded_failed_click_to_retry));

        loadingLayout2 = (LoadingLayout) this.findViewById(R.id.loading_layout2);
        // Only loadingLayout2 reloads through onReload; the first list retries through its tip
        // view instead.
        loadingLayout2.setOnReloadCallBack(this);
    }

    /**
     * Turns off pull loading and records it, so a later return to tab 0 leaves it off.
     */
    @Override
    protected void onListEnd() {
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshDisabled = true;
    }

    @Override
    protected void initData() {
        setContentView(R.layout.acticity_user_info);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The checked id is mapped to 0, 1 or 2 and the same index is checked in the other group.
        int tabIndex = getTabIndex(i);
        // Checking the mirror button fires this method again for the other group; that nested call
        // does the tab switch, and when control comes back here currentTab already matches, so the
        // switch below returns early.
        if(radioGroup.getId() == R.id.rg1){
            ((RadioButton)tabRadioGroup2.getChildAt(tabIndex)).setChecked(true);
        }else{
            ((RadioButton)tabRadioGroup1.getChildAt(tabIndex)).setChecked(true);
        }

        switch (tabIndex){
            case 0:
                // Re-selecting the current tab returns before the indicator is moved.
                if (currentTab != 0) {
                    currentTab = 0;
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingLayout2.setVisibility(View.GONE);
                    honorBox.setVisibility(View.GONE);
                    // Pull-from-end loading comes back only while refreshDisabled is still false.
                    if(!refreshDisabled){
                        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }

                    if (workPresenter == null || !workPresenter.isNoProduction()) {
                        honorBox.setVisibility(View.GONE);
                    } else {
                        honorBox.setVisibility(View.GONE);
                    }
                } else {
                    return;
                }
                break;
            case 1:
                if (currentTab != 1) {
                    currentTab = 1;
                    loadingLayout.setVisibility(View.GONE);
                    loadingLayout2.setVisibility(View.VISIBLE);
                    honorBox.setVisibility(View.GONE);
                    // Pull mode is left as it is while a refresh is in progress.
                    if(!refreshLayout.isRefreshing()){
                        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    honorBox.setVisibility(View.GONE);
                    if(workPresenter != null) {
                        // Switching to this tab is what asks the controller to load its data.
                        workPresenter.loadDataIfNeeded();
                    }
                } else {
                    return;
                }
                break;
            case 2:
                if (currentTab != 2) {
                    currentTab = 2;
                    loadingLayout.setVisibility(View.GONE);
                    loadingLayout2.setVisibility(View.GONE);
                    honorBox.setVisibility(View.VISIBLE);
                    if(!refreshLayout.isRefreshing()){
                        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                    honorBox.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
                break;

        }

        // Indicators move by whole thirds of the screen width; with a width of 1080, tab 2 sits at
        // 1080 / 3 * 2 = 720 px.
        tabBorder.setTranslationX(CommonUtils.screenWidth / 3 * (tabIndex));
        tabBorder2.setTranslationX((tabIndex) * (CommonUtils.screenWidth / 3));


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        refreshPending = false;
        // The controller is null if it was never created, so it is released only when present.
        if (workPresenter != null) {
            workPresenter.release();
        }
    }

    @Override
    public void requestPage(int page) {
        // Page 0 shows the full loading state in loadingLayout; later pages keep the list visible
        // while they load.
        if (page == 0) {
            loadingLayout.showLoading();
        } else {
            loadingLayout.showContent();
        }
        super.requestPage(page);
    }

    @Override
    public void onDataReady(Object data, int totalCount, String nextPage) {

        List<WorkInfo> list = (List<WorkInfo>)data;
        // Content counts as present when this page has items or the page counter is past 1; an
        // empty result on page 0 or 1 marks the user as having no production and shows the empty
        // view only while tab 0 is visible.
        if((list != null && list.size() != 0) || this.page > 1){
            workPresenter.setNoProduction(false);
            loadingLayout.showContent();
        }else {
            workPresenter.setNoProduction(true);
            if (currentTab == 0) {
                loadingLayout.showEmpty();
            }
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Restored state takes precedence over the intent; a missing uid falls back to 0 from the
        // bundle or -1 from the intent, and both fail the check below.
        if(savedInstanceState != null){
            userId = savedInstanceState.getInt("uid", 0);
            userName = savedInstanceState.getString("name");
        }else {
            userId = getIntent().getIntExtra("uid", -1);
            userName = getIntent().getStringExtra("name");
        }

        // A non-positive id finishes the activity without calling super.initContent.
        if(userId <=0){
            this.finish();
        }else {
            super.initContent(savedInstanceState);
        }
    }

    @Override
    public void setTranslucentStatusBar(boolean onResume) {
        // The translucent status flag needs KitKat or later, so older devices return at once.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            return;
        }
        // On resume the change goes ahead only when statusBarAllowed is set; a non-resume call
        // always gets past this check.
        if(onResume && !statusBarAllowed){
            return;
        }
        // An invalid user id skips the change; initContent finishes the activity in that case.
        if(userId <= 0){
            return;
        }
        // Using the flag as the mask sets it on resume and clears it otherwise.
        getWindow().setFlags(onResume ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        final StatusBarHelper helper = new StatusBarHelper(this);
        helper.setTintEnabled(onResume);
        if(onResume){
            setStatusBarColor(helper);
        }
        StatusBarHelper.StatusBarInsets insets = helper.getInsets();
        View view = this.findViewById(R.id.user_info_layout);
        // The page and title are padded by the status bar's top inset while translucent and by 0
        // otherwise, and the same value goes to the controller below.
        int size = onResume ? insets.getTopInset(false) : 0;
        view.setPadding(0, size, 0, 0);
        titleLayout.setPadding(0, size, 0, 0);

        if(workPresenter != null){
            workPresenter.setSourceType(size);
        }
    }

    /** Header rows (status != 0) take the full grid width. */
    private class WorkSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private List<WorkInfo> works;
        public WorkSpanSizeLookup(List<WorkInfo> works){
            this.works = works;
        }
        @Override
        public int getSpanSize(int position) {
            if(works != null && works.size() > 0){
                WorkInfo workInfo = works.get(position);
                if(workInfo != null){
                    // Header entries built in buildSongList have status 1 and take all spanCount
                    // (3) columns; works, and every cell of a null or empty list, take one.
                    if(workInfo.status != 0){
                        return spanCount;
                    }
                }
            }
            return 1;
        }
    }

    /**
     * Returns how many items to preview, capped at 3: 5 items give 3, 2 give 2, and null gives 0.
     */
    private int getPreviewCount(List list){
        int previewCount = 0;
        if(list == null){
            return 0;
        }
        if (list.size() >=3) {
            previewCount = 3;
        } else {
            previewCount = list.size();
        }
        return previewCount;
    }

    @Override
    public void onError(String errorCode, HttpError error) {
        super.onError(errorCode, error);
        // Only a failure on the first page replaces the list with the failure view; errors on
        // later pages leave the loaded items shown.
        if(page == 0){
            loadingLayout.showFailure();
        }
    }

    @Override
    protected List<WorkInfo> buildSongList(boolean isNew, int count, int totalCount, int videoTotal, List<WorkInfo> singList, List<WorkInfo> videoList, List<WorkInfo> otherList) {
        // When isNew is false the other list is returned unchanged, and no headers or span lookup
        // are set.
        if (!isNew) {
            return otherList;
        }
        List<WorkInfo> result = new ArrayList<>();
        // Video section: a header labelled with videoTotal, then at most 3 videos; e.g. 5 videos
        // with a total of 12 add the header and the first 3.
        int videoPreview = getPreviewCount(videoList);
        if (videoPreview > 0) {
            WorkInfo videoInfo = new WorkInfo();
            videoInfo.status = 1;
            videoInfo.remark = "短視頻" + videoTotal + " >";
            result.add(videoInfo);
            for (int i = 0; i < videoPreview; ++i) {
                result.add(videoList.get(i));
            }
        }

        // Song section has the same shape, with a header labelled with totalCount and up to 3
        // songs.
        int previewCount = getPreviewCount(singList);
        if (previewCount > 0) {
            WorkInfo videoInfo = new WorkInfo();
            videoInfo.status = 1;
            videoInfo.remark = "音樂片段" + totalCount + " >";
            result.add(videoInfo);
            for (int i = 0; i < previewCount; ++i) {
                result.add(singList.get(i));
            }
        }


        // The other works follow under their own header, all of them rather than a preview.
        if(otherList != null &&otherList.size() > 0){
            WorkInfo videoInfo = new WorkInfo();
            videoInfo.status = 1;
            videoInfo.remark = "我的作品";
            result.add(videoInfo);
            result.addAll(otherList);
        }


        ((GridLayoutManager)recyclerView.getLayoutManager()).setSpanSizeLookup(new WorkSpanSizeLookup(result));

        // The span lookup installed just before reads this same list, so its header entries span
        // the full row.
        return result;

    }




    @Override
    protected void onSaveState(Bundle savedInstanceState) {
        // Uses the same keys that initContent reads on restore.
        savedInstanceState.putInt("uid", userId);
        savedInstanceState.putString("name", userName);
    }

    /**
     * Both radio groups' button ids map to the same index; any id not listed, including the first
     * tab's, gives 0.
     */
    private int getTabIndex(int id){
        int index = 0;
        switch (id){
            case R.id.rb_photo:
            case R.id.rb_photo2:
                index = 1;
                break;
            case R.id.rb_honor:
            case R.id.rb_honor2:
                index = 2;
                break;
            default:
                index = 0;
                break;
        }
        return index;
    }


    @Override
    protected int getItemLayout() {
        return 1;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    protected boolean isSongListMode() {
        return true;
    }

    @Override
    protected int getRequestType() {
        return 2;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }
}
