/*
 * Builds a family's home screen: a collapsing app bar with a blurred family picture and an info
 * pager, and three tabs for the dynamics list, the contribution ranking and achievements. The
 * screen also has buttons to manage or join the family, to contribute, and to open a menu.
 * initContent reads the family id from the intent, creates FamilyHomePresenterImpl with this
 * activity as its view, wires the views, and selects the first tab. The presenter loads data and
 * calls back into the view methods here, such as showFamilyInfo, setJoinState, setDynamicAdapter,
 * setContributeAdapter, setDynamicState, showJoinAction and showTipDialog. It is started in every
 * onStart and destroyed in releaseResources. setDynamicAdapter must run before showFamilyInfo,
 * because showFamilyInfo uses the header view that only setDynamicAdapter creates.
 */
package com.fenvovan.family.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.activity.BlackListActivity;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.adapter.ViewListPagerAdapter;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.StatusBarHelper;
import com.fenvovan.component.DrawableCenterTextView;
import com.fenvovan.component.LoadMoreView;
import com.fenvovan.component.LoadingLayout;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.component.pulltorefresh.PullToRefreshRecyclerView;
import com.fenvovan.controller.LoginController;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.BottomOptionsDialog;
import com.fenvovan.family.dialog.FamilyContributeDialog;
import com.fenvovan.family.home.FamilyHomePresenter;
import com.fenvovan.family.home.FamilyHomePresenterImpl;
import com.fenvovan.family.home.FamilyHomeView;
import com.fenvovan.family.adapter.FamilyContributeAdapter;
import com.fenvovan.family.model.FamilyInfo;
import com.fenvovan.family.utils.AppBarStateChangeListener;
import com.fenvovan.family.views.FamilyDynamicHeaderView;
import com.fenvovan.family.views.FamilyInfoView;
import com.fenvovan.family.views.TipContentView;
import com.fenvovan.util.BlurTransformation;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.ExceptionLogUtil;
import com.utils.LoadMoreScrollListener;
import com.utils.RecyclerHelper;
import com.utils.ViewInject;
import com.utils.ViewInjector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the presenter's view and also as the listener for clicks, tab changes, app bar collapse,
 * the manage options sheet, reloads and load-more scrolling of the dynamics list.
 */
