/*
 * Screen that shows one user's badges in a grid. launch puts the badge tag and user id into the
 * Intent. getTitleText reads the tag, which also stores it for the request, and loadData
 * builds the grid and starts loadBadges. On success the badges are sorted by sortValue from high
 * to low and handed to the adapter. A failed request or a null list shows the failed state, and a
 * retry calls loadBadges again.
 */
package com.fenvovan.personalspace;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import android.support.v7.widget.RecyclerView;

import com.base.okhttp.BaseRequest;
import com.base.util.GSONUtil;
import com.fenvovan.R;
import com.fenvovan.activity.LoadingListActivity;
import com.fenvovan.model.BadgeInfo;
import com.fenvovan.model.BadgeListResponse;

import java.util.Collections;
import java.util.List;

import com.fenvovan.api.AccountApi;

import com.utils.RecyclerHelper;
import com.fenvovan.util.ToastUtil;

import com.fenvovan.util.DensityUtils;

public class BadgeListActivity extends LoadingListActivity {
    /**
     * The grid spacing in dp; setupContent converts it to pixels.
     */
    public static int spacingDp = 4;
    /**
     * The number of columns in the badge grid.
     */
    private static final int columnCount = 3;
    private RecyclerView recyclerView;
    private BadgeAdapter adapter;
    private int userId;
    private String badgeTag;

    public static void launch(Activity activity, String badgeTag, int userId) {
        Intent intent = new Intent(activity, BadgeListActivity.class);
        intent.putExtra("badge_tag", badgeTag);
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        // This also stores badgeTag for loadBadges, so the request depends on this method having
        // run first.
        badgeTag = getIntent().getStringExtra("badge_tag");
        if ("ACTIVITY".equals(badgeTag)) {
            return getString(R.string.my_medal_activity);
        } else if ("HONOR".equals(badgeTag)) {
            return getString(R.string.my_medal_honer);
        } else {
            // Any tag other than HONOR, including null, gets the activity title.
            return getString(R.string.my_medal_activity);
        }
    }

    @Override
    protected View createHeaderView() {
        recyclerView = new RecyclerView(this);
        return recyclerView;
    }

    @Override
    protected void loadData() {
        // Set to -1 when the Intent has no user_id extra.
        userId = getIntent().getIntExtra("user_id", -1);
        // Sets a three-column grid; the 4 dp spacing is changed to pixels for the screen's
        // density.
        RecyclerHelper.setupGridWithSpacing(recyclerView, columnCount, DensityUtils.dp2px(this, spacingDp));
        adapter = new BadgeAdapter(true);
        recyclerView.setAdapter(adapter);
        loadBadges();
    }

    @Override
    protected void onTipButtonClicked(View view) {
        loadBadges();
    }

    private void loadBadges() {
        AccountApi.getBadgeList(badgeTag, userId, new BaseRequest.DefaultRequestCallback() {
            @Override
            public void onError(int status, String error) {
                super.onError(status, error);
                // Shows the failed state, from which onTipButtonClicked can run loadBadges again.
                BadgeListActivity.this.checkUserState();
                ToastUtil.show(error);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                BadgeListResponse response = GSONUtil.fromJsonOfClass(content, BadgeListResponse.class);
                List<BadgeInfo> badges = response.badges;
                // A missing list counts as a failure, but an empty list still shows the content
                // view.
                if (badges != null) {
                    // newest / highest value first
                    Collections.sort(badges, (o1, o2) -> {
                        if (o1.sortValue > o2.sortValue) {
                            return -1;
                        } else if (o1.sortValue == o2.sortValue) {
                            return 0;
                        } else {
                            return 1;
                        }
                    });
                    adapter.setData(response.badges);
                    BadgeListActivity.this.showContent();
                } else {
                    BadgeListActivity.this.checkUserState();
                }
            }
        });
    }
}
