/*
 * Announces how many envelopes or boxes a user has sent, using type 3 to choose the box wording.
 * The constructor prefers a cached user profile and falls back to a bare record built from the
 * given id and nickname. render then writes the reminder, the count phrase, the user name and a
 * closing phrase.
 */
package com.fenvovan.ktv.beans.message;

import android.graphics.Color;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.richtext.RichTextBuilder;
import com.fenvovan.component.richtext.span.TextSpan;
import com.fenvovan.ktv.UserInfoCache;
import com.fenvovan.ktv.adapter.SongQueueAdapter;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.ktv.utils.UserDisplayUtils;
import com.fenvovan.util.ResourceUtils;

/**
 * 红包开启提醒
 */
public class RedEnvelopeRemindMessage implements MessageRenderer {

    public int type;
    public int count;
    public SimpleUserInfo user;

    public RedEnvelopeRemindMessage(int type, int count, int userId, String nickName) {
        this.type = type;
        this.count = count;
        // The cache lookup can return null, as the check below shows. In that case a plain record
        // is built so that the passed nickname still appears.
        user = UserInfoCache.getInstance().getUserOrFetch(userId);
        if (user == null) {
            user = new SimpleUserInfo();
            user.uid = userId;
            user.nickname = nickName;
        }
    }

    @Override
    public void render(TextView textView, SongQueueAdapter.OnMessageClickListener callback) {
        RichTextBuilder builder = new RichTextBuilder(textView.getContext(), textView);
        int res = type == 3 ? R.string.ktv_red_envelopes_box_remind
            : R.string.ktv_red_envelopes_remind;
        TextSpan span1 = new TextSpan(ResourceUtils.getAppString(res));
        span1.setColor(Color.parseColor("#fba288"));
        span1.setStyle(2);
        builder.append(span1);
        // count is the format argument of the leading phrase. For example, count 5 is inserted
        // into that string before the user name is appended.
        TextSpan span3 = new TextSpan(ResourceUtils.getFormattedString(
            R.string.ktv_red_envelopes_notice_before, count));
        span3.setStyle(2);
        builder.append(span3);
        UserDisplayUtils.showUserName(builder, textView, user, callback);
        res = type == 3 ? R.string.ktv_red_envelopes_box_notice_after
            : R.string.ktv_red_envelopes_notice_after;
        TextSpan span2 = new TextSpan(ResourceUtils.getAppString(res));
        span2.setStyle(2);
        builder.append(span2);
        textView.setText(builder.build());
    }
}
