/*
 * Shows one song: a rounded background image, a song info list and a ViewPager of ranking or
 * chorus tabs. The SongInfo comes either as a Parcelable extra, in which case initViews calls
 * setupTabs at once, or is fetched by songId through ApiClient. In the second case onData
 * calls setupTabs once a usable SongInfo arrives. setupTabs needs a non-null songInfo and the
 * views bound by initViews. releaseResources releases the adapter and tracker and removes this
 * activity from songService.
 */
package com.fenvovan.melody;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;

import com.fenvovan.databinding.MelodySongInfoBinding;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.support.design.widget.TabLayout;
import com.bumptech.glide.Glide;
import com.http.request.HttpError;
import com.http.request.ApiRequest;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.model.DownloadInfo;
import com.fenvovan.model.SongInfo;

import com.fenvovan.adapter.FragmentTabAdapter;

import com.fenvovan.api.ApiClient;

import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.util.DownloadStateListener;

import com.fenvovan.fragments.AreaRankFragment;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.fragments.ChorusRankFragment;
import com.fenvovan.fragments.ChorusRecomFragment;

import com.fenvovan.util.StatusBarUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.fenvovan.util.Refreshable;
import com.fenvovan.util.ToastUtils;

public class MelodySongInfoActivity extends BaseActivity implements ApiClient.DataListener {
    private TabSongListAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView bgImage;
    /***
     * tab
     */
    private TabLayout tabLayout;
    /**
     * 内容
     */
    private ViewPager viewPager;
    private ApiClient songService;
    private View noSongLayout;
    /**
     * Set only when no songInfo extra was passed; onData reuses it to request chorus data.
     */
    private int songId;
    private SongInfo songInfo;
    private MelodySongInfoBinding binding;


    private BaseFragment[] fragments;
    private String[] tabTitles;

    private ProgressBar loadingBar;
    /**
     * Comes from key_from_type, or from isFromKtv (1 or 0) when that key is absent; handed to
     * TabSongListAdapter.
     */
    private int fromType;
    private DownloadStateListener impressionTracker;

    /**
     * From isFromChorusSearch; true forces the single-tab layout holding RecommendFragment.
     */
    private boolean fromChorusSearch;


