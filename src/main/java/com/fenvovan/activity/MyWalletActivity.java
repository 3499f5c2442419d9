/*
 * Shows the user's gold and diamond balances, with two WalletRecordFragment pages in a tabbed
 * ViewPager. The balance is first drawn from cached user info, or as zeros when none is cached.
 * The activity then registers on the default EventBus and asks UserInfoManager to refresh. Event
 * 1019 redraws the balance from the cached info, and event 2110 carries new counts and also
 * refreshes both record pages. The EventBus registration is undone in releaseResources.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.fragments.WalletRecordFragment;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.Navigator;
import com.utils.ViewInject;
import com.utils.ViewInjector;

import de.greenrobot.event.EventBus;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by ViewInjector.injectViewsToSuperclass in initContent, and null before that call.
     */
    @ViewInject(id = R.id.tabs)
    private TabLayout tabs;
    @ViewInject(id = R.id.vp_container)
    private ViewPager vp_container;
    private View rootView;
    private WalletRecordFragment recordFragmentOne;
    private WalletRecordFragment recordFragmentTwo;

    @Override
    protected void initContent(Bundle bundle) {
        super.initContent(bundle);
        View root = LayoutInflater.from(getActivityContext()).inflate(R.layout.activity_my_wallet, null);
        setContentView(root);
        // This must run before tabs or vp_container are used below.
        ViewInjector.injectViewsToSuperclass(this, root, this);
        showTitle(R.string.wallet);
        TextView btnExchange = findViewTyped(R.id.action_right);
        btnExchange.setOnClickListener(this);
        btnExchange.setVisibility(View.VISIBLE);
        btnExchange.setText(R.string.wallet_recharge);
        recordFragmentOne = WalletRecordFragment.newInstance(3);
        recordFragmentTwo = WalletRecordFragment.newInstance(2);
        String[] titles = getResources().getStringArray(R.array.wallet_menus);
        // The pages are ordered as type 2 then type 3, matched to the wallet_menus titles by
        // index.
        final WalletPagerAdapter adapter = new WalletPagerAdapter(this, getSupportFragmentManager(), new Fragment[]{recordFragmentTwo, recordFragmentOne}, titles);
        vp_container.setAdapter(adapter);
        tabs.setupWithViewPager(vp_container);
        // This must be set before showBalance runs, because it looks its views up through
        // rootView.
        rootView = root;
        rootView.findViewById(R.id.tv_gold_help).setOnClickListener(this);
        rootView.findViewById(R.id.tv_diamond_help).setOnClickListener(this);

        UserInfo info = UserInfoManager.getInstance().getMyInfo();
        if (info != null) {
            showBalance(info.bean, info.point);
        } else {
            showBalance(0, 0);
        }
        // Registering before the refresh call lets an event posted as a result of that refresh
        // reach this activity.
        EventBus.getDefault().register(this);
        UserInfoManager.getInstance().refreshMyInfo();
    }


    private void showTitle(int resId) {
        TextView titleView = (TextView) findViewById(R.id.action_title);
        titleView.setText(resId);
    }

    /**
     * gold fills tv_gold and diamond fills tv_diamond, each through its format string.
     */
    public void showBalance(int gold, int diamond) {
        ((TextView) rootView.findViewById(R.id.tv_gold)).setText(getString(R.string.gold_format, gold));
        ((TextView) rootView.findViewById(R.id.tv_diamond)).setText(getString(R.string.diamond_format, diamond));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_right:
            // The right action button and the diamond help both open the recharge page.
            case R.id.tv_diamond_help:// 显示充值页面
                showRechargePage();
                break;
            case R.id.tv_gold_help:
                // Opens a help web page for a result, with request code 16.
                Navigator.openWebViewForResult(getString(R.string.gold_give_help_title), "http://help.example/app/bundle2/", 16);
                break;
        }
    }

    public void onEventMainThread(EventMessage3 event) {
        switch (event.type) {
            case 2110:
                // data must have the form "gold,diamond"; for example, "120,35" shows 120 gold and
                // 35 diamonds. Fewer than two parts, or parts that are not numbers, throw an
                // exception.
                String[] counts = event.data.toString().split(",");
                showBalance(Integer.parseInt(counts[0]), Integer.parseInt(counts[1]));
                // 通知刷新账单
                recordFragmentOne.refresh();
                recordFragmentTwo.refresh();
                break;
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventMessage event) {
        switch (event.type) {
            case 1019:
                // Redraws from the cached info, and does nothing while that info is null.
                UserInfo info = UserInfoManager.getInstance().getMyInfo();
                if (info != null) {
                    showBalance(info.bean, info.point);
                }
                break;
        }
    }
}
