/*
 * A top banner pager that shows cached banners at once and then refreshes them from the server for
 * one of three page types. loadBanner creates the adapter and the slowed scroller on its first
 * call only. It then renders the cached JSON stored under a key built from the page type and
 * requests fresh data, whose success replaces both the display and the cache. setBanner delays its
 * work by 10 ms through postDelayed, and only lists with more than one item get an indicator,
 * infinite looping and auto-scroll.
 */
package com.fenvovan.main.topbanner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import android.support.v4.view.ViewPager;

import com.fenvovan.databinding.BannerWidgetBinding;

import com.base.okhttp.BaseRequest;
import com.base.util.GSONUtil;
import com.fenvovan.model.BannerInfo;
import com.tmall.ultraviewpager.UltraViewPager;

import com.fenvovan.api.AccountApi;

import com.fenvovan.adapter.BannerAdapter;

import java.lang.reflect.Field;
import java.util.List;

import com.fenvovan.util.ScrollInterpolator;

import com.fenvovan.util.BannerCache;
import com.fenvovan.util.DensityUtils;

import com.fenvovan.util.FixedSpeedScroller;

public class BannerWidget extends RelativeLayout {
    private BannerWidgetBinding binding;
    private BannerAdapter adapter;
    private String pageType = "home";

    public BannerWidget(Context context) {
        super(context);
        initView();
    }

    public BannerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BannerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        binding = BannerWidgetBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    // Replaces the ViewPager's scroller via reflection to slow down page transitions
    private void setupScroller() {
        try {
            Field mField;
            mField = ViewPager.class.getDeclaredField("mScroller");
            ScrollInterpolator mScrollInterpolator = new ScrollInterpolator();
            FixedSpeedScroller mScroller = new FixedSpeedScroller(getContext(), mScrollInterpolator);
            // Page transitions take 800 ms through this scroller.
            mScroller.setScrollDuration(800);
            mField.setAccessible(true);
            mField.set(binding.bannerPager.getViewPager(), mScroller);
        } catch (Exception e) {
            // If the field lookup or the assignment fails, the pager keeps its default scroller
            // and the banner still works.
            e.printStackTrace();
        }
    }

    private void setBanner(List<BannerInfo> list) {
        // A null list, such as one from unparseable JSON, leaves the current banners untouched.
        if (list != null) {
            postDelayed(() -> {
                // A single banner stays static, with no indicator, looping or auto-scroll.
                if (list.size() > 1) {
                    UltraViewPager.Orientation direction = UltraViewPager.Orientation.HORIZONTAL;
                    binding.bannerPager.initIndicator()
                            .setOrientation(direction)
                            .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                            .setFocusColor(Color.parseColor("#ffffffff"))
                            .setNormalColor(Color.parseColor("#88ffffff"))
                            .setRadius(DensityUtils.dp2px(getContext(), 3f))
                            .setMargin(0, 0, 0, DensityUtils.dp2px(getContext(), 4f))
                            .build();
                    binding.bannerPager.setInfiniteLoop(true);
                    // Auto-scroll interval is 3000 ms.
                    binding.bannerPager.setAutoScroll(3000);
                }
                if (adapter != null) {
                    adapter.setBanners(list);
                    binding.bannerPager.getViewPager().getAdapter().notifyDataSetChanged();
                }
            }, 10);
        }
    }

    public void loadBanner(String pageType) {
        // The adapter and scroller are set up only once. Later calls reuse the adapter built with
        // the first call's pageType, even if a different one is passed.
        if (adapter == null) {
            adapter = new BannerAdapter(getContext(), pageType);
            binding.bannerPager.setAdapter(adapter);
            setupScroller();
        }
        // For example, pageType "kroom" gives the cache key "banner_kroom".
        String typeName = "banner_" + pageType;
        String cached = BannerCache.getString(getContext(), typeName);
        // Cached data is shown before the request is sent, so the banner is filled even with no
        // network; the network result then overwrites it.
        if (!TextUtils.isEmpty(cached)) {
            List<BannerInfo> list = GSONUtil.fromJsonArray(cached, BannerInfo.class);
            setBanner(list);
        }
        BaseRequest.RequestCallback callback = new BaseRequest.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                // Responses that arrive after detach are dropped and are not cached either.
                if (!isAttachedToWindow()) {
                    return;
                }
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                List<BannerInfo> list = GSONUtil.fromJsonArray(data, BannerInfo.class);
                setBanner(list);
                // The raw response string is cached only after setBanner has run, in the same JSON
                // form that the cache read above parses.
                BannerCache.putString(getContext(), typeName, data);
            }

            // Failures are ignored, and whatever was shown from the cache stays.
            @Override
            public void onError(int code, String msg) {
            }
        };
        // Any other page type sends no request, so only cached data, if there is any, is
        // displayed.
        if ("home".equals(pageType)) {
            AccountApi.requestHomeBanner(callback);
        } else if ("kroom".equals(pageType)) {
            AccountApi.requestKRoomBanner(callback);
        } else if ("choose_song".equals(pageType)) {
            AccountApi.requestChooseSongBanner(1, callback);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
