/*
 * Home screen fragment with a banner carousel, a five-page pager of song lists and a friends feed,
 * a pull-to-refresh header, a music-playing button and a floating promotion icon. Views are built
 * lazily in onLazyViewCreated. It registers with SongApi for banner lists (type 4063), with
 * EventBus for playback events, and with ApiClient through a CommandDispatcher for the version,
 * user status and float icon commands; onFragmentDestroyView undoes these registrations. A Timer
 * started in onActivityCreated runs HomePollTask at once and then hourly, and the destroyed and
 * visible flags filter late results and status dialogs.
 */
package com.fenvovan.fragments;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.adapter.BannerPagerAdapter;
import com.fenvovan.api.AccountStore;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.SongApi;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.PtrHandler;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.SafeDialog;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.SongListType;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.gson.AccountInfo;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.util.ResultCallback;
import com.tmall.ultraviewpager.UltraViewPager;
import com.utils.AppLog;
import com.utils.DurationScroller;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 首页fragment
 */
public class HomeFragment extends BaseLazyFragment implements SongApi.ListCallback, View.OnClickListener,
        ResultCallback, AppBarLayout.OnOffsetChangedListener, SafeDialog.SafeDialogListener {
    /**
     * True only while the app bar is fully expanded, that is, when onOffsetChanged reports a
     * vertical offset of 0.
     */
    boolean appBarExpanded;
    /**
     * Set by onFragmentResume and cleared by onFragmentPause; a user status dialog is shown only
     * while it is true.
     */
    private boolean visible;
    private AppBarLayout appBar;
    private View rootView;
    private ImageButton musicPlayingButton ;
    private UltraViewPager bannerView;
    private BannerPagerAdapter bannerAdapter ;
    TabLayout tabLayout;
    BaseFragment[] fragments;
    String[] titles;
    ImageView floatIcon;


    /**
     * Set on view teardown so banner lists that arrive late are dropped in onList; reset in
     * onLazyViewCreated.
     */
    private boolean destroyed;

    private PtrClassicFrameLayout pullRefreshLayout;

    private CommandDispatcher messageListener;
    ApiClient dataManager;
        private Timer timer;
    /**
     * Shared with the Timer; it is cancelled and nulled on teardown, then rebuilt in
     * onActivityCreated.
     */
    private TimerTask refreshTask = new HomePollTask(this);
    private long refreshInterval = 60 * 60 * 1000;//60分钟请求一次

    private void initBanner(){
        bannerView = (UltraViewPager) rootView.findViewById(R.id.home_header_view).findViewById(R.id.home_banner);
        // The custom scroller must be set before the adapter, because it replaces the pager's
        // internal scroller object.
        setBannerScroller();

        //轮播图适配器
        bannerAdapter = new BannerPagerAdapter(this);
        bannerView.setAdapter(bannerAdapter);
    }


    private void initTabs(){
        ViewPager viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        // titles is sized from fragments and filled in the same order, so titles[i] labels
        // fragments[i]; adding a page means extending both.
        fragments = new BaseFragment[5];
        fragments[0] = SongListFragment.newInstance(SongListType.RECOMMENDATION.getCmd(), 0, false, true);
        fragments[1] = SongListFragment.newInstance(SongListType.RECOMMEND.getCmd(), 0, false, true);
        fragments[2] = SongListFragment.newInstance(SongListType.NEWEST.getCmd(), 0, false, true);
        fragments[3] = SongListFragment.newInstance(SongListType.GOOD_VOICE.getCmd(), 0, false, true);
        fragments[4] = FeedFragment.newInstance(false,true,true);
        titles = new String[fragments.length];
        titles[0] = getString(SongListType.RECOMMENDATION.getTitle());
        titles[1] = getString(SongListType.RECOMMEND.getTitle());
        titles[2] = getString(SongListType.NEWEST.getTitle());
        titles[3] = getString(SongListType.GOOD_VOICE.getTitle());
        titles[4] = getString(R.string.friends_feed);
        viewPager.setAdapter(new HomePagerAdapter(this, getChildFragmentManager(), fragments));
        // A limit equal to the page count keeps all five pages alive, so none is destroyed while
        // swiping between tabs.
        viewPager.setOffscreenPageLimit(fragments.length);
        // The tabs are created from the pager adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new HomeTabListener(this));
    }




    private void setBannerScroller(){
        try {
            // Reflection swaps ViewPager's private mScroller for a DurationScroller, so each
            // banner page change animates over 1200 ms. If the field lookup or assignment throws,
            // the trace is printed and the default scroller stays.
            Field field = Class.forName("android.support.v4.view.ViewPager").getDeclaredField("mScroller");
            DurationScroller scroller = new DurationScroller(getContext(),new LinearOutSlowInInterpolator());
            scroller.setDuration(1200);
            field.setAccessible(true);
            field.set(bannerView.getViewPager(),scroller);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentDestroyView() {
        EventBus.getDefault().unregister(this);
        destroyed = true;

        // 4063 is the banner list type registered in onLazyViewCreated and checked in onList.
        SongApi.getInstance().removeListener(4063);

        // dataManager is set only in onLazyViewCreated, so this teardown is skipped when the lazy
        // view was never built.
        if (dataManager != null) {
            dataManager.unregisterListener(messageListener);
            messageListener.clear();
            dataManager = null;
            messageListener = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    public void onFragmentPause() {
        visible = false;
    }

    @Override
    public void onFragmentResume() {
        visible = true;
    }

    /**
     * Returns null until initAppBar has run inside onLazyViewCreated.
     */
    public PtrClassicFrameLayout tryToInitView() {
        return pullRefreshLayout;
    }

    /**
     * The handler is a field initializer, so it exists from construction even before any view is
     * built.
     */
    public PtrHandler getRefreshHandler() {
        return refreshHandler;
    }

    /**
     * Logs out the current user through the application instance.
     */
    public void refreshAppState() {
        AppApplication.getInstance().logoutCurrentUser();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A cancelled TimerTask cannot be scheduled again, so a fresh one is made after an earlier
        // onFragmentDestroyView nulled it.
        if (refreshTask == null) {
            refreshTask = new HomePollTask(this);
        }
        timer = new Timer();
        // Delay 0 runs the first poll immediately. It then repeats every refreshInterval,
        // 3,600,000 ms, on the Timer's own background thread.
        timer.schedule(refreshTask, 0, refreshInterval);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // The action bar also sends its clicks here, but only the gift rank button acts: it opens
        // the rank page in a web view titled with the rank string.
        if (id == R.id.gif_ibtn_rank) {
            String giftRank = getString(R.string.gift_rank_list);
            String url = "http://songhall.example/app/GiftRank/Index.html";
            Navigator.openWebView(giftRank, url);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        View actionBar = rootView.findViewById(R.id.action_bar);
        actionBar.setOnClickListener(this);
        //顶部padding
        actionBar.setPadding(0, getArguments().getInt("top_padding"), 0, 0);
        return rootView;
    }


     public void onEventMainThread(EventMessage msg) {

    }

    public void onEventMainThread(EventMessage2 eventMessage2) {

        // 2033 starts and 2034 stops the music-playing animation on the button.
        switch (eventMessage2.type) {
            case 2033:
                //显示播放动画
                AnimationDrawable animationDrawable = (AnimationDrawable) getActivity().getResources().getDrawable(R.drawable.music_playing_anim);
                musicPlayingButton.setImageDrawable(animationDrawable);
                animationDrawable.start();
                break;

            case 2034:
                //停止播放动画
                Animation animation = musicPlayingButton.getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
                // The static icon replaces the animated drawable that was set for 2033.
                musicPlayingButton.setImageResource(R.drawable.cm2_top_icn_playing);
                break;

            case 2036:
                String tag = (String) eventMessage2.data;
                if (HomeFragment.class.getSimpleName().equals(tag)) {
                }


                break;
        }

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        appBarExpanded = verticalOffset == 0;
    }

    /**
     * Both values go in the arguments so they survive fragment recreation; top_padding becomes the
     * action bar's top padding in onCreateView.
     */
    public static HomeFragment newInstance(int topPadding, boolean lazyLoad) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("top_padding", topPadding);
        args.putBoolean("LAZY", lazyLoad);
        fragment.setArguments(args);
        return fragment;
    }

      private void showBanners(List list){
        if (list != null) {

            // A single banner gets no indicator, looping or auto scroll. With two or more, dots
            // are drawn and pages advance every 5000 ms in an infinite loop. A null list leaves
            // the banner as it was.
            if (list.size() > 1) {
                bannerView.initIndicator()
                        .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                        .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)
                        .setFocusColor(Color.parseColor("#ffffffff"))
                        .setNormalColor(Color.parseColor("#88ffffff"))
                        .setRadius(CommonUtils.dpToPx(getContext(), 3.0f))
                        .setMargin(0, 0, 0, CommonUtils.dpToPx(getContext(), 4.0f))
                        .build();
                bannerView.setInfiniteLoop(true);
                bannerView.setAutoScroll(5000);
            }
            bannerAdapter.setBanners(list);
            // The adapter the inner ViewPager actually holds is notified after the new list is
            // handed to bannerAdapter.
            bannerView.getViewPager().getAdapter().notifyDataSetChanged();
        }
      }
    @Override
    public void onLazyViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Cleared so that banner lists arriving for a re-created view are accepted again.
        destroyed = false;
        initBanner();
        SongApi.getInstance().loadActivityBannerList();
        musicPlayingButton = (ImageButton) rootView.findViewById(R.id.music_playing);
        musicPlayingButton.setOnLongClickListener(new HomeLongClickListener(this));
        floatIcon = findViewSafe(R.id.iv_activity_float);

        //添加礼物排名按钮
        bindClick(R.id.gif_ibtn_rank, this);

        SongApi.getInstance().registerListener(this, 4063);

        EventBus.getDefault().register(this);
        // The music button gets both this click listener and the long-click listener set above.
        rootView.findViewById(R.id.music_playing).setOnClickListener(new HomeHelpClickListener(this));
        rootView.findViewById(R.id.random_play).setOnClickListener(new HomeRecommendClickListener(this));

        dataManager = ApiClient.getInstance();
        // Only these three command names are routed to messageListener, which gets this fragment
        // as its ResultCallback.
        ApiRequest needAction = new ApiRequest();
        needAction.addCommand("coin.updateLatestVersion");
        needAction.addCommand("user.checkUserStatus");
        needAction.addCommand("activity._homeFloatIcon");
        messageListener = new CommandDispatcher(dataManager, this);
        dataManager.registerListener(messageListener, needAction);
        // Replies to these two requests arrive through the dispatcher registered just above, so
        // registration has to come first.
        dataManager.updateLatestVersion();
        dataManager.getHomeFloatIcon();

        // tryToInitView and the refresh layout stay null until initAppBar runs here.
        initTabs();
        initAppBar(view);

        List<AccountInfo> accounts = AccountStore.getInstance().loadAccounts();
        if (accounts != null) {
            for (int i=0;i<accounts.size();i++){
                AccountInfo accountInfo = accounts.get(i);
                System.out.println("----------------hasLoginPassword----------------"+accountInfo.hasLoginPassword);
                if (!accountInfo.hasLoginPassword){

                }
            }
        }
    }

    private void initAppBar(View view) {
        appBar = (AppBarLayout) view.findViewById(R.id.appbar);
        appBar.addOnOffsetChangedListener(this);
        // With horizontal moves disabled, the refresh layout reacts only to vertical drags.
        pullRefreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.home_pull_refresh_view);
        pullRefreshLayout.setHorizontalMoveDisabled(true);
        RefreshLayoutHelper.applyHeader(pullRefreshLayout);
    }

    private PtrHandler refreshHandler = new HomeRefreshListener(this);

    @Override
    public void onList(List<?> list, int apiType) {
        // Lists that arrive after onFragmentDestroyView are dropped, because the views they would
        // fill are gone.
        if (destroyed) return;
        if (4063 == apiType){
            showBanners(list);
        }
    }

    @Override
    public void onResultObject(String cmd, Object result, Map<String, String> parameters) {
        // Replies with an empty command name are ignored; the others are handled by name.
        if (!TextUtils.isEmpty(cmd)) {
            handleResult(cmd, result, false);
        }
    }

    @Override
    public void onResult(String cmd, HttpError error, Map<String, String> parameters) {
        if (!TextUtils.isEmpty(cmd)) {
            handleEmptyResult(cmd, error, false);
        }
    }

    private void handleResult(String command, Object message, boolean encrypted) {
        // message must be non-null, since toString is called on it before any check.
        AppLog.error("Chat", " Cmd : " + command + "  Result : " + message.toString());
        if (command.equals("user.checkUserStatus")) {
            Response response = new Response(message.toString());
            if (response.isSuccess()) {
                JSONObject result = response.getData();
                // A missing uid or status defaults to -1, which fails the > 0 checks below.
                int uid = result.optInt("uid", -1);
                int status = result.optInt("status", -1);
                UserInfo info = UserInfoManager.getInstance().getMyInfo();
                // The level is applied only when the reply concerns the signed-in user; for
                // example, uid 1001 is applied only if my own uid is 1001.
                if (uid > 0 && status > 0 && info != null && info.getUid() == uid) {
                    info.setPrivilegeLevel(status);
                    // The level is stored either way, but a dialog appears only while this
                    // fragment is resumed and its activity is on top of the stack.
                    if (visible && getActivity() == ActivityStackManager.getInstance().getTopActivity()) {
                        // Status 2 gives a warning whose confirm goes to HomeDialogClickListener
                        // with the user info; status 3 gives a logout prompt.
                        if (status == 2) {
                            String title = getString(R.string.warning);
                            String content = getString(R.string.report_hint);
                            String confirm = getString(R.string.ok);
                            String cancel = getString(R.string.cancel);
                            AlertDialog dialog = AlertDialog.newInstance(title, content, confirm, cancel);
                            dialog.setCancelable(false);
                            dialog.setConfirmListener(new HomeDialogClickListener(this, dialog, info));
                            dialog.show(getChildManager(), null);
                        } else if (status == 3 && null == getChildManager().findFragmentByTag("disabled_user_status")) {
                            //被封号
                            String title = getString(R.string.warning);
                            String content = getString(R.string.server_error_205048);
                            String confirm = getString(R.string.logout);
                            String cancel = getString(R.string.cancel);
                            AlertDialog dialog = AlertDialog.newInstance(title, content, confirm, cancel);
                            dialog.setCancelable(false);
                            dialog.setConfirmListener(new HomeExitClickListener(this, dialog));
                            // The tag lookup keeps repeated status-3 replies from stacking a
                            // second logout dialog, and commitAllowingStateLoss lets the dialog be
                            // added even after state is saved.
                            getChildManager().beginTransaction().add(dialog, "disabled_user_status").
                                    commitAllowingStateLoss();
                        }
                    }
                }
            }
        } else if (command.equals("activity._homeFloatIcon")) {
            Response response = new Response(message.toString());
            if (response.isSuccess()) {
                JSONObject result = response.getData();
                if (result != null) {
                    String title = result.optString("title");
                    String img = result.optString("img");
                    String url = result.optString("url");
                    // The icon is shown only when both the image and the link are present; the
                    // title may be empty.
                    if (!TextUtils.isEmpty(img) && !TextUtils.isEmpty(url)) {
                        showFloatIcon(title, url, img);

                    }
                }
            }
        }
    }

    private void showFloatIcon(String title, String url, String img) {
        // Glide loads the image into floatIcon with HomeImageLoadListener watching the load, and
        // HomeUrlClickListener receives the title and url for clicks.
        DrawableTypeRequest<String> builder = getGlideManager().load(img);
        builder.listener(new HomeImageLoadListener(this));
        builder.into(floatIcon);
        floatIcon.setOnClickListener(new HomeUrlClickListener(this, title, url));
    }

    private void handleEmptyResult(String command, HttpError error, boolean encrypted) {
    }

    @Override
    public void onError(int requestCode, String tag) {

    }
}
