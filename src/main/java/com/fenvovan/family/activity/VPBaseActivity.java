/*
 * Abstract base for screens with an action bar above a tabbed ViewPager. initContent builds the
 * action bar through createActionBar and puts it first in the container. It then asks getTabTitles
 * for the tabs and createPage for one fragment per title, keeping them all in pages. Subclasses
 * can override the title, the right-button text and visibility, tab visibility and the page
 * callbacks. The defaults show no right button and a visible tab bar.
 */
package com.fenvovan.family.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

public abstract class VPBaseActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TabLayout tabLayout;
    protected ViewPager viewPager;
    protected LinearLayout containerLayout;
    protected Fragment[] pages;
    protected TextView rightTextView;

    protected View createActionBar(ViewGroup groupView) {
        View actionBar = getLayoutInflater().inflate(R.layout.custom_actionbar2, groupView, false);
        TextView titleView = (TextView) actionBar.findViewById(R.id.action_title);
        String titleText = getTitleText();
        // A null or empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        // The right button appears only when checkUserState returns true, which the default does
        // not. rightTextView stays null otherwise.
        if (checkUserState()) {
            rightTextView = (TextView) actionBar.findViewById(R.id.action_right);
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setOnClickListener(new ActivityClickListener(this));
            if (!TextUtils.isEmpty(getRightText())) {
                rightTextView.setText(getRightText());
            }
        }
        return actionBar;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_rank_base);
        containerLayout = (LinearLayout) findViewById(R.id.ll_base);
        View actionBar = createActionBar(containerLayout);
        containerLayout.addView(actionBar, 0);
        tabLayout = (TabLayout) findView(R.id.tabs);
        viewPager = (ViewPager) findView(R.id.vp_container);
        String[] titles = getTabTitles();
        // Null titles count as zero tabs: no pages or adapter are created and pages stays null.
        int count = titles == null ? 0 : titles.length;
        if (count > 0) {
            // A limit equal to the tab count keeps every page alive while the user switches tabs.
            viewPager.setOffscreenPageLimit(count);
            pages = new Fragment[count];
            for (int i = 0; i < count; i++) {
                pages[i] = createPage(i);
            }
            viewPager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager(), pages, titles));
            tabLayout.setupWithViewPager(viewPager);
            viewPager.addOnPageChangeListener(this);
            // Called directly because the listener is not told about the page shown at start, so
            // subclasses get the same callback for tab 0.
            onPageSelected(0);
        }
        // This runs even with no tabs, so the tab bar's visibility always follows
        // isTabLayoutVisible.
        tabLayout.setVisibility(isTabLayoutVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    @Override
    public void onClick(View view) {

    }

    protected String getTitleText() {
        return null;
    }

    protected String getRightText() {
        return null;
    }

    protected abstract String[] getTabTitles();

    protected boolean isTabLayoutVisible() {
        return true;
    }

    protected void onHeaderReady(View headerView) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    protected abstract Fragment createPage(int index);

    protected boolean checkUserState() {
        // 是否显示右侧按钮
        return false;
    }
}
