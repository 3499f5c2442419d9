/*
 * Builds a chat line saying one user followed another. parse reads a JSON payload holding sender
 * and receiver objects into two SimpleUserInfo values, and render writes the sender name, a fixed
 * hint string and the receiver name into a TextView through RichTextBuilder. When the receiver is
 * the logged-in user, parse replaces the receiver's nickname with the app's "me" string.
 */
package com.fenvovan.ktv.beans.message;

import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.richtext.RichTextBuilder;
import com.fenvovan.component.richtext.span.TextSpan;
import com.fenvovan.ktv.adapter.SongQueueAdapter;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.ktv.utils.UserDisplayUtils;
import com.fenvovan.util.ResourceUtils;

import org.json.JSONObject;

/**
 * 关注消息
 */
public class AttentionMessage implements MessageRenderer {

    /**
     * Both users are set only by parse, and render passes each to UserDisplayUtils.showUserName
     * together with the click callback.
     */
    public SimpleUserInfo sender;
    public SimpleUserInfo receiver;

    public static AttentionMessage parse(JSONObject data) {
        try {
            AttentionMessage attentionMessage = new AttentionMessage();
            JSONObject senderInfo = data.getJSONObject("sender");
            attentionMessage.sender = new SimpleUserInfo();
            attentionMessage.sender.toObject(senderInfo);
            JSONObject receiverInfo = data.getJSONObject("receiver");
            attentionMessage.receiver = new SimpleUserInfo();
            attentionMessage.receiver.toObject(receiverInfo);
            // Only the receiver is checked against the logged-in uid; the sender nickname is kept
            // exactly as received.
            if (attentionMessage.receiver.uid == UserInfoManager.getInstance().getMyUid()) {
                attentionMessage.receiver.nickname = ResourceUtils.getAppString(R.string.me);
            }
            return attentionMessage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void render(TextView textView, SongQueueAdapter.OnMessageClickListener callback) {
        // Pieces are appended in display order (sender, hint, receiver), and build() yields the
        // spanned text set on the view.
        RichTextBuilder builder = new RichTextBuilder(textView.getContext(), textView);
        UserDisplayUtils.showUserName(builder, textView, sender, callback);
        TextSpan span1 = new TextSpan(ResourceUtils.getAppString(R.string.attention_hint));
        span1.setStyle(2);
        builder.append(span1);
        UserDisplayUtils.showUserName(builder, textView, receiver, callback);
        textView.setText(builder.build());
    }
}
