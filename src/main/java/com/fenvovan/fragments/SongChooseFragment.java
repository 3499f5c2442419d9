/*
 * Builds the song-choosing screen. It has an action bar whose buttons depend on type, a banner
 * carousel filled by a "banner.getList" request, shortcut buttons that open other screens, and
 * three tabbed song lists inside a pull-to-refresh layout. The work follows the lifecycle:
 * onCreate reads type, onCreateView adjusts the action bar, and onLazyViewCreated sets up the
 * banner, app bar, tabs, banner request and EventBus subscription, which onFragmentDestroyView
 * removes again. The child list fragments reach the shared refresh layout and handler through the
 * public getters.
 */
package com.fenvovan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.activity.ChooseChorusActivity;
import com.fenvovan.activity.ChosenSongActivity;
import com.fenvovan.activity.HotSingerActivity;
import com.fenvovan.activity.SingSongActivity;
import com.fenvovan.adapter.BannerPagerAdapter;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.PtrHandler;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.BannerInfo;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.util.ResultCallback;
import com.tmall.ultraviewpager.UltraViewPager;
import com.utils.DurationScroller;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class SongChooseFragment extends BaseLazyFragment implements ResultCallback,
        View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout appBar;
    /**
     * True only while the app bar's vertical offset is exactly 0. Any scroll of the bar makes it
     * false.
     */
    boolean appBarExpanded;
    TabLayout tabLayout;
    BaseFragment[] childFragments;
    String[] childTitles;
    ApiClient requestManager;

    private PtrClassicFrameLayout pullRefreshLayout;

    /**
     * Dispatcher that routes the banner command's results to this fragment. It is kept so the same
     * object can be unregistered on destroy.
     */
    private CommandDispatcher bannerRequest;
    private UltraViewPager bannerPager;
    BannerPagerAdapter bannerAdapter;
    private ImageButton musicPlayingIcon;

    /**
     * Read from the "type" argument. With 0, the back button is hidden; with any other value, the
     * music-playing icon is hidden. A value of 1 also hides the cantata shortcut.
     */
    private int type = 0;

    /**
     * Created once with the fragment, so every child tab gets the same handler from
     * getRefreshListener.
     */
    private PtrHandler refreshListener = new SongChooseRefreshHandler(this);

    /**
     * Uses reflection to replace the banner ViewPager's private mScroller with a DurationScroller
     * lasting 1200 ms, so banner page changes animate over that time. If the field cannot be found
     * or set, the exception is printed and the default scrolling stays.
     */
    private void setupScroller() {
        try {
            Class<?> vpClass = Class.forName("android.support.v4.view.ViewPager");
            Field f = vpClass.getDeclaredField("mScroller");
            DurationScroller scroller = new DurationScroller(getContext(), new LinearOutSlowInInterpolator());
            scroller.setDuration(1200);
            f.setAccessible(true);
            f.set(bannerPager.getViewPager(), scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses no top padding and non-lazy initialisation.
     */
    public static SongChooseFragment newInstance(int type) {
        return newInstance(type, 0, false);
    }

    @Override
    protected void onFragmentDestroyView() {
        // Removes the banner dispatcher registered in onLazyViewCreated. The EventBus subscription
        // made there is removed below.
        requestManager.unregisterListener(bannerRequest);
        super.onFragmentDestroyView();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Exposed so each SongChooseListFragment tab drives this one shared pull-to-refresh layout.
     */
    public PtrClassicFrameLayout getPullRefreshLayout() {
        return pullRefreshLayout;
    }

    public PtrHandler getRefreshListener() {
        return refreshListener;
    }

    @Override
    public void onClick(View v) {
        // Every shortcut except back, music-playing and search opens its activity through
        // ActivityStackManager. The singer, chorus and history screens receive type as
        // "key_from_type", search gets it as a method argument, and cantata does not receive it.
        switch (v.getId()) {
            case R.id.back:
                Activity activity = this.getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.music_playing:
                Navigator.openWork();
                break;
            case R.id.btn_song_search:
                NewUserStats.trackEventWithLabel("\u9009\u62e9\u6b4c\u66f2\u9875\u9762\u76f8\u5173",
                        "\u70b9\u51fb\u641c\u7d22\u6b21\u6570");
                Navigator.openSearch(this.type);
                break;
            case R.id.btn_songs_singer:
                NewUserStats.trackEventWithLabel("\u9009\u62e9\u6b4c\u66f2\u9875\u9762\u76f8\u5173",
                        "\u70b9\u51fb\u71b1\u9580\u6b4c\u624b\u6b21\u6570");
                Intent i = new Intent(v.getContext(), HotSingerActivity.class);
                i.putExtra("key_from_type", type);
                ActivityStackManager.startTopActivity(i);
                break;
            case R.id.btn_songs_chorus:
                NewUserStats.trackEventWithLabel("\u9009\u62e9\u6b4c\u66f2\u9875\u9762\u76f8\u5173",
                        "\u70b9\u51fb\u5408\u5531\u6b21\u6570");
                Intent intent = new Intent(v.getContext(), ChooseChorusActivity.class);
                intent.putExtra("key_from_type", type);
                ActivityStackManager.startTopActivity(intent);
                break;
            case R.id.btn_songs_history:
                Intent historyIntent = new Intent(v.getContext(), ChosenSongActivity.class);
                historyIntent.putExtra("key_from_type", this.type);
                ActivityStackManager.startTopActivity(historyIntent);
                break;
            case R.id.btn_songs_cantata:
                NewUserStats.trackEventWithLabel("\u9009\u62e9\u6b4c\u66f2\u9875\u9762\u76f8\u5173",
                        "\u70b9\u51fb\u6e05\u5531\u6b21\u6570");
                // Opens the singing screen with music ID 0 and empty music, original and lyric
                // paths in its SingRecordData.
                Intent cantataIntent = new Intent(v.getContext(), SingSongActivity.class);
                SingRecordData data = new SingRecordData();
                data.musicID = 0;
                data.musicFilePath = "";
                data.originaPath = "";
                data.musicLyricPath = "";
                cantataIntent.putExtra("SingRecordData", data);
                ActivityStackManager.startTopActivity(cantataIntent);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            this.type = args.getInt("type", 0);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_choose, null);
        // Reads the arguments without a null check, so the fragment must come from newInstance,
        // which always sets "top_padding".
        int topPadding = this.getArguments().getInt("top_padding");
        view.findViewById(R.id.action_bar).setPadding(0, topPadding, 0, 0);
        View btnSearch= view.findViewById(R.id.btn_song_search);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnSearch.getLayoutParams();
        // Example: type 0 gives the search button a 12dp left margin and hides back. Type 1 gives
        // it a 12dp right margin and hides the music-playing icon.
        if (type == 0) {
            params.leftMargin = CommonUtils.dpToPx(this.getContext(), 12);
            view.findViewById(R.id.back).setVisibility(View.GONE);
        }else{
            params.rightMargin = CommonUtils.dpToPx(this.getContext(), 12);
            view.findViewById(R.id.music_playing).setVisibility(View.GONE);
        }
        btnSearch.setLayoutParams(params);
        return view;
    }

    /**
     * Receives EventMessage2 posts on the main thread while registered. Type 2033 installs and
     * starts the animated music_playing_anim drawable. Type 2034 cancels any view animation and
     * restores the static icon. Other types are ignored.
     */
    public void onEventMainThread(EventMessage2 event) {
        switch (event.type) {
            case 2033:
                AnimationDrawable ad = (AnimationDrawable) getActivity().getResources().getDrawable(R.drawable.music_playing_anim);
                musicPlayingIcon.setImageDrawable(ad);
                ad.start();
                break;
            case 2034:
                Animation ani = musicPlayingIcon.getAnimation();
                if (ani != null) ani.cancel();
                musicPlayingIcon.setImageResource(R.drawable.cm2_top_icn_playing);
                break;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        appBarExpanded = verticalOffset == 0;
    }

    /**
     * "LAZY" goes to the lazy base class, and "top_padding" becomes the action bar's top padding
     * in onCreateView.
     */
    public static SongChooseFragment newInstance(int type, int topPadding, boolean isInitLazy){
        SongChooseFragment f = new SongChooseFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("top_padding", topPadding);
        args.putBoolean("LAZY", isInitLazy);
        f.setArguments(args);
        return f;
    }

    private void initAppBar(View view) {
        appBar = (AppBarLayout) view.findViewById(R.id.appbar);
        appBar.addOnOffsetChangedListener(this);

        pullRefreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.home_pull_refresh_view);
        // Horizontal moves are disabled on the refresh layout that wraps the banner and tab pager.
        pullRefreshLayout.setHorizontalMoveDisabled(true);
        RefreshLayoutHelper.applyHeader(pullRefreshLayout);
    }

    private void initChildTabs(View view) {
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // Three fixed tabs load the "melody.recommend", "melody._singRank" and "song._chorusRank"
        // commands. Each tab receives this fragment's type, pull-to-refresh off and lazy
        // initialisation.
        this.childFragments = new BaseFragment[3];
        childFragments[0] = SongChooseListFragment.newInstance("melody.recommend", type, false, true);
        childFragments[1] = SongChooseListFragment.newInstance("melody._singRank", type, false, true);
        childFragments[2] = SongChooseListFragment.newInstance("song._chorusRank", type, false, true);

        this.childTitles = new String[this.childFragments.length];
        this.childTitles[0] = this.getString(R.string.songs_choose_day_recommend);
        this.childTitles[1] = this.getString(R.string.songs_choose_rank_pick);
        this.childTitles[2] = this.getString(R.string.songs_choose_rank_chorus);

        viewPager.setAdapter(new SongChoosePagerAdapter(this, this.getChildFragmentManager(), this.childFragments));
        // The offscreen limit equals the tab count, so all three list pages stay alive once
        // created.
        viewPager.setOffscreenPageLimit(this.childFragments.length);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new SongChooseTabListener(this));
    }

    /**
     * A null list leaves the banner as it was. The indicator, infinite loop and 5000 ms
     * auto-scroll are set up only when there is more than one banner, so a single banner stays
     * still.
     */
    private void showBanners(List banners) {
        if (null != banners) {
            if (null != banners && banners.size() > 1) {
                this.bannerPager
                        .initIndicator()
                        .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                        .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                        .setFocusColor(Color.parseColor("#ffffffff"))
                        .setNormalColor(Color.parseColor("#88ffffff"))
                        .setRadius(CommonUtils.dpToPx(this.getContext(), 3))
                        .setMargin(0, 0, 0, CommonUtils.dpToPx(this.getContext(), 4))
                        .build();
                this.bannerPager.setInfiniteLoop(true);
                this.bannerPager.setAutoScroll(5000);
            }
            this.bannerAdapter.setBanners(banners);
            // After the adapter gets new data, the inner ViewPager's adapter is told to redraw.
            this.bannerPager.getViewPager().getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onLazyViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initBanner runs first so bannerAdapter exists before the banner request below can return
        // into showBanners.
        this.initBanner(view);
        this.musicPlayingIcon = (ImageButton) this.bindClick(R.id.music_playing, this);
        this.bindClick(R.id.back, this);
        this.bindClick(R.id.btn_song_search, this);
        this.initAppBar(view);
        this.initChildTabs(view);

        // Registers the dispatcher for "banner.getList", then asks for the banner list with
        // argument 1. Results come back through onResultObject.
        this.requestManager = ApiClient.getInstance();
        ApiRequest req = new ApiRequest();
        req.addCommand("banner.getList");
        this.bannerRequest = new CommandDispatcher(this.requestManager, this);
        this.requestManager.registerListener(this.bannerRequest, req);
        this.requestManager.getBannerList(1);

        EventBus.getDefault().register(this);
    }

    private void initBanner(View view) {
        View headerView = view.findViewById(R.id.header_view);
        this.bannerPager = (UltraViewPager) headerView.findViewById(R.id.banner);
        this.setupScroller();
        this.bannerAdapter = new BannerPagerAdapter(this);
        this.bannerPager.setAdapter(this.bannerAdapter);
        this.bindClick(R.id.btn_songs_singer, this);
        this.bindClick(R.id.btn_songs_chorus, this);
        this.bindClick(R.id.btn_songs_history, this);
        View btn = this.bindClick(R.id.btn_songs_cantata, this);
        // The cantata shortcut is hidden only for type 1.
        if (this.type == 1) {
            btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResultObject(String command, Object result, final Map<String, String> callbackArgs) {
        // Only successful "banner.getList" responses whose callback "position" is "1" are shown.
        // The error callback below is empty, so a failed request leaves the banner unchanged.
        if (command.equals("banner.getList")) {
            if ("1".equals(callbackArgs.get("position"))) {
                Response rsp = new Response(result.toString());
                if (rsp.isSuccess()) {
                    List banners = BannerInfo.listFromJson(rsp.getDataArray());
                    this.showBanners(banners);
                 }
            }
        }
    }

    @Override
    public void onResult(String command, HttpError error, Map<String, String> callbackArgs) {

    }
}
