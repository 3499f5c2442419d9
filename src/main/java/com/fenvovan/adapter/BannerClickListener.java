/*
 * Opens a banner's link in the in-app web view when the banner image is tapped, with the banner's
 * title passed along.
 */
package com.fenvovan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenvovan.activity.WebViewActivity;
import com.fenvovan.model.BannerInfo;
import com.fenvovan.util.TagClickListener;

/**
 * Created by BannerPagerAdapter for each page; the banner given to the constructor is handed to
 * the superclass and read back here as tag.
 */
class BannerClickListener extends TagClickListener<BannerInfo> {
    final BannerPagerAdapter adapter;

    BannerClickListener(BannerPagerAdapter adapter, BannerInfo tag) {
        super(tag);
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        String url = tag.linkUrl;
        // A null, empty or whitespace-only link makes the tap do nothing.
        if (url == null || url.trim().length() == 0) {
            return;
        }
        Activity act = adapter.getActivity();
        // No activity is available while the fragment is detached, so the tap is dropped rather
        // than started without a context.
        if (act != null) {
            Intent intent = new Intent(act, WebViewActivity.class);
            intent.putExtra("ACTION_WEBVIEW_URL", tag.linkUrl);
            intent.putExtra("ACTION_WEBVIEW_TITLE", tag.title);
            act.startActivity(intent);
        }
    }
}
