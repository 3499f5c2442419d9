/*
 * Base for screens with a TabLayout over a ViewPager. initContent sets the layout from
 * getLayoutId, inflates a custom action bar into the top_view stub with a back listener, then
 * initTabs. initTabs asks the subclass for fragments and titles, builds a BaseTabsPagerAdapter,
 * keeps every page alive, links the tabs to the pager and adds a BaseTabsSelectedListener. The
 * back key is offered to each fragment first through interceptBack.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;

import com.fenvovan.R;
import com.fenvovan.fragments.BaseFragment;

/**
 * 包含TabLayout和ViewPager的基页面
 *
 */
public abstract class BaseTabsActivity extends BaseActivity {
    /**
     * Filled in initTabs right after createFragments and not passed to the adapter here.
     */
    String[] titles;
    private TabLayout tabLayout;
    private BaseFragment[] fragments;

    /**
     * 返回各tab页的fragment
     * @return
     */
    protected abstract BaseFragment[] createFragments();

    /**
     * 返回各tab页的标题
     * @return
     */
    protected abstract String[] getTabTitles();

    /**
     * 返回自定义的布局
     * @return
     */
    protected int getLayoutId() {
        // An overriding layout must still contain viewPager, tabLayout and the top_view stub,
        // since initContent and initTabs look them up by these ids.
        return R.layout.activity_base_tabs;
    }

    /**
     * tab被选中时回调
     * @param tab
     */
    protected void onTabSelected(TabLayout.Tab tab) {

    }

    /**
     * tab被再次选中时回调
     * @param tab
     */
    protected void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * tab取消选中时回调
     * @param tab
     */
    protected void onTabUnselected(TabLayout.Tab tab) {

    }

    private void initTabs() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        fragments = createFragments();
        titles = getTabTitles();

        BaseTabsPagerAdapter adapter = new BaseTabsPagerAdapter(this, getSupportFragmentManager(), fragments);

        viewPager.setAdapter(adapter);
        // The limit equals the fragment count so every page stays created; with 3 fragments, all 3
        // stay alive whichever tab is shown.
        viewPager.setOffscreenPageLimit(fragments.length);
        // The adapter is set before linking so the tabs can be built from its pages.
        tabLayout.setupWithViewPager(viewPager);
        BaseTabsSelectedListener listener = new BaseTabsSelectedListener(this);
        tabLayout.addOnTabSelectedListener(listener);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(getLayoutId());
        ViewStub topView = (ViewStub) findView(R.id.top_view);
        setupCustomActionBar(topView);
        initTabs();
    }

    @Override
    public boolean interceptBack() {
        // Fragments are asked in array order and the first that returns true consumes the back
        // key; null fragments mean initTabs has not run.
        if (fragments != null) {
            for (BaseFragment fragment : fragments) {
                if (fragment.shouldHandleBack()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The stub can be inflated only once; BaseActivity.onCreate later looks up action_back after
     * initContent returns, and if it finds this button its BackClickListener replaces the listener
     * set here.
     */
    protected void setupCustomActionBar(ViewStub topView) {
        topView.setLayoutResource(R.layout.custom_actionbar);
        View actionBarCtrl = topView.inflate();
        View backBtn = actionBarCtrl.findViewById(R.id.action_back);
        backBtn.setOnClickListener(new BaseTabsBackClickListener(this));
    }

}
