/*
 * Shows the signed-in user's gold and diamond balances above two tabbed record lists, and keeps
 * those numbers current. On create it inflates and injects the layout, builds the tabs and shows
 * cached balances (or zeros). It then registers on the event bus and asks UserManager to refresh
 * the user info, so later balance changes arrive as main-thread events. Registration in create is
 * paired with unregistration in destroy.
 */
package com.fenvovan.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import android.support.design.widget.TabLayout;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.model.UserInfo;
import com.utils.ViewInject;

import com.fenvovan.adapter.FragmentTabAdapter;

import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage3;

import com.fenvovan.util.UserManager;

import de.greenrobot.event.EventBus;

import com.fenvovan.fragments.WalletRecordFragment;

import com.fenvovan.api.WebUrls;

import com.fenvovan.util.Navigator;

import com.utils.ViewInjector;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.vp_container)
    private ViewPager vp_container;
    @ViewInject(id = R.id.tabs)
    private TabLayout tabs;

    /**
     * Root of the inflated layout. showBalance finds the balance TextViews through it, so it must
     * be assigned before the first showBalance call; that happens here before the cached balances
     * are shown.
     */
    private View contentView;
    /**
     * Both record fragments are kept so the balance-change event can refresh their lists.
     */
    private WalletRecordFragment diamondFragment;
    private WalletRecordFragment goldFragment;

    private void setTitleText(int textRes) {
        ((TextView)findViewById(R.id.action_title)).setText(textRes);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        View view = LayoutInflater.from(getActivityContext()).inflate(
                R.layout.activity_my_wallet, null);
        setContentView(view);
        ViewInjector.injectViewsToSuperclass(this, view, this);

        setTitleText(R.string.wallet);
        TextView actionTextView = (TextView)findViewById(R.id.action_right);
        actionTextView.setOnClickListener(this);
        actionTextView.setVisibility(View.VISIBLE);
        actionTextView.setText(R.string.wallet_recharge);

        diamondFragment = WalletRecordFragment.newInstance(3);
        goldFragment = WalletRecordFragment.newInstance(2);

        // Titles are matched to pages by position. The adapter order is gold then diamond, so the
        // wallet_menus array must list its entries in that same order.
        final String[] titles = getResources().getStringArray(R.array.wallet_menus);
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), new Fragment[]{
                goldFragment, diamondFragment
        }) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        vp_container.setAdapter(adapter);
        // The tab labels come from the adapter's getPageTitle override.
        tabs.setupWithViewPager(vp_container);

        contentView = view;

        contentView.findViewById(R.id.tv_gold_help).setOnClickListener(this);
        contentView.findViewById(R.id.tv_diamond_help).setOnClickListener(this);


        // With no cached user yet, both balances show 0 until an update event arrives.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if(userInfo != null)
            showBalance(userInfo.bean, userInfo.point);
        else
            showBalance(0, 0);
        // Registering before requesting the refresh lets an update posted in response to that
        // request reach this activity.
        EventBus.getDefault().register(this);
        UserManager.getInstance().requestUserInfo();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Pairs with the registration in initContent, so the bus stops delivering to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    public void showBalance(int coin, int diamond) {
        ((TextView)contentView.findViewById(R.id.tv_gold)).setText(String.valueOf(coin));
        ((TextView)contentView.findViewById(R.id.tv_diamond)).setText(String.valueOf(diamond));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The recharge action and the diamond help link fall through to the same branch.
            case R.id.action_right:
            case R.id.tv_diamond_help:
                showRechargePage();
                break;
            case R.id.tv_gold_help:
                Navigator.openWebViewForResult(getString(R.string.gold_give_help_title), WebUrls.GOLD_HELP, 16);
                break;
        }
    }

    // EventPoster posts the new balances (type 2110) on this bus as an EventMessage3.
    public void onEventMainThread(EventMessage3 event) {
        int type = event.type;
        // Only events of type 2110 carry balances; every other type is ignored.
        if (type != 2110) {
            return;
        }
        // The payload is read as "gold,diamond". For example "120,35" shows 120 gold and 35
        // diamonds. A payload with no comma, or with a non-numeric part, throws from the array
        // index or from parseInt.
        String message = event.data.toString();
        String[] a = message.split(",");
        showBalance(Integer.parseInt(a[0]), Integer.parseInt(a[1]));
        diamondFragment.refresh();
        goldFragment.refresh();
    }

    public void onEventMainThread(EventMessage event) {
        // Only type 1019 re-reads the cached user. If that user is null, the balances already
        // shown stay as they are.
        if (event.type == 1019) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if(userInfo != null)
                showBalance(userInfo.bean, userInfo.point);
        }
    }
}
