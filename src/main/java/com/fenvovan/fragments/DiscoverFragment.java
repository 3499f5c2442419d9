/*
 * Builds the discover screen: a banner carousel, two gift rankings of up to three people each, a
 * row of up to five nearby people and shortcut buttons to other screens. Setup runs in
 * onLazyViewCreated. It wires the click handlers, registers with SongApi for section 4003 and with
 * EventBus, and sends the banner and gift requests, whose replies come back through onList,
 * onResultObject and onResult. Every resume checks the nearby setting, the location permissions
 * and the location providers. If all pass, it starts location, and onReceiveLocation stops it and
 * asks the nearby loader for a first page that showNearbyPeople draws. The destroyed flag turns
 * banner callbacks that arrive after onFragmentDestroyView into no-ops.
 */
package com.fenvovan.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.BaseGridActivity;
import com.fenvovan.activity.FeedActivity;
import com.fenvovan.activity.SearchNewActivity;
import com.fenvovan.activity.ShortVideoActivity;
import com.fenvovan.adapter.BannerPagerAdapter;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.SongApi;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.DiscoverItemGift;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.NearByPersonInfo;
import com.fenvovan.model.gson.GiftPeopleInfo;
import com.fenvovan.model.source.NearbyPersonLoader;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.LocationHelper;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.PermissionHelper;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.util.ResultCallback;
import com.tmall.ultraviewpager.UltraViewPager;
import com.utils.DurationScroller;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//发现

public class DiscoverFragment extends BaseLazyFragment implements SongApi.ListCallback, ResultCallback, View.OnClickListener, BDLocationListener {
    /**
     * Prompt shown in place of the nearby row when location can't be used; it and nearbyLayout are
     * always toggled as a pair, so one is visible and the other gone.
     */
    private View locPermissionLayout;
    private TextView locPermissionText;
    private UltraViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private ImageButton musicPlayingButton;
    private View feedMarkView;

    /**
     * Gift ranking widgets; each receives the list parsed by handleGiftResponse, which holds at
     * most three entries or is null when the reply fails or carries no list.
     */
    DiscoverItemGift gainerView;
    private DiscoverItemGift senderView;

    /**
     * Set true in onFragmentDestroyView and false again in onLazyViewCreated; onList checks it so
     * a banner list arriving late never touches views of a torn-down layout.
     */
    private boolean destroyed;
    /**
     * Assigned only on the first startNearbyLocation, which also adds this fragment as a listener
     * once; onDestroy removes that listener.
     */
    private LocationHelper locationService;
    /**
     * Created lazily on the first location fix and then reused; every fix resets it to page 0 with
     * a page size of 5.
     */
    private NearbyPersonLoader nearbyRequest;
    private LinearLayout nearbyLayout;
    /**
     * Holds the confirmation dialog opened by runAfterLocationCheck when the nearby setting is
     * off.
     */
    AlertDialog tipDialog;

    private PtrClassicFrameLayout refreshLayout;

    /**
     * Undoes the SongApi and EventBus registrations made in onLazyViewCreated; the location
     * listener lives longer and is removed in onDestroy instead.
     */
    @Override
    public void onFragmentDestroyView() {
        destroyed = true;
        SongApi.getInstance().removeListener(4003);
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pads the action bar by the "top_padding" argument; getArguments() must be non-null when
        // this runs.
        View root = inflater.inflate(R.layout.fragment_discover, container, false);
        View actionbar = root.findViewById(R.id.action_bar);
        actionbar.setPadding(0, getArguments().getInt("top_padding"), 0, 0);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Read into a local so the null check and the removeListener call use one reference.
        LocationHelper locationService = this.locationService;
        if (locationService != null) {
            locationService.removeListener(this);
        }
    }

    @Override
    public void onLazyViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        System.out.println("onFragmentViewCreatedonFragmentViewCreatedonFragmentViewCreated");
        // Cleared because the same instance can build its view again after onFragmentDestroyView
        // set the flag.
        destroyed = false;

        nearbyLayout = (LinearLayout) view.findViewById(R.id.ll_nearby);
        musicPlayingButton =  (ImageButton) view.findViewById(R.id.music_playing);
        feedMarkView = view.findViewById(R.id.feed_mark_iv);
        gainerView = (DiscoverItemGift) view.findViewById(R.id.dig_gainer);
        senderView = (DiscoverItemGift) view.findViewById(R.id.dig_sender);

