/*
 * Shows the discovery page: a list of BannerItem entries loaded by FindLoader, with a swiping
 * banner carousel as the list header and buttons for the playing-music screen, search and back.
 * Banners arrive separately. onLazyViewCreated registers a CommandDispatcher for the
 * "find._findBanner" command, and onResultObject hands a successful response to showBanners, which
 * adds, updates or removes the header. EventBus messages switch the music button between an
 * animated icon and a still one. onFragmentDestroyView unregisters both the dispatcher and the
 * EventBus subscription made in onLazyViewCreated.
 */
package com.fenvovan.fragments;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.adapter.BannerPagerAdapter;
import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.ultraptr.mvc.DataSource;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.BannerInfo;
import com.fenvovan.model.BannerItem;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ResultCallback;
import com.tmall.ultraviewpager.UltraViewPager;
import com.utils.DurationScroller;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FindFragment extends SimpleListFragment<BannerItem> implements ResultCallback, View.OnClickListener {

    private UltraViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private ImageButton musicButton;
    private TextView searchButton;
    private CommandDispatcher playerListener;

    final void pauseService() {
        ApiClient.getInstance().findBanner();
    }


    /**
     * topPadding is stored under "top_padding" and applied as the action bar's top padding in
     * onCreateView.
     */
    public static FindFragment newInstance(int topPadding, boolean loadOnStart) {
        FindFragment findPage = new FindFragment();
        Bundle args = newArguments(true, false, true, loadOnStart, null);
        args.putInt("top_padding", topPadding);
        findPage.setArguments(args);
        return findPage;
    }

    private void showBanners(List<BannerInfo> banners) {
        // A null or empty list removes the header. Only two or more banners turn on the indicator,
        // the infinite loop and auto scroll every 5000 ms; a single banner is shown without them.
        if (banners != null && banners.size() > 0) {
            if (banners.size() > 1) {
                // The dots sit at the bottom center, white for the current page and translucent
                // white for the others, with a 3dp radius and a 4dp bottom margin.
                bannerPager.initIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                        .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                        .setFocusColor(Color.parseColor("#ffffffff"))
                        .setNormalColor(Color.parseColor("#88ffffff"))
                        .setRadius(CommonUtils.dpToPx(getContext(), 3))
                        .setMargin(0, 0, 0, CommonUtils.dpToPx(getContext(), 4))
                        .build();
                bannerPager.setInfiniteLoop(true);
                bannerPager.setAutoScroll(5000);
            }
            bannerAdapter.setBanners(banners);
            bannerPager.getViewPager().getAdapter().notifyDataSetChanged();
            // The header is attached only once. Later calls only refresh the banner adapter.
            if (!adapter.hasHeaderView()) {
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -2);
                bannerPager.setLayoutParams(lp);
                adapter.setHeaderView(bannerPager);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (adapter.hasHeaderView()) {
                adapter.setHeaderView(null);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the ViewPager's private mScroller field, by reflection, with a DurationScroller, so
     * page changes take 1200 ms on a decelerating curve. Any failure is printed and the default
     * scroller stays.
     */
    private void setBannerScroller() {
        try {
            Class<?> cls = Class.forName("android.support.v4.view.ViewPager");
            Field fld = cls.getDeclaredField("mScroller");
            DurationScroller scroll = new DurationScroller(getContext(), new LinearOutSlowInInterpolator());
            scroll.setDuration(1200);
            fld.setAccessible(true);
            fld.set(bannerPager.getViewPager(), scroll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragmentDestroyView() {
        ApiClient.getInstance().unregisterListener(playerListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected DataSource<List<BannerItem>> createDataSource() {
        return new FindLoader(this, "http://api.app.example/?param=", "find._findList", false);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Clicks are routed by view id: the music button opens the work screen, search opens
        // search with 0, and back defers to the activity's back handling.
        if (id == R.id.music_playing) {
            Navigator.openWork();
        } else if(id == R.id.search){
            Navigator.openSearch(0);
        } else if (id == R.id.ibtn_back) {
            getActivity().onBackPressed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // This needs arguments holding "top_padding", as newInstance provides.
        v.findViewById(R.id.action_bar).setPadding(0, getArguments().getInt("top_padding"), 0, 0);
        return v;
    }

    public void onEventMainThread(EventMessage2 msg) {
        // Type 2033 installs and starts the animated playing drawable. Type 2034 cancels any view
        // animation and sets the still playing icon.
        switch (msg.type) {
            case 2033:
                AnimationDrawable musicPlayingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.music_playing_anim);
                musicButton.setImageDrawable(musicPlayingAnimation);
                musicPlayingAnimation.start();
                break;
            case 2034:
                Animation anim = musicButton.getAnimation();
                if (anim != null) {
                    anim.cancel();
                }
                musicButton.setImageResource(R.drawable.cm2_top_icn_playing);
                break;
        }
    }

    @Override
    protected void onLazyViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onLazyViewCreated(view, savedInstanceState);
        System.out.println("-------------------------````````````````------");
        musicButton = (ImageButton) view.findViewById(R.id.music_playing);
        searchButton = (TextView) view.findViewById(R.id.search);
        searchButton.setOnClickListener(this);
        view.findViewById(R.id.ibtn_back).setOnClickListener(this);
        musicButton.setOnClickListener(this);
        musicButton.setOnLongClickListener(new FindLongClickListener(this));

        // The banner pager is built in code and sized to its content height. It becomes the list
        // header only once banners arrive.
        bannerPager = new UltraViewPager(view.getContext());
        bannerPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        bannerPager.setAutoMeasureHeight(true);
        // This must run after the pager exists, because it writes into the pager's inner
        // ViewPager.
        setBannerScroller();
        bannerAdapter = new BannerPagerAdapter(this);
        bannerPager.setAdapter(bannerAdapter);
        adapter.setItemListener(new FindItemClickListener(this));
        // 注册Banner事件
        ApiRequest banner = new ApiRequest();
        banner.addCommand("find._findBanner");
        ApiClient apiClient = ApiClient.getInstance();
        // The dispatcher is registered for the find._findBanner command, with this fragment as its
        // result callback.
        playerListener = new CommandDispatcher(apiClient, this);
        apiClient.registerListener(playerListener, banner);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResult(String command, HttpError error, Map<String, String> params) {

    }

    @Override
    public void onResultObject(String command, Object result, Map<String, String> params) {
        // Banners are shown only when the command matches and the JSON code is 0. A missing code
        // reads as -1, and any other code leaves the current header as it is.
        if (TextUtils.isEmpty(command)) return;
        if ("find._findBanner".equals(command)) {
            JSONObject json = (JSONObject) result;
            int code = json.optInt("code", -1);
            if (code == 0) {
                List<BannerInfo> banners = BannerInfo.listFromJson(json.optJSONArray("data"));
                showBanners(banners);
            }
        }
    }

    @Override
    protected void bindItem(BaseListAdapter<BannerItem>.ItemHolder holder, BannerItem data, int position, int tailType) {
        View content = holder.findView(R.id.content);
        View line = holder.findView(R.id.line);
        // Items with the default rank are drawn as a separator line only. Other items show an
        // icon, title, text and possibly a red dot.
        if (data.rank == BannerItem.defaultRank) {
            content.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            ImageView icon = (ImageView) holder.findView(R.id.icon);
            TextView title = (TextView) holder.findView(R.id.title);
            TextView text = (TextView) holder.findView(R.id.text);
            View dot = holder.findView(R.id.dot);
            DrawableTypeRequest<String> bd = getGlideManager().load(data.imageUrl);
            // Icons load through Glide, with the launcher icon as the placeholder.
            bd.placeholder(R.drawable.ic_launcher);
            bd.into(icon);
            title.setText(data.title);
            text.setText(data.text);
            // The dot shows only when hasTips is true and isRedDotForUrl returns false for the
            // item's url. Either a false hasTips or a true isRedDotForUrl hides it.
            if (!data.hasTips || AppSettings.getInstance().isRedDotForUrl(data.url)) {
                dot.setVisibility(View.GONE);
            } else {
                dot.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_find;
    }

    @Override
    protected int getDefaultLayoutRes() {
        return R.layout.fragment_find;
    }
}