    /**
     * Builds the whole song view from songInfo: background image, tabs, list adapter and
     * impression tracking.
     */
    private void setupTabs() {
        Glide.with(this).load(songInfo.icon)
                .asBitmap()
                .transform(new RoundedCornersTransformation(this, 10, 0))
                .placeholder(R.drawable.defined_transparent)
                .error(R.drawable.white_round_bg)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(bgImage);
        // If songInfo.chorus is true or the page came from chorus search, there is one chorus_recommend
        // tab holding RecommendFragment (chorus search) or ChorusFragment. Otherwise there are two
        // tabs, RankFragment then RecommendFragment. Every fragment gets the same fromEvent and
        // issue extras, defaulting to false and 0.
        if (songInfo.chorus || fromChorusSearch) {
            fragments = new BaseFragment[1];
            if (fromChorusSearch) {
                fragments[0] = ChorusRecomFragment.newInstance(songInfo, getIntent().getBooleanExtra("fromEvent", false), getIntent().getIntExtra("issue", 0));
            } else {
                fragments[0] = ChorusRankFragment.newInstance(songInfo, getIntent().getBooleanExtra("fromEvent", false), getIntent().getIntExtra("issue", 0));
            }
            tabTitles = new String[fragments.length];
            tabTitles[0] = getString(R.string.chorus_recommend);
        } else {
            fragments = new BaseFragment[2];
            fragments[0] = AreaRankFragment.newInstance(songInfo, getIntent().getBooleanExtra("fromEvent", false), getIntent().getIntExtra("issue", 0));
            fragments[1] = ChorusRecomFragment.newInstance(songInfo, getIntent().getBooleanExtra("fromEvent", false), getIntent().getIntExtra("issue", 0));
            tabTitles = new String[fragments.length];
            tabTitles[0] = getString(R.string.all_tw_rank);
            tabTitles[1] = getString(R.string.chorus_recommend);
        }
        // Titles are looked up by position, so tabTitles must have the same length and order as
        // fragments.
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments) {
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        // The limit equals the tab count, so with one or two tabs none is dropped off screen.
        viewPager.setOffscreenPageLimit(fragments.length);
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the selected tab again calls refresh on its fragment, but only if that
            // fragment implements Refreshable.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                BaseFragment fragment = fragments[tab.getPosition()];
                if (fragment instanceof Refreshable) {
                    ((Refreshable) fragment).refresh();
                }
            }
        });
        adapter = new TabSongListAdapter(this, true, true, fromType, false);
        // Makes sure songInfo.downloadInfo is non-null before the adapter gets it. An existing
        // value with state 2 is set back to 0; other values are kept.
        if (songInfo.downloadInfo == null) {
            songInfo.downloadInfo = new DownloadInfo();
        } else {
            // 状态 2 重置为 0
            if (songInfo.downloadInfo.state == 2) {
                songInfo.downloadInfo.state = 0;
            }
        }
        adapter.addSong(songInfo);
        adapter.setItemClickListener(new TabSongListAdapter.ItemClickListener() {
            @Override
            public void onClick(View view) {
            }

        });
        recyclerView.setAdapter(adapter);
        // If setupTabs ran before, the earlier tracker is stopped before a new one is attached to
        // the same RecyclerView.
        if (impressionTracker != null) {
            impressionTracker.unregister();
        }
        impressionTracker = new DownloadStateListener(recyclerView, false);
        impressionTracker.setAdapter(adapter);
        impressionTracker.register();

    }

    /**
     * Without a songInfo the loading bar stays visible until onData or onError hides it.
     */
    private void initViews() {
        bgImage = this.findViewById(R.id.iv_songinfo_bg);
        recyclerView = this.findViewById(R.id.list);
        LinearLayoutManagerEx lm = new LinearLayoutManagerEx(getApplicationContext());
        recyclerView.setLayoutManager(lm);
        tabLayout = findViewById(R.id.tabLayout);
        noSongLayout = findViewById(R.id.tips_no_song_layout);
        viewPager = this.findViewById(R.id.song_info_viewpager);
        loadingBar = findViewById(R.id.loading_pb);
        if (songInfo != null) {
            setupTabs();
        } else {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        binding = MelodySongInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.backIcon.setImageResource(R.drawable.back_round_light);
        binding.toolbar.getRoot().setBackgroundResource(R.drawable.transparent_background);
        Intent intent = getIntent();

        songService = ApiClient.getInstance();

        if (intent != null) {
            if (intent.hasExtra("key_from_type")) {
                // Example: with no key_from_type and isFromKtv true, fromType becomes 1.
                fromType = intent.getIntExtra("key_from_type", 0);
            } else {
                // 没有 key_from_type 时读取 isFromKtv
                boolean fromKtv = intent.getBooleanExtra("isFromKtv", false);
                fromType = fromKtv ? 1 : 0;
            }
        }
        songInfo = intent.getParcelableExtra("songInfo");
        fromChorusSearch = intent.getBooleanExtra("isFromChorusSearch", false);
        if (songInfo == null) {
            songId = intent.getIntExtra("songId", -1);
            // A missing songId defaults to -1. A missing or non-positive id therefore finishes the
            // activity, and return skips initViews.
            if (songId <= 0) {  // 没有获取到歌曲信息，直接结束该页面
                finish();
                return;
            }
            boolean isChorus = intent.getBooleanExtra("isChorus", false);
            // isChorus picks the lookup: requestChorus or requestById. Each is preceded by
            // registerListener(this, ...) with an ApiRequest named after the service method.
            if (isChorus) {
                songService.registerListener(this, new ApiRequest("song._getChorusMelody"));
                songService.getChorusMelody(songId);
            } else {
                songService.registerListener(this, new ApiRequest("melody._searchById"));
                songService.searchMelodyById(songId);
            }
        }
        initViews();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (adapter != null) {
            adapter.release();
        }
        if (impressionTracker != null) {
            impressionTracker.unregister();
        }
        // Removes this activity from songService, pairing with the registerListener(this, ...) calls in
        // initContent and onData.
        songService.unregisterListener(this);
    }

    /**
     * Ignores apply and always makes the status bar transparent. If isLightModeSupported returns
     * false, it also sets a bar color. Finally it pads contentLayout's top by the status bar
     * height so the content starts below the bar.
     */
    @Override
    public void setTranslucentStatusBar(boolean apply) {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTransparent(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, false)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        binding.contentLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    public void onData(String serviceId, Object content) {
        // Hides the loading bar for any result. Content that is not a SongInfo is ignored and
        // leaves the page without tabs.
        loadingBar.setVisibility(View.GONE);
        if (content != null && content instanceof SongInfo) {
            songInfo = (SongInfo) content;
            // Example: a searchById result with id 0 triggers requestChorus(songId) and returns.
            // setupTabs runs only when a later result arrives with a non-zero id.
            if (songInfo.id == 0) {  // id 为 0 时改为获取合唱伴奏信息
                songService.registerListener(this, new ApiRequest("song._getChorusMelody"));
                songService.getChorusMelody(songId);
                return;
            }
            setupTabs();
        }
    }

    @Override
    public void onError(String serviceId, HttpError error) {
        loadingBar.setVisibility(View.GONE);
        // Only error code 204036 shows the song_is_deleted tips, with a back action that finishes
        // the activity. A null error or any other code just shows a get_melody_failed toast.
        if (error != null && error.getCode() == 204036) {
            noSongLayout.setVisibility(View.VISIBLE);
            noSongLayout.findViewById(R.id.tips_layout).setVisibility(View.VISIBLE);
            TextView tipsInfoView = (TextView) noSongLayout.findViewById(R.id.tips_info_tv);
            tipsInfoView.setText(R.string.song_is_deleted);
            Drawable drawable = getResources().getDrawable(R.drawable.tips_cry_icon);
            tipsInfoView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            TextView tipsActionView = (TextView) noSongLayout.findViewById(R.id.tips_action_tv);
            tipsActionView.setText(R.string.back);
            tipsActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MelodySongInfoActivity.this.finish();
                }
            });
        } else {
            ToastUtils.show(R.string.get_melody_failed, Gravity.CENTER);
        }
    }
}