        //loc permission
        locPermissionLayout = view.findViewById(R.id.ll_loc_perm);
        locPermissionText = (TextView) view.findViewById(R.id.tv_loc_permission);
        locPermissionText.setOnClickListener(this);

        bannerPager = (UltraViewPager) view.findViewById(R.id.banner);
        // Swaps the inner ViewPager's scroller for a 1200 ms one before the adapter and indicator
        // are attached.
        setPagerScrollSpeed();
        bannerAdapter = new BannerPagerAdapter(this);
        bannerPager.setAdapter(bannerAdapter);

        //开始点击----------
        view.findViewById(R.id.ibtn_back).setOnClickListener(this);
        view.findViewById(R.id.tv_friends_feed).setOnClickListener(this);
        view.findViewById(R.id.tv_act_album).setOnClickListener(this);
        view.findViewById(R.id.tv_short_video).setOnClickListener(this);
        view.findViewById(R.id.tv_mv).setOnClickListener(this);
        // One listener instance serves both gift widgets.
        DiscoverGiftClickListener giftClickListener = new DiscoverGiftClickListener(this);
        gainerView.setiCheckAll(giftClickListener);
        senderView.setiCheckAll(giftClickListener);
        //查看更多周边点击事件
        view.findViewById(R.id.tv_check_all_near).setOnClickListener(this);

        // Horizontal moves are disabled on the pull-to-refresh layout so sideways drags, as on the
        // banner, stay with the children; DiscoverPtrHandler starts a refresh and onResultObject
        // or onResult ends it.
        refreshLayout = (PtrClassicFrameLayout) findAnyView(R.id.pull_refresh_view);
        refreshLayout.setHorizontalMoveDisabled(true);
        RefreshLayoutHelper.setupRefreshLayout(refreshLayout, getContext(), true);
        refreshLayout.setPtrHandler(new DiscoverPtrHandler(this));

        ((TextView) findViewInRoot(R.id.title)).setText(tryToInitView());
        musicPlayingButton.setOnClickListener(this);
        musicPlayingButton.setOnLongClickListener(new DiscoverLongClickListener(this));
        // Banner lists for section 4003 arrive through onList; this is undone in
        // onFragmentDestroyView.
        SongApi.getInstance().registerListener(this, 4003);

