/*
 * Opens a feed item as a web page. WebViewActivity is started from the feed adapter's activity,
 * with the item's mp3 field passed as the page URL and its originalArtist field as the title.
 */
package com.fenvovan.adapter;

import android.content.Intent;
import android.view.View;

import com.fenvovan.activity.WebViewActivity;
import com.fenvovan.model.FeedInfo;

class WebLinkClickListener implements View.OnClickListener {
    final FeedAdapter owner;
    final FeedInfo song;

    WebLinkClickListener(FeedAdapter adapter, FeedInfo song) {
        this.owner = adapter;
        this.song = song;
    }

    @Override
    public void onClick(View v) {
        // 跳转到网页
        Intent webIntent = new Intent(owner.activity, WebViewActivity.class);
        webIntent.putExtra("ACTION_WEBVIEW_URL", song.mp3);
        webIntent.putExtra("ACTION_WEBVIEW_TITLE",  song.originalArtist);
        owner.activity.startActivity(webIntent);
    }
}
