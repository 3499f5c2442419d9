/*
 * Shows the gift rank as two pages of GiftRankFragment (created with 2 and 1) under a two-button
 * radio tab bar with an indicator row. Checking a tab shows its indicator and moves the ViewPager,
 * and swiping a page checks the matching tab. The starting tab comes from the "index" extra,
 * default 0.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.FragmentTabAdapter;
import com.fenvovan.fragments.GiftRankFragment;

public class GiftRankActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private LinearLayout indicatorLayout;
    private RadioGroup tabGroup;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_gift_rank);
        Intent intent = getIntent();
        int index = 0;
        if (intent != null) {
            index = intent.getIntExtra("index", 0);
        }

        ((TextView) findViewTyped(R.id.action_title)).setText(getString(R.string.gift_rank_list));

        indicatorLayout = (LinearLayout) findViewTyped(R.id.ll_indicator);
        tabGroup = (RadioGroup) findViewTyped(R.id.rg_base);
        tabGroup.setOnCheckedChangeListener(this);

        viewPager = (ViewPager) findViewTyped(R.id.vp_container);
        // The page order is fixed: the fragment built with 2 is page 0 and the one built with 1 is
        // page 1.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),
                GiftRankFragment.newInstance(2),
                GiftRankFragment.newInstance(1));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        ((RadioButton) tabGroup.getChildAt(index)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int buttonId) {
        // rbtn_one maps to page 0; any other checked id maps to page 1.
        int index = buttonId == R.id.rbtn_one ? 0 : 1;
        // Every indicator is hidden, and only the one at the chosen index is made visible again.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setVisibility(View.INVISIBLE);
            if (i == index) {
                indicatorLayout.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