        // The banner and both gift rankings are requested each time the view is created.
        loadGiftTopLists();
        EventBus.getDefault().register(this);
    }

    protected String tryToInitView() {
        return getString(R.string.discover);
    }

    @Override
    public void onFragmentResume() {
        // The dot shows while the stored unread feed uid is positive; opening the feed sets it to
        // -1, so the next resume hides it.
        feedMarkView.setVisibility(AppSettings.getInstance().getFeedUnreadUid() > 0 ? View.VISIBLE : View.GONE);
        // Location is checked on every resume, so a permission granted or a provider enabled
        // elsewhere takes effect when the user returns.
        if(canLocate()) {
            startNearbyLocation();
        }else{
            locPermissionLayout.setVisibility(View.VISIBLE);
            nearbyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True only if the nearby setting is on, both location permissions are granted and the GPS or
     * network provider is enabled.
     */
    private boolean canLocate() {
        return AppSettings.getInstance().isNearbyAllow()
                && hasLocationPermission();
    }

    final void showPermissionDialog() {
        /*申请定位权限*/
        FragmentActivity ctx = getActivity();
        // The outcome comes back through LocationPermissionCallback; messages are built for both a
        // one-time and a permanent refusal.
        PermissionHelper.requestLocation(ctx, PermissionHelper.getRejectMessage(ctx, R.string.permission_location),
                PermissionHelper.getRejectForeverMessage(ctx, R.string.permission_location), new LocationPermissionCallback(this));
    }

    final boolean hasLocationPermission() {
        // Both coarse and fine location must be granted; if either is denied this returns false
        // without looking at the providers.
        boolean permissionOk = !PermissionHelper.hasAnyPermissionDenied(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
        if (permissionOk) {
            return isLocationEnabled();
        }
        return false;
    }

    /**
     * Returns false when the fragment has no context or no LocationManager; otherwise true if the
     * GPS or the network provider is on.
     */
    final boolean isLocationEnabled() {
        LocationManager locationManager = null;
        if (getContext() == null)
            return false;

        if (locationManager == null)
            locationManager = (LocationManager) this.getContext().getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null)
            return false;

        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Stops the shared helper after the first callback, so each start yields one fix and at
        // most one nearby request.
        LocationHelper.getInstance().stop();
        int errorCode = bdLocation.getLocType();
        // Only codes 62, 63 and 167 are dropped; the three listed success codes and every other
        // code go on to the nearby request.
        switch (errorCode) {
            case 61: // gps定位错误码
            case 161: // 网络定位错误码
            case 66: // 离线定位错误码
                //定位成功处理
                requestNearbyPeople(bdLocation);
                break;
            case 62:  // 定位准则错误码
            case 63:
            case 167:
                break;
            default:
                requestNearbyPeople(bdLocation);
                break;
        }
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {

    }

    @Override
    public void onError(int i, String s) {

    }

    //request nearby People, update UI, and Loc permission view
    private void requestNearbyPeople(BDLocation bdLocation) {
        // The prompt is hidden here too, since a fix can arrive for a start that happened on an
        // earlier resume.
        locPermissionLayout.setVisibility(View.GONE);
        nearbyLayout.setVisibility(View.VISIBLE);
        double lat = bdLocation.getLatitude();
        double longt = bdLocation.getLongitude();

        // The fix is stored in the shared LocationHelper before the request goes out.
        LocationHelper.getInstance().updateCoordinates(lat, longt);
        if (nearbyRequest == null) {
            nearbyRequest = new NearbyPersonLoader("https://api.karaoke.example/?param=", "user.nearbyPeople");
            nearbyRequest.setResponseListener(new JsonResultListener(this));
        }
        // Each fix restarts from page 0 with five per page, matching the five slots
        // showNearbyPeople draws; the third location argument is passed as -1.
        nearbyRequest.setLocation(lat, longt, -1);
        nearbyRequest.setNextPage(0);
        nearbyRequest.setPageSize(5);
        try {
            // Results arrive through NearByPersonLoadCallback; an exception from refresh is only
            // printed and the row keeps what it showed.
            nearbyRequest.refresh(new NearByPersonLoadCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list leaves the previous row untouched; otherwise the row is cleared and
     * rebuilt with up to five items, each a fifth of the screen width, e.g. 216 px on a 1080 px
     * screen.
     */
    final void showNearbyPeople(List<NearByPersonInfo> times) {
        if (times != null && times.size() > 0) {
            nearbyLayout.removeAllViews();
            int displaySize = Math.min(5, times.size());
            int width = CommonUtils.screenWidth / 5;
            for (int i = 0; i < displaySize; i++) {
                View v = View.inflate(getContext(), R.layout.item_nearby, null);
                TextView nameTextView, distanceTextView;
                AvatarView avatarView;
                ImageView genderView;

                avatarView = (AvatarView) v.findViewById(R.id.nearby_item_icon);
                nameTextView = (TextView) v.findViewById(R.id.nearby_item_name);
                distanceTextView = (TextView) v.findViewById(R.id.nearby_item_distance);
                genderView = (ImageView) v.findViewById(R.id.gender);

                NearByPersonInfo person = times.get(i);
                nameTextView.setText(person.nickname);
                avatarView.setName(person.nickname);
                avatarView.setUid(person.uid);
                avatarView.setAvatarUrl(person.head);

                Resources r = getResources();
                //Load distance info.
                int distance = person.distance;

                // Going by the unit strings, distance is in meters: 1234 shows as 1.23 plus the
                // kilometer string, 0 to 49 show as 50 with the meter_inner string, and 50 to 999
                // show the raw value with the meter string.
                if (distance >= 1000) {
                    String kilometer = String.format(Locale.getDefault(), "%.2f", distance / 1000f);
                    distanceTextView.setText(String.format("%s%s", kilometer, r.getString(R.string.kilometer)));
                } else {
                    if (distance < 50) {
                        distanceTextView.setText(String.format(Locale.getDefault(), "%d%s", 50, r.getString(R.string
                                .meter_inner)));
                    } else {
                        distanceTextView.setText(String.format(Locale.getDefault(), "%d%s", person.distance, r.getString(R.string
                                .meter)));
                    }
                }
                // A sex of 0 picks the female icon; any other value picks the male one.
                genderView.setImageResource(person.sex == 0 ? R.drawable.icon_sex_f : R.drawable.icon_sex_m);

                // A new listener per item, built from the fragment rather than from the person.
                v.setOnClickListener(new NearbyItemClickListener(this));
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                nearbyLayout.addView(v, param);
            }
        }
    }

    @Override
    public void onList(List<?> data, int section) {
        // Banner lists can arrive after the view is gone; the flag drops them.
        if (destroyed) {
            return;
        }

        // Lists for any other section reaching this listener are ignored.
        if(section==4003){
            setBannerData(data);
        }
    }

    private void setBannerData(List banners) {
        // Null keeps the current banners; with one banner there is no indicator, loop or
        // autoscroll, and these are set up only for two or more.
        if (banners != null) {
            if (banners.size() > 1) {
                //设置轮播指示器
                bannerPager.initIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                        .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)
                        .setFocusColor(Color.parseColor("#ffffffff"))
                        .setNormalColor(Color.parseColor("#88ffffff"))
                        .setRadius(CommonUtils.dpToPx(getContext(), 3f))
                        .setMargin(0, 0, 0, CommonUtils.dpToPx(getContext(), 4f)).build();

                bannerPager.setInfiniteLoop(true);
                // Advances the carousel every 5000 ms.
                bannerPager.setAutoScroll(5000);
            }
            bannerAdapter.setBanners(banners);
            // Notifies the adapter held by the inner ViewPager rather than bannerAdapter directly.
            bannerPager.getViewPager().getAdapter().notifyDataSetChanged();
        }
    }

    private void setPagerScrollSpeed() {
        // 设置ViewPager滑动速度
        try {
            // Reaches the private mScroller field of the support ViewPager through reflection; any
            // failure is printed and the default scroll speed stays.
            Class<?> c = Class.forName("android.support.v4.view.ViewPager");
            Field field = c.getDeclaredField("mScroller");
            DurationScroller scroller = new DurationScroller(getContext(), new LinearOutSlowInInterpolator());
            scroller.setDuration(1200);
            field.setAccessible(true);
            field.set(bannerPager.getViewPager(), scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the action at once when the nearby setting is on; otherwise the tip dialog's confirm
     * button gets DiscoverDialogClickListener carrying the same runnable, and cancel gets
     * DismissOnClickListener.
     */
    private void runAfterLocationCheck(Runnable runnable) {
        if (AppSettings.getInstance().isNearbyAllow()) {
            runnable.run();
        } else {
            tipDialog = DialogUtils.showUpdateDialogRes(R.string.title_tip, R.string.tip_nearby_position_log_info,
                    R.string.conform, R.string.cancel,
                    new DiscoverDialogClickListener(this, runnable), new DismissOnClickListener(this));
        }
    }

    final void startNearbyLocation() {
        // The listener is added once per fragment; later calls only restart the shared helper.
        if (this.locationService == null) {
            this.locationService = LocationHelper.getInstance();
            this.locationService.addListener(this);
        }
        this.locationService.start();
        nearbyLayout.setVisibility(View.VISIBLE);
        locPermissionLayout.setVisibility(View.GONE);
    }

    private void setGainerGifts(List<GiftPeopleInfo> infos) {
        gainerView.setDatas(infos);
    }

    final void loadGiftTopLists() {
        // Banner data returns through onList for section 4003; both gift commands return through
        // the CommandDispatcher to onResultObject or onResult.
        SongApi.getInstance().loadActivityBanner();
        ApiRequest gainGiftReq = new ApiRequest();
        gainGiftReq.addCommand("tool._gainGiftTopList");
        gainGiftReq.addCommand("tool._sendGiftTopList");
        CommandDispatcher dispatcher = new CommandDispatcher(ApiClient.getInstance(), this);
        // The dispatcher is registered for both commands before either request is sent, so their
        // replies have a route when they arrive.
        ApiClient.getInstance().registerListener(dispatcher, gainGiftReq);
        ApiClient.getInstance().gainGiftTopList();
        ApiClient.getInstance().sendGiftTopList();
    }

    @Override
    public void onResultObject(String cmd, Object data, Map<String, String> info) {
        // An empty command skips parsing, but every reply still ends the pull-to-refresh.
        if (!TextUtils.isEmpty(cmd)) {
            handleGiftResponse(cmd, data);
        }

        refreshLayout.refreshComplete();
    }

    @Override
    public void onResult(String cmd, HttpError httpError, Map<String, String> info) {
        if (!TextUtils.isEmpty(cmd)) {
            handleGiftError(cmd, httpError);
        }

        refreshLayout.refreshComplete();
    }

    private void handleGiftResponse(String cmd, Object data) {
        List<GiftPeopleInfo> infos = null;
        // A failed reply, a missing body or a null list leaves infos null, and that null is still
        // handed to the matching widget.
        Response response = new Response(data.toString());
        if (response.isSuccess()) {
            JSONObject body = response.getData();
            if (body != null && !body.isNull("list")) {
                JSONArray array = body.optJSONArray("list");
                int count = array.length();
                for (int i = 0; i < count; ++i) {
                    if (infos == null) {
                        infos = new ArrayList<GiftPeopleInfo>();
                    }

                    GiftPeopleInfo info = new GiftPeopleInfo();
                    info.toObject(array.optJSONObject(i));
                    infos.add(info);
                    // Keeps only the first three entries: with five in the list, items 0, 1 and 2
                    // are parsed and the loop stops.
                    if (infos.size() >= 3) {
                        break;
                    }
                }
            }
        }

        // The command name picks the widget; an unknown command is parsed but shown nowhere.
        if (cmd.equals("tool._gainGiftTopList")) {
            setGainerGifts(infos);
        } else if (cmd.equals("tool._sendGiftTopList")) {
            setSenderGifts(infos);
        }
    }

    private void setSenderGifts(List<GiftPeopleInfo> infos) {
        senderView.setDatas(infos);
    }

    private void handleGiftError(String cmd, HttpError httpError) {
    }

    /**
     * EventBus calls this on the main thread by method-name convention: 2033 starts the playing
     * animation, 2034 restores the static icon and 2030 re-reads the unread feed mark.
     */
    public void onEventMainThread(EventMessage2 message) {
        switch (message.type) {
            case 2033: {
                AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable
                        .music_playing_anim);
                musicPlayingButton.setImageDrawable(animationDrawable);
                animationDrawable.start();
                break;
            }
            case 2034: {
                Animation animation = musicPlayingButton.getAnimation();
                if (animation != null)
                    animation.cancel();
                musicPlayingButton.setImageResource(R.drawable.cm2_top_icn_playing);
                break;
            }
            case 2030:
                feedMarkView.setVisibility(AppSettings.getInstance().getFeedUnreadUid() > 0 ? View.VISIBLE : View.GONE);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_act_album:
            /*本月活动*/
                Navigator.openWebView(getString(R.string.act_album), "http://karaoke.example/app/events/album/index.php");
                break;
            case R.id.tv_mv:
            /*MV电影*/
                openCommandActivity("song._mv");
                break;
            case R.id.tv_short_video:
                /*短小视频*/
                startActivity(new Intent(getContext(), ShortVideoActivity.class));
                break;
            case R.id.music_playing:
                Navigator.openWork();
                break;
            case R.id.ibtn_back:
                ActivityStackManager.startTopActivityOfClass(SearchNewActivity.class);

                break;
            case R.id.tv_friends_feed:
            /*friends feed*/
                startActivity(new Intent(getContext(), FeedActivity.class));
                // Only the stored value changes here; the dot itself updates on the next resume or
                // on a 2030 event.
                AppSettings.getInstance().setFeedUnreadUid(-1);
                break;
            case R.id.tv_loc_permission:
                // Both location actions pass through runAfterLocationCheck, so the nearby setting
                // is confirmed first.
                runAfterLocationCheck(new UpdateStateRunnable(this));
                break;
            case R.id.tv_check_all_near:
                /*查看更多周边*/
                runAfterLocationCheck(new OpenNearbyRunnable(this));
                break;
        }
    }

    private void openCommandActivity(String command) {
        // Passes the command to BaseGridActivity under the "cmd" extra; the MV entry uses it.
        Intent nearbyPerson = new Intent(getActivity(), BaseGridActivity.class);
        nearbyPerson.putExtra("cmd", command);
        startActivity(nearbyPerson);
    }

}
