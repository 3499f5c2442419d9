/*
 * Greets a user who joins. render writes the welcome text, the name of the user given at
 * construction, then the come-in text.
 */
package com.fenvovan.ktv.beans.message;

import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.richtext.RichTextBuilder;
import com.fenvovan.component.richtext.span.TextSpan;
import com.fenvovan.ktv.adapter.SongQueueAdapter;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.ktv.utils.UserDisplayUtils;
import com.fenvovan.util.ResourceUtils;

/**
 * 欢迎消息
 */
public class WelcomeMessage implements MessageRenderer {
    private SimpleUserInfo user;

    public WelcomeMessage(SimpleUserInfo user) {
        // The user is stored as given, and render passes it directly to showUserName with the
        // click callback.
        this.user = user;
    }

    @Override
    public void render(TextView textView, SongQueueAdapter.OnMessageClickListener callback) {
        RichTextBuilder builder = new RichTextBuilder(textView.getContext(), textView);
        TextSpan span1 = new TextSpan(ResourceUtils.getAppString(R.string.welcome));
        span1.setStyle(2);
        builder.append(span1);
        UserDisplayUtils.showUserName(builder, textView, user, callback);
        TextSpan span2 = new TextSpan(ResourceUtils.getAppString(R.string.come_in));
        span2.setStyle(2);
        builder.append(span2);
        textView.setText(builder.build());
    }
}
