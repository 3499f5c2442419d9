/*
 * Shows a room's singer ranking in three tabs (room, all, year) and lets the user switch between
 * today's list and yesterday's. loadRank stores the chosen date in selectedDate and fetches the
 * rank for roomId and that date. On success it caches the parsed result in RankData.resultCache
 * under that date, then asks every RefreshablePage fragment to refresh with selectedDate. The
 * fragments are built with todayDate at start. The date switch button is hidden while a request
 * runs and shown again on success or error, so it can start only one switch at a time.
 */
package com.fenvovan.ktv.rank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvovan.databinding.KtvRoomRankBinding;

import cn.finalteam.toolsfinal.DateUtils;

import com.base.okhttp.BaseRequest;
import com.base.util.GSONUtil;
import android.support.design.widget.TabLayout;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

import com.fenvovan.adapter.FragmentTabAdapter;

import com.fenvovan.api.AccountApi;

import java.util.Date;

import com.fenvovan.fragments.BaseFragment;

import com.fenvovan.util.Navigator;

import com.fenvovan.util.ToastUtil;

public class KtvRoomRankActivity extends BaseActivity{

    /**
     * Read from the "roomId" extra that start puts in the intent; it is 0 when the extra is
     * missing.
     */
    private int roomId;

    private KtvRoomRankBinding binding;
    private BaseFragment[] pages;
    private String[] pageTitles;

    /**
     * Formatted once in initContent as yyyy-MM-dd, so an activity left open past midnight still
     * treats the earlier day as today.
     */
    private String todayDate;
    /**
     * Set at the start of loadRank, before the response arrives, so it can name a date whose data
     * has not loaded yet.
     */
    private String selectedDate;

    public static void start(Activity context, int roomId) {
        Intent intent = new Intent(context, KtvRoomRankActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle state) {
        // The content view is set below from the binding.
        super.initContent(state);
        roomId = getIntent().getIntExtra("roomId", 0);

        todayDate = DateUtils.format(new Date(), "yyyy-MM-dd");

        setContentView((binding = KtvRoomRankBinding.inflate(getLayoutInflater())).getRoot());

        binding.titleText.setText(R.string.ktv_singer_rank);
        binding.ruleButton.setOnClickListener(v-> {
            Navigator.openWebView(getString(R.string.rank_rules), "https://www.karaoke-app.example/app/rules/roomMainRank.html");
        });

        binding.dateSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays hidden until the loadRank callback shows it again, which blocks repeated
                // taps during a request.
                binding.dateSwitchButton.setVisibility(View.GONE);
                // Toggles the date: if the current date is today, it loads today minus one day;
                // otherwise it goes back to todayDate.
                if (todayDate.equals(selectedDate)) {
                    Date date = DateUtils.addDate(new Date(), -1);
                    String dateStr = DateUtils.format(date);
                    loadRank(dateStr);
                } else {
                    loadRank(todayDate);
                }
            }
        });

        pageTitles = new String[3];
        pageTitles[0] = getString(R.string.ktv_singer_rank_room);
        pageTitles[1] = getString(R.string.ktv_singer_rank_all);
        pageTitles[2] = getString(R.string.ktv_singer_rank_year);

        pages = new BaseFragment[3];
        pages[0] = RoomRankFragment.newInstance(true, "room", todayDate);
        pages[1] = RoomRankFragment.newInstance(true, "all", todayDate);
        pages[2] = RoomRankFragment.newInstance(true, "year", todayDate);

        binding.viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), pages) {
            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles[position];
            }
        });

        // Keeping all three pages alive lets the refresh loop in loadRank reach every fragment,
        // not just the visible one.
        binding.viewPager.setOffscreenPageLimit(pages.length);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow the order of pageTitles: 0 is room, 1 is all, 2 is year. Only
                // the background and the top image change.
                switch (tab.getPosition()) {
                    case 0:
                        binding.getRoot().setBackgroundResource(R.drawable.bg_ktv_singer_rank_room_bg);
                        binding.topImage.setImageResource(R.drawable.bg_singer_rank_top);
                        break;
                    case 1:
                        binding.getRoot().setBackgroundResource(R.drawable.bg_ktv_singer_rank);
                        binding.topImage.setImageResource(R.drawable.bg_singer_rank_top_king);
                        break;
                    case 2:
                        binding.getRoot().setBackgroundResource(R.drawable.bg_ktv_singer_rank);
                        binding.topImage.setImageResource(R.drawable.bg_singer_rank_top);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the current tab again refreshes that page for selectedDate without a new
                // request.
                BaseFragment fragment = pages[tab.getPosition()];
                if (fragment instanceof RefreshablePage) {
                    ((RefreshablePage) fragment).refresh(selectedDate);
                }
            }
        });

        // Loads today's rank first; its success callback refreshes every page.
        loadRank(todayDate);
    }

    /**
     * 加载排行榜
     * @param date
     */
    private void loadRank(String date) {
        // Recorded before the request, so the reselect handler and the refresh loop both use this
        // date.
        final String previousDate = selectedDate;
        selectedDate = date;

        binding.loadingView.setVisibility(View.VISIBLE);
        AccountApi.loadRoomRank(roomId, date, new BaseRequest.DefaultRequestCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                if (previousDate != null)
                    selectedDate = previousDate;
                ToastUtil.show(msg);
                binding.dateSwitchButton.setVisibility(View.VISIBLE);
                binding.loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                binding.dateSwitchButton.setVisibility(View.VISIBLE);
                binding.loadingView.setVisibility(View.GONE);

                // Cached under the requested date string, which is the same value later passed to
                // refresh while no newer loadRank has run.
                RankData.RankResult rankResut = GSONUtil.fromJsonOfClass(result, RankData.RankResult.class);
                RankData.resultCache.put(date, rankResut);

                // The icon shows the date the next tap switches to: yesterday after today's list
                // has loaded, today otherwise.
                if (todayDate.equals(date))
                    binding.dateSwitchButton.setImageResource(R.drawable.ic_ktv_rank_yestoday);
                else
                    binding.dateSwitchButton.setImageResource(R.drawable.ic_ktv_rank_today);

                // A non-null result with no items moves the pager to tab 1; a null result leaves
                // the current tab as it is.
                if (rankResut != null)
                    if (rankResut.items == null || rankResut.items.isEmpty()) {
                        binding.viewPager.setCurrentItem(1);
                    }

                // Passes selectedDate, not the captured date. If another loadRank started
                // meanwhile, the pages get the newer date.
                for (BaseFragment fragment : pages) {
                    if (fragment instanceof RefreshablePage) {
                        ((RefreshablePage) fragment).refresh(selectedDate);
                    }
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
