/*
 * Header for a discover screen that inflates its layout and wires four areas. These are a row of
 * menu children, an "all"/"family" tab pair with indicators, search and rank-all buttons, and a
 * rank grid. initViews finds every view and selects tab 0. Tab clicks update selection state and
 * notify an OnMenuClickListener. The rank grid stays hidden behind a loading view until
 * setDataSource hands it a list, which is then rendered through rankDataSource.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.controller.LoginController;
import com.fenvovan.family.activity.FamilyRankActivity;
import com.fenvovan.family.model.FamilyInfo;
import com.fenvovan.family.utils.RankItemLayout;
import com.fenvovan.ktv.KtvRoomSearchActivity;
import com.fenvovan.util.CommonUtils;
import com.utils.FinityItemLayout;

import java.util.List;

public class DiscoverHeaderView extends LinearLayout implements View.OnClickListener {

    private TextView allTab;
    private TextView familyTab;
    private View indicatorAll;
    private View indicatorFamily;
    private int position;
    OnMenuClickListener menuClickListener;

    boolean autoHandleClick = true;

    private View feedMark;
    public int getPosition() {
        return position;
    }


    private FinityItemLayout rankLayout;
    private View loadingView;

    private View roomListSwitcher;
    /**
     * Its initializer runs before the constructor body, so initViews already sees true here.
     */
    private boolean showRoomListSwitcher = true;

    private int columnCount = 4;
    /**
     * Created during field initialization, so it exists before initViews or setDataSource can use
     * it.
     */
    private RankItemLayout<FamilyInfo> rankDataSource = new RankItemLayout<FamilyInfo>(new DiscoverHeaderFamilyAdapter(this));

    public DiscoverHeaderView(Context context) {
        super(context);
        initViews();
    }

    public DiscoverHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.item_discover_header, this);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        roomListSwitcher = findViewById(R.id.ll_room_list_switcher);
        // Applies the default; setShowRoomListSwitcher changes it later on the same view.
        roomListSwitcher.setVisibility(showRoomListSwitcher ? View.VISIBLE : View.GONE);

        LinearLayout ll_menus = (LinearLayout) findViewById(R.id.ll_menu);
        int childCount = ll_menus.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = ll_menus.getChildAt(i);
            // Each menu child's id and tag are replaced by its index 0..n-1, so the click listener
            // can recover the position from either.
            child.setId(i);
            child.setTag(i);
            child.setClickable(true);
            child.setOnClickListener(new DiscoverHeaderClickListener(this));
        }
        allTab = (TextView) findViewById(R.id.tv_room_with_all);
        allTab.setTag(0);
        allTab.setOnClickListener(this);
        familyTab = (TextView) findViewById(R.id.tv_room_with_family);
        familyTab.setTag(1);
        familyTab.setOnClickListener(this);
        indicatorAll = findViewById(R.id.indicator1);
        indicatorFamily = findViewById(R.id.indicator2);
        // Must run after the tabs and indicators are found, because selectTab dereferences all
        // four.
        selectTab(0);

        feedMark = findViewById(R.id.feed_mark_iv);

        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.tv_rank_all).setOnClickListener(this);

        int spacing = CommonUtils.dpToPx(getContext(), 12.0F);
        rankLayout = (FinityItemLayout) findViewById(R.id.rank_layout);
        rankLayout.setVisibility(GONE);
        rankLayout.setChildCount(columnCount);
        rankLayout.setSpacing(spacing);
        // Screen width minus 10 dp on each side and the gaps between columns, split four ways. At
        // density 3 on a 1080 px screen: (1080 - 60 - 3 * 36) / 4 = 228 px.
        int itemWidth = (int) ((displayMetrics.widthPixels - CommonUtils.dpToPx(getContext(), 10.0F)*2 - spacing * (columnCount - 1)) / 4f);
        rankLayout.setItemWidth(itemWidth);

        loadingView = findViewById(R.id.view_content_loading);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Only 0 and 1 change the views; any other value is stored but leaves the indicators and
     * enabled states as they were. The selected tab is disabled, so a disabled view fires no click
     * and tapping it again does nothing.
     */
    public void selectTab(int position) {
        this.position = position;
        if(position == 0){
            indicatorAll.setVisibility(View.VISIBLE);
            indicatorFamily.setVisibility(View.INVISIBLE);
            allTab.setEnabled(false);
            familyTab.setEnabled(true);
        }else if(position == 1){
            indicatorFamily.setVisibility(View.VISIBLE);
            indicatorAll.setVisibility(View.INVISIBLE);
            allTab.setEnabled(true);
            familyTab.setEnabled(false);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case  R.id.tv_room_with_all:
            case R.id.tv_room_with_family:
				// The tag is the Integer 0 or 1 set in initViews and is unboxed here.
				int pos = (int) view.getTag();
				this.selectTab(pos);
				if(menuClickListener!=null){
					menuClickListener.onMenuItemClick(view, pos);
				}
                break;
            case R.id.search:
                // Search opens only when checkLogin(true) returns false.
                if (!LoginController.getInstance().checkLogin(true))
                    ActivityStackManager.startTopActivityOfClass(KtvRoomSearchActivity.class);
                break;
            case R.id.tv_rank_all:
                Intent intent = new Intent(getContext(), FamilyRankActivity.class);
                ActivityStackManager.startTopActivity(intent);
                break;
        }
    }

    /**
     * The shown code calls onMenuItemClick from the two tabs, passing 0 or 1.
     */
    public static interface OnMenuClickListener{
        public void onMenuItemClick(View menuView, int pos);
		public void onMenuItemLongClick(View menuView, int pos);
    }

    public void setDataSource(List dataSource) {
        // Hides the loading placeholder and reveals the grid before filling it, so an empty list
        // still replaces the loading view.
        loadingView.setVisibility(View.GONE);
        rankLayout.setVisibility(View.VISIBLE);
        rankLayout.setDataSource(false, dataSource, rankDataSource);
    }

    public void setFeedViewVisible(int visible) {
        this.feedMark.setVisibility(visible);
    }

    public void setOnAutoHandleClick(boolean autoHandle){
        this.autoHandleClick = autoHandle;
    }

    public void setOnMenuClickListener(OnMenuClickListener clickListener) {
        this.menuClickListener = clickListener;
    }

    public void setShowRoomListSwitcher(boolean showRoomListSwitcher) {
        this.showRoomListSwitcher = showRoomListSwitcher;
        this.roomListSwitcher.setVisibility(this.showRoomListSwitcher ? View.VISIBLE : View.GONE);
    }
}
