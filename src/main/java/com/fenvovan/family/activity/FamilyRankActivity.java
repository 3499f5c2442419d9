/*
 * Tabbed family ranking screen: each tab is a FamilyRankFragment whose rank type comes from
 * mapRankType, and the header's right text is the family-create label.
 */
package com.fenvovan.family.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.controller.LoginController;

/**
 * 排行榜
 */

public class FamilyRankActivity extends VPBaseActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.family_rank);
    }

    @Override
    protected String getRightText() {
        return getString(R.string.family_create);
    }

    @Override
    protected String[] getTabTitles() {
        return getResources().getStringArray(R.array.family_rank_menu);
    }

    @Override
    protected void onHeaderReady(View view) {
        LoginController controller = LoginController.getInstance();
        if (!controller.checkLogin(true)) {
            ActivityStackManager.startTopActivity(FamilyCreateActivity.newIntent(view.getContext(), 0, -1));
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
    }

    @Override
    protected Fragment createPage(int index) {
        return FamilyRankFragment.newInstance(mapRankType(index));
    }

    private int mapRankType(int index) {
        // Maps tab index to rank type: 0 gives 2, 1 gives 3, and any other index, such as 2, gives
        // 1.
        return index == 0 ? 2 : (index == 1 ? 3: 1);
    }

    @Override
    protected boolean checkUserState() {
        // Always reports true for this screen.
        return true;
    }
}
