/*
 * Shows song rankings in three tabs: yesterday, today and the year. It first starts repository
 * loads for today's and yesterday's dates, then builds the pager and opens the today tab. When a
 * load finishes, its callback hides the loading view and refreshes every fragment that implements
 * Refreshable. Reselecting a tab refreshes only that tab's fragment. Dates are formatted as
 * "yyyy-MM-dd".
 */
package com.fenvovan.song.rank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvovan.databinding.SongRankBinding;

import cn.finalteam.toolsfinal.DateUtils;

import android.support.design.widget.TabLayout;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

import com.fenvovan.adapter.FragmentTabAdapter;

import java.util.Date;

import com.fenvovan.fragments.BaseFragment;

import com.fenvovan.util.Navigator;
import com.fenvovan.util.Refreshable;

public class SongRankActivity extends BaseActivity {

    protected int getLayoutId() {
        // The layout id is unused: initContent inflates SongRankBinding and sets its root as the
        // content view itself.
        return 0;
    }

    private SongRankBinding binding;
    private String[] pageTitles;
    private BaseFragment[] fragments;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        statusBarAllowed = false;
        super.initContent(savedInstanceState);
        final String dateToday = DateUtils.format(new Date(), "yyyy-MM-dd");
        // The day before the current date, in the same format as dateToday, so both can be used as
        // repository keys.
        final String dateYesterday = DateUtils.format(DateUtils.addDate(new Date(), -1), "yyyy-MM-dd");
        binding = SongRankBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleView.setText(R.string.song_rank);
        binding.rulesButton.setOnClickListener(v -> {
            Navigator.openWebView(getString(R.string.rank_rules), "https://www.karaoke-app.example/app/rules/songMainRank.html");
        });
        // Both loads share one loading view. Each load shows it on start and hides it when it
        // completes.
        loadRankData(dateToday);
        loadRankData(dateYesterday);
        pageTitles = new String[3];
        pageTitles[0] = getString(R.string.rank_song_yesterday);
        pageTitles[1] = getString(R.string.rank_song_today);
        pageTitles[2] = getString(R.string.rank_song_year);
        fragments = new BaseFragment[3];
        // The yesterday and today pages are both rank pages with the "today" type and
        // differ only in the date they get. Their order must match pageTitles.
        fragments[0] = SongRankFragment.newInstance(true, "today", dateYesterday);
        fragments[1] = SongRankFragment.newInstance(true, "today", dateToday);
        fragments[2] = SongRankFragment.newInstance(true, "year", dateToday);
        binding.viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments) {
            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles[position];
            }
        });
        binding.viewPager.setOffscreenPageLimit(fragments.length);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                final BaseFragment fragment = fragments[tab.getPosition()];
                if (fragment instanceof Refreshable) {
                    ((Refreshable) fragment).refresh();
                }
            }
        });
        // Index 1 is the today page, so it is shown first even though yesterday is the leftmost
        // tab.
        binding.viewPager.setCurrentItem(1);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SongRankActivity.class));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadRankData(final String date) {
        binding.loadingView.setVisibility(View.VISIBLE);
        // The completion callback refreshes all Refreshable pages, not only the one for this date,
        // so each page re-reads whatever the repository holds.
        RankRepository.shared.load(date, true, new Runnable() {
            @Override
            public void run() {
                binding.loadingView.setVisibility(View.GONE);
                for (final BaseFragment fragment : fragments) {
                    if (fragment instanceof Refreshable) {
                        ((Refreshable) fragment).refresh();
                    }
                }
            }
        });
    }
}
