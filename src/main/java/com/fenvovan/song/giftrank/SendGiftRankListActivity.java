/*
 * Shows a song's gift ranking in two tabs, built from a JSON ranking passed in the launching
 * intent under "data", together with "songId" and an optional "original" singer name. initContent
 * parses that payload once, splits its items by type into two lists, and gives each list to its
 * own SongGiftRankFragment behind a tabbed pager. The header shows the song title and singer, and a
 * button opens the gift-sending dialog for the same song id.
 */
package com.fenvovan.song.giftrank;

import android.os.Bundle;
import android.view.View;

import com.fenvovan.util.SessionManager;

import com.fenvovan.databinding.SendGiftRankListBinding;

import com.base.App;
import com.base.util.GSONUtil;
import android.support.design.widget.TabLayout;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

import com.fenvovan.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

import com.fenvovan.dialog.GiftGivingDialog;
import com.fenvovan.fragments.BaseFragment;

import com.fenvovan.util.NetworkUtils;

import com.fenvovan.util.Refreshable;

public class SendGiftRankListActivity extends BaseActivity {

    /**
     * View binding inflated in initContent. Every view reference goes through it, so nothing here may
     * run before initContent.
     */
    private SendGiftRankListBinding binding;
    private String[] pageTitles;
    private BaseFragment[] fragments;
    /**
     * Song id from the intent, or -1 when the extra is absent. It is passed to both fragments and
     * to the gift dialog.
     */
    private long songId;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        statusBarAllowed = false;
        super.initContent(savedInstanceState);
        binding = SendGiftRankListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        final GiftRankData resp = GSONUtil.fromJsonOfClass(getIntent().getStringExtra("data"), GiftRankData.class);
        songId = getIntent().getLongExtra("songId", -1);
        final String originalName = getIntent().getStringExtra("original");
        // Items whose type is neither "point" nor "bean" go into neither list and are not shown. A
        // null "data" extra or a null items list would stop the loop with an exception.
        final List<GiftRankData.GiftRankItem> pointList = new ArrayList<>(), beanList = new ArrayList<>();
        for (final GiftRankData.GiftRankItem item : resp.items) {
            if ("point".equals(item.type)) {
                pointList.add(item);
            } else if ("bean".equals(item.type)) {
                beanList.add(item);
            }
        }
        fragments = new BaseFragment[2];
        fragments[0] = SongGiftRankFragment.newInstance(songId, pointList);
        fragments[1] = SongGiftRankFragment.newInstance(songId, beanList);
        pageTitles = new String[fragments.length];
        pageTitles[0] = getString(R.string.gift_point_rank_list);
        pageTitles[1] = getString(R.string.gift_bean_rank_list);
        // A limit equal to the page count keeps both fragments alive while the other tab is shown.
        binding.viewPager.setOffscreenPageLimit(fragments.length);
        binding.viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments) {
            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles[position];
            }
        });
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the tab that is already shown reloads that page, but only if its
                // fragment implements Refreshable.
                final BaseFragment fragment = fragments[tab.getPosition()];
                if (fragment != null && (fragment instanceof Refreshable)) {
                    ((Refreshable) fragment).refresh();
                }
            }
        });
        binding.sendGiftButton.setOnClickListener(v -> showSendGiftDialog(v));
        binding.titleView.setText(resp.song.title);
        binding.ratingView.setRating((int)resp.singer.id);
        // The "original" extra wins when present. Without it, the singer name from the parsed data
        // fills the format string.
        binding.originalSingerView.setText(App.getInstance().getString(R.string.original_singer, originalName == null ? resp.singer.name : originalName));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    /**
     * Shows the gift dialog for songId only after two checks pass. It returns silently when no
     * network is reported, or when checkLogin(true) returns true.
     */
    private void showSendGiftDialog(View view) {
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            return;
        }
        if (SessionManager.getInstance().checkLogin(true)) {
            return;
        }
        GiftGivingDialog.newInstance(0, String.valueOf(songId)).show(getSupportFragmentManager(), null);
    }

}
