package com.fenvovan.adapter;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The banner pager of a view that is not in a fragment (the top banner widget): images load and
 * clicks open their links through the view's context. The page type the widget passes ("home",
 * "kroom" or "choose_song") does not change how the pages show.
 */
public class BannerAdapter extends BannerPagerAdapter {
    private final Context context;

    public BannerAdapter(Context context, String pageType) {
        super(null);
        this.context = context;
    }

    @Override
    RequestManager imageLoader() {
        return Glide.with(context);
    }

    @Override
    Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }
}
