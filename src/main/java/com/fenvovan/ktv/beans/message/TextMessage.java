/*
 * Renders a user's chat text as the name, a coloured colon and the message body. parse takes the
 * uid as a separate argument, apart from the JSON. render builds the name and colon spans first,
 * then hands the body to MessageTextRenderer, which appends it to that built text.
 */
package com.fenvovan.ktv.beans.message;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.fenvovan.component.richtext.RichTextBuilder;
import com.fenvovan.component.richtext.span.TextSpan;
import com.fenvovan.im.utils.MessageTextRenderer;
import com.fenvovan.ktv.adapter.SongQueueAdapter;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.ktv.utils.UserDisplayUtils;

import org.json.JSONObject;

/**
 * 文本消息
 */
public class TextMessage implements MessageRenderer {

    public String text;
    public SimpleUserInfo sender;

    public TextMessage() {
    }

    public static TextMessage parse(int toUid, JSONObject jo) {
        try {
            final TextMessage textMessage = new TextMessage();
            textMessage.text = jo.optString("text");
            textMessage.sender = new SimpleUserInfo();
            // The name fields and the text are read from the same flat JSON object.
            textMessage.sender.toObject(jo);
            // The uid passed in overrides any uid that toObject read, so the caller decides which
            // user the name refers to.
            textMessage.sender.uid = toUid;
            return textMessage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void render(TextView textView, SongQueueAdapter.OnMessageClickListener callback) {
        RichTextBuilder builder = new RichTextBuilder(textView.getContext(), textView);
        UserDisplayUtils.showUserName(builder, textView, sender, callback);
        TextSpan span1 = new TextSpan(": ");
        span1.setColor(Color.parseColor("#FFF95D"));
        span1.setStyle(2);
        builder.append(span1);
        // The builder is built before the body is added, so MessageTextRenderer appends to the
        // finished name-and-colon prefix; that same instance is then set on the view.
        SpannableStringBuilder spannableStringBuilder = builder.build();
        MessageTextRenderer.getInstance().
            appendText(spannableStringBuilder, text, true, false);
        textView.setText(spannableStringBuilder);
    }
}
