/*
 * Common contract for chat-line messages: each implementation writes its own styled text into the
 * given TextView.
 */
package com.fenvovan.ktv.beans.message;

import android.widget.TextView;

import com.fenvovan.ktv.adapter.SongQueueAdapter;

/**
 * 控制消息渲染
 */
public interface MessageRenderer {

    void render(TextView textView, SongQueueAdapter.OnMessageClickListener callback);
}