public class FamilyActivity extends BaseActivity
        implements FamilyHomeView, View.OnClickListener, TabLayout.OnTabSelectedListener,
        AppBarStateChangeListener.OnStateChangeListener, BottomOptionsDialog.OptionSelectListener,
        LoadingLayout.ReloadCallBack, LoadMoreScrollListener.LoadMoreListener {

    /**
     * Label and icon are set by setJoinState; a click reaches presenter.onJoinClick only after the
     * login check.
     */
    @ViewInject(bindClick = true, id = R.id.btn_manage)
    private DrawableCenterTextView btn_manage;

    @ViewInject(bindClick = true, id = R.id.btn_contribution)
    private DrawableCenterTextView btn_contribution;

    @ViewInject(bindClick = true, id = R.id.tv_more)
    private View tv_more;

    /**
     * Gets a ViewListPagerAdapter built around the FamilyInfoView, which showFamilyInfo fills.
     */
    @ViewInject(id = R.id.vp_container)
    private ViewPager vp_container;

    @ViewInject(id = R.id.img_bg)
    private ImageView img_bg;

    @ViewInject(id = R.id.action_title)
    private View titleView;

    @ViewInject(id = R.id.appbar)
    private AppBarLayout appbarLayout;

    /**
     * Wraps the contribution ranking, which is tab 1 in switchLoadingState; loading_layout_3 wraps
     * the achievements, which is tab 2.
     */
    @ViewInject(id = R.id.loading_view_2)
    private LoadingLayout loading_view_2;

    @ViewInject(id = R.id.loading_layout_3)
    private LoadingLayout loading_layout_3;

    @ViewInject(id = R.id.ll_menu)
    private LinearLayout ll_menu;

    @ViewInject(id = R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(id = R.id.tabs)
    private TabLayout tabs;

    /**
     * All three refresh views have pulling disabled in initContent, so they serve only as hosts
     * for the RecyclerViews taken from them.
     */
    @ViewInject(id = R.id.list1)
    private PullToRefreshRecyclerView dynamicRefreshView;

    @ViewInject(id = R.id.list2)
    private PullToRefreshRecyclerView contributeRefreshView;

    @ViewInject(id = R.id.list3)
    private PullToRefreshRecyclerView achievementRefreshView;

    private RecyclerView dynamicList;
    private RecyclerView contributeList;
    private RecyclerView achievementList;
    /**
     * loadMoreView and headerView stay null until setDynamicAdapter receives a
     * HeaderFooterAdapter; setDynamicState does nothing while loadMoreView is null.
     */
    private LoadMoreView loadMoreView;
    private LoadMoreScrollListener scrollListener;
    private FamilyInfoView infoView;
    private FamilyDynamicHeaderView headerView;

    /**
     * The last non-null info passed to showFamilyInfo. While it is null, no contribute dialog is
     * shown and no blacklist option is offered.
     */
    private FamilyInfo familyInfo;
    /**
     * Read from the "family_id" extra; it is 0 when the extra is absent.
     */
    private int familyId;
    /**
     * The familyType from the last showJoinAction call, passed on when the "manage" option is
     * picked in onOptionSelected.
     */
    private int manageType;

    private FamilyContributeDialog contributeDialog;
    /**
     * Loaded once, on the first setJoinState call, and reused afterwards.
     */
    private Drawable manageIcon;
    private Drawable joinIcon;

    /**
     * Created in initContent and replaceable through onResult; every use checks it for null.
     */
    FamilyHomePresenterImpl presenter;

    AlertDialog reportDialog;

    /**
     * Only one tip dialog is kept; checkUserState dismisses it and showTipDialog builds a new one.
     */
    AlertDialog messageDialog;

    /**
     * Clearing the reference makes the next showContributeView create a fresh dialog instead of
     * reusing a dismissed one.
     */
    private void dismissContributeDialog() {
        if (contributeDialog != null) {
            contributeDialog.dismiss();
            contributeDialog = null;
        }
    }

    /**
     * Sends the report through ExceptionLogUtil under the key "familyReport", as JSON carrying the
     * family id and the report text. Any JSON or upload exception is only printed.
     */
    final void reportFamily() {
        try {
            JSONObject jData = new JSONObject();
            jData.put("id", familyId);
            jData.put("text", getResources().getString(R.string.report_content));
            ExceptionLogUtil.uploadExceptionLog("familyReport", jData.toString(), new FamilyReportListener(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Choices from this sheet go to FamilyOptionsListener, not to onOptionSelected, which handles
     * only the manage sheet from showJoinAction.
     */
    private void showMenuDialog() {
        BottomOptionsDialog.newInstance(getResources().getStringArray(R.array.family_menu),
                true, new FamilyOptionsListener(this)).show(getSupportFragmentManager(), "FamilyMenuOptionDialog");
    }

    /**
     * Keeps the dialog in reportDialog; confirm and dismiss are handled by the two listener
     * objects.
     */
    final void showReportDialog() {
        reportDialog = DialogUtils.showUpdateDialogRes(R.string.title_tip,
                R.string.family_report_text, R.string.conform,
                R.string.cancel, new FamilyCloseListener(this),
                new FamilyDismissListener(this));
    }

    /**
     * setBounds is required because setJoinState uses setCompoundDrawables, which draws with the
     * drawable's own bounds; without bounds the icon would have zero size.
     */
    private Drawable loadIconDrawable(int resId) {
        Drawable d = ResourcesCompat.getDrawable(getResources(), resId, null);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    /**
     * Tab 0 shows the dynamics refresh view, tab 1 the contribution layout and tab 2 the
     * achievements layout, and hides the other two. Other positions leave visibility unchanged but
     * are still passed to the presenter.
     */
    private void switchLoadingState(int position) {
        if (position == 0) {
            dynamicRefreshView.setVisibility(View.VISIBLE);
            loading_view_2.setVisibility(View.GONE);
            loading_layout_3.setVisibility(View.GONE);
        } else if (position == 1) {
            loading_view_2.setVisibility(View.VISIBLE);
            dynamicRefreshView.setVisibility(View.GONE);
            loading_layout_3.setVisibility(View.GONE);
        } else if (position == 2) {
            loading_layout_3.setVisibility(View.VISIBLE);
            dynamicRefreshView.setVisibility(View.GONE);
            loading_view_2.setVisibility(View.GONE);
        }

        if (presenter != null) {
            presenter.onTabSelected(position);
        }
    }

    /**
     * Maps the join state to the button: 1 or 2 give the manage icon with the "manage" text, 0
     * gives the manage icon with the "member" text, and any other value, such as the -1 used in
     * initContent, gives the join icon with the "join" text.
     */
    @Override
    public void setJoinState(final int state) {
        if (joinIcon == null) {
            joinIcon = loadIconDrawable(R.drawable.ico_family_add_apply);
        }

        if (manageIcon == null) {
            manageIcon = loadIconDrawable(R.drawable.ico_family_manage);
        }

        Drawable d = null;
        int stringId = -1;
        if (state == 1 || state == 2) {
            d = manageIcon;
            stringId = R.string.manage;
        } else if (state == 0) {
            d = manageIcon;
            stringId = R.string.member;
        } else {
            d = joinIcon;
            stringId = R.string.join;
        }

        if (d != null) {
            btn_manage.setCompoundDrawables(d, null, null, null);
        }

        // stringId is always a resource id at this point, so this only guards the -1 default.
        if (stringId > 0) {
            btn_manage.setText(getString(stringId));
        }
    }

    /**
     * The state codes are the ones documented on updateLoadingLayout.
     */
    @Override
    public void setContributeState(final int state) {
        updateLoadingLayout(loading_view_2, state);
    }

    /**
     * Footer states: 4 shows that there are no more items, 3 shows loading, 2 shows retry, and
     * anything else shows "load more".
     */
    @Override
    public void setDynamicState(final int state) {
        if (loadMoreView != null) {
            if (state == 4) {
                loadMoreView.showNoMore();
            } else if (state == 3) {
                loadMoreView.showLoading();
                // Marks the scroll listener as loading while a page is requested; the default
                // branch resets it so the next scroll to the end can trigger onLoadMore again.
                scrollListener.setLoading(true);
            } else if (state == 2) {
                loadMoreView.showRetry();
            } else {
                loadMoreView.showLoadMore();
                scrollListener.reset();
            }
        }
    }

    /**
     * Always closes an open dialog first; a new one opens only when asked to and once family info
     * has been loaded.
     */
    @Override
    public void showContributeView(boolean bShow) {
        dismissContributeDialog();
        if (bShow && familyInfo != null) {
            contributeDialog = FamilyContributeDialog.newInstance(familyInfo);
            contributeDialog.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * The contribute and manage buttons call the presenter only when checkLogin(true) returns
     * false; tv_more opens the menu with no login check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_contribution:
                if (!LoginController.getInstance().checkLogin(true)) {
                    if (presenter != null) {
                        presenter.onContributeClick();
                    }
                }
                break;
            case R.id.tv_more:
                showMenuDialog();
                break;
            case R.id.btn_manage:
                if (!LoginController.getInstance().checkLogin(true)) {
                    if (presenter != null) {
                        presenter.onJoinClick();
                    }
                }
                break;
        }
    }

    /**
     * Runs on every start, so the presenter is started again after the user returns from a screen
     * opened here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        switchLoadingState(pos);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Unregisters the tab listener and destroys the presenter so that no later callbacks reach
     * this activity.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();

        if (tabs != null) {
            tabs.removeOnTabSelectedListener(this);
        }

        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Dismisses and drops the current tip dialog; showTipDialog calls it before building a new
     * one.
     */
    public void checkUserState() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * Order matters here: the views must be injected before any field is used, and the presenter
     * is created before the views are wired.
     */
    @Override
    protected void initContent(Bundle b) {
        super.initContent(b);
        View contentView = getLayoutInflater().inflate(R.layout.activity_family, null);
        setContentView(contentView);
        // Fills the @ViewInject fields from the inflated layout and binds clicks where bindClick
        // is true.
        ViewInjector.injectViewsToSuperclass(this, contentView, this);

        try {
            // The id stays 0 if the extra is missing or cannot be read.
            familyId = getIntent().getIntExtra("family_id", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        presenter = new FamilyHomePresenterImpl(this, this, familyId);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        appbarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener(this));
        dynamicRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        contributeRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        achievementRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        // The RecyclerViews inside the three refresh views are what the adapters and scroll
        // listener attach to.
        dynamicList = dynamicRefreshView.getRefreshableView();
        contributeList = contributeRefreshView.getRefreshableView();
        achievementList = achievementRefreshView.getRefreshableView();

        infoView = new FamilyInfoView(this);
        vp_container.setAdapter(new ViewListPagerAdapter(infoView));

        String[] titles = getResources().getStringArray(R.array.family_tab_menu);
        int fromIndex = 0;
        // A null string array yields no tabs instead of an exception.
        final int toIndex = titles == null ? 0 : titles.length;

        String title;
        for (int loop = fromIndex; loop < toIndex; loop++) {
            title = titles[loop];
            tabs.addTab(tabs.newTab().setText(title));
        }
        // The listener is registered only after the tabs are added, so selecting the first tab as
        // it is added does not reach onTabSelected. switchLoadingState(0) at the end applies it
        // instead.
        tabs.addOnTabSelectedListener(this);

        RecyclerHelper.setupLinearWithDivider(dynamicList, R.drawable.divider_line_drawable2);
        RecyclerHelper.setupLinearWithDivider(contributeList, R.drawable.divider_line_ebebeb_15);
        RecyclerHelper.setupLinearVertical(achievementList);

        // Only the dynamics list gets load-more scrolling.
        scrollListener = new LoadMoreScrollListener(this);
        dynamicList.addOnScrollListener(scrollListener);
        // A placeholder adapter until the presenter supplies one through setContributeAdapter.
        contributeList.setAdapter(new FamilyContributeAdapter());

        // Starts with the "join" label until showFamilyInfo computes the real state.
        setJoinState(-1);
        ((TipContentView) loading_view_2.getEmptyView()).showEmpty("\t\t\t\t" + getString(R.string.family_no_contribution_rank));
        // The failure view's retry goes to FamilyTipClickListener, not to onReload.
        TipContentView failureView = ((TipContentView) loading_view_2.getFailureView());
        failureView.showErrorWithRetry(getString(R.string.loaded_failed_click_to_retry));
        failureView.setOnTipViewHandler(new FamilyTipClickListener(this));
        loading_view_2.showContent();

        // The achievements layout gets its empty text and its default failure text, then shows the
        // empty state.
        updateLoadingTip(loading_layout_3, 4, 0, "\t\t\t\t" + getString(R.string.achievement_empty));
        updateLoadingTip(loading_layout_3, 2, 0, null);
        loading_layout_3.showEmpty();

        switchLoadingState(0);
    }

    /**
     * FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices are left unchanged.
     * Turning translucency on also requires the base class to allow it.
     */
    @Override
    public void setTranslucentStatusBar(boolean translucent) {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }

        if (translucent && !super.statusBarAllowed) {
            return;
        }

        final int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        int mask = translucent ? flag : 0;
        // Passing the flag as the mask sets or clears only that one flag and leaves the other
        // window flags untouched.
        getWindow().setFlags(mask, flag);
        StatusBarHelper sbHelper = new StatusBarHelper(this);
        sbHelper.setTintEnabled(translucent);
        statusBarHelper = sbHelper;

        if (translucent) {
            setStatusBarColor(sbHelper);
        }

        StatusBarHelper.StatusBarInsets insets = sbHelper.getInsets();
        // With translucency on, the menu row and the toolbar are pushed down by the status bar
        // height; for example, a 24-pixel inset gives a 24-pixel top padding and margin. With it
        // off, both go back to 0.
        int offsetSb = translucent ? insets.getTopInset(false) : 0;
        ll_menu.setPadding(0, offsetSb, 0, 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = offsetSb;
    }

    /**
     * Transparent, so the blurred header picture shows through the translucent status bar.
     */
    @Override
    protected int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void setContributeAdapter(RecyclerView.Adapter adapter) {
        contributeList.setAdapter(adapter);
    }

    /**
     * The title shows only when the app bar is fully collapsed; intermediate states keep its
     * current visibility.
     */
    @Override
    public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.State state) {
        if (state == AppBarStateChangeListener.State.EXPANDED) {
            //展开状态
            titleView.setVisibility(View.INVISIBLE);
        } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
            //折叠状态
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cast requires the presenter to be a FamilyHomePresenterImpl.
     */
    @Override
    public void onResult(FamilyHomePresenter presenter) {
        this.presenter = (FamilyHomePresenterImpl) presenter;
    }

    /**
     * The extra key must match the one read in initContent.
     */
    public static Intent newIntent(Context context, int familyId) {
        Intent intent = new Intent(context, FamilyActivity.class);
        intent.putExtra("family_id", familyId);
        return intent;
    }

    /**
     * A null info is ignored, so the last shown info stays on screen.
     */
    @Override
    public void showFamilyInfo(FamilyInfo familyInfo) {
        if (familyInfo == null) {
            return;
        }

        this.familyInfo = familyInfo;
        infoView.bindFamilyInfo(familyInfo);

        // Loads the family picture as a blurred, center-cropped 160 by 160 bitmap for the header
        // background, falling back to the default background on error.
        BitmapTypeRequest<String> requestBuilder = Glide.with(this).load(familyInfo.pic).asBitmap();
        requestBuilder.transform(new BlurTransformation(getActivityContext(), 10));
        requestBuilder.placeholder(R.drawable.user_info_content_bg);
        requestBuilder.error(R.drawable.user_info_content_bg);
        requestBuilder.centerCrop();
        requestBuilder.override(160, 160);
        // RESULT caches the transformed bitmap on disk, so the blur is not recomputed on later
        // loads.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.RESULT);
        requestBuilder.into(img_bg);

        // headerView is created in setDynamicAdapter, which must already have run.
        headerView.setFamilyInfo(familyInfo);

        // -1: not in family, 0: member, 1: creator, 2: manager other than the creator
        int joinState = -1;
        // For example, a member who can manage and whose uid equals the creator gets state 1, and
        // setJoinState then shows "manage".
        if (familyInfo.isInFamily()) {
            if (familyInfo.canManage()) {
                if (familyInfo.creater == AppConfig.getInstance().tokenInfo.uid) {
                    joinState = 1;
                } else {
                    joinState = 2;
                }
            } else {
                joinState = 0;
            }
        }

        setJoinState(joinState);
    }

    /**
     * Family types 1 and 2 get an options sheet; the join request entry appears only when joinType
     * is 1, and the blacklist entry only once info is loaded. Any other type opens the manage
     * screen directly.
     */
    @Override
    public void showJoinAction(int joinType, int familyType) {
        manageType = familyType;
        if (familyType == 1 || familyType == 2) {
            List<Integer> rIds = new ArrayList<>();

            if (joinType == 1) {
                rIds.add(R.string.family_menu_check_join_request);
            }
            rIds.add(R.string.family_menu_manage);
            rIds.add(R.string.family_menu_edit);

            if (familyInfo != null) {
                rIds.add(R.string.family_menu_back_list);
            }

            // This activity is the listener, so the choice arrives in onOptionSelected, keyed by
            // string resource id.
            BottomOptionsDialog.newInstance(rIds, true, this).show(getSupportFragmentManager(), "ManageOptionDialog");
        } else {
            ActivityStackManager.startTopActivity(FamilyManageActivity.createIntent(getActivityContext(), familyId, familyType));
        }
    }

    /**
     * Only a HeaderFooterAdapter gets the family header and the load-more footer; a footer click
     * goes to FamilyRefreshClickListener.
     */
    @Override
    public void setDynamicAdapter(RecyclerView.Adapter dynamicAdapter) {
        if (dynamicAdapter instanceof HeaderFooterAdapter) {
            HeaderFooterAdapter adapter = (HeaderFooterAdapter) dynamicAdapter;
            headerView = new FamilyDynamicHeaderView(this);
            adapter.setHeaderView(headerView);
            loadMoreView = new LoadMoreView(this);
            adapter.setFooterView(loadMoreView);
            loadMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loadMoreView.setOnClickListener(new FamilyRefreshClickListener(this));
        }
        dynamicList.setAdapter(dynamicAdapter);
    }

    /**
     * The id is the string resource id used to build the sheet in showJoinAction.
     */
    @Override
    public void onOptionSelected(int i, int id, String s) {
        switch (id) {
            case R.string.family_menu_manage:
                ActivityStackManager.startTopActivity(FamilyManageActivity.createIntent(getActivityContext(), familyId, manageType));
                break;
            case R.string.family_menu_check_join_request:
                // Type 0 is TYPE_REQUEST in FamilyApplyActivity, the only type for which that
                // screen loads anything.
                ActivityStackManager.startTopActivity(FamilyApplyActivity.newIntent(getActivityContext(),
                        0, familyId));
                break;
            case R.string.family_menu_back_list:
                if (familyInfo != null) {
                    BlackListActivity.launch(getActivityContext(), familyInfo.roomId);
                }
                break;
            case R.string.family_menu_edit:
                ActivityStackManager.startTopActivity(FamilyCreateActivity.newIntent(getActivityContext(),
                        1, familyId));
                break;
        }
    }

    // state: 2 failure, 3 loading, 4 empty, anything else shows the content
    private void updateLoadingLayout(LoadingLayout loadingLayout, int state) {
        if (state == 3) {
            loadingLayout.showLoading();
        } else if (state == 2) {
            loadingLayout.showFailure();
        } else if (state == 4) {
            loadingLayout.showEmpty();
        } else {
            loadingLayout.showContent();
        }
    }

    /**
     * State 4 sets the empty text; state 2 uses the given text with a retry prompt, or the default
     * load-failed view when the text is empty. Other states change nothing.
     */
    private void updateLoadingTip(LoadingLayout loadingLayout, int state, int tipResId, String tip) {
        if (state == 4) {
            TipContentView tipView = (TipContentView) loadingLayout.getEmptyView();
            tipView.showEmpty(tip);
        } else if (state == 2) {
            TipContentView tipView = (TipContentView) loadingLayout.getFailureView();
            if (!TextUtils.isEmpty(tip)) {
                tipView.showErrorWithRetry(tip);
            } else {
                tipView.showLoadFailed();
            }
        }
    }

    @Override
    public void onReload() {

    }

    /**
     * Forwards only scrolls of the dynamics list, the only list this listener is added to.
     */
    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        if (recyclerView == dynamicList && presenter != null) {
            presenter.loadMoreDynamics();
        }
    }

    /**
     * checkUserState always leaves messageDialog null, so a new dialog is built on every call and
     * its listeners are attached each time.
     */
    @Override
    public void showTipDialog(String message, String content) {
        checkUserState();
        if (messageDialog == null) {
            messageDialog = AlertDialog.newInstance(message, content, getString(R.string.ok), getString(R.string.cancel));
        }
        messageDialog.setCancelListener(new FamilyPopupDismissListener(this));
        messageDialog.setConfirmListener(new FamilyPopupConfirmListener(this));
        messageDialog.show(getSupportFragmentManager(), null);
    }
}
