/*
 * Shows a notice that an envelope, or a box when type is 3, has been fully opened, followed by a
 * tappable link. parse keeps the whole JSON payload only when openRecordFinish is true and returns
 * null otherwise. render builds the text and registers this object as the click listener on the
 * final span. onClick later re-reads packetInfo and openRecord from the kept payload with Gson and
 * starts RedEnvelopesGetActivity from the top activity.
 */
package com.fenvovan.ktv.beans.message;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.activity.RedEnvelopesGetActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.component.richtext.RichTextBuilder;
import com.fenvovan.component.richtext.listener.SpanClickListener;
import com.fenvovan.component.richtext.span.ClickSpan;
import com.fenvovan.component.richtext.span.TextSpan;
import com.fenvovan.ktv.adapter.SongQueueAdapter;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.ktv.utils.UserDisplayUtils;
import com.fenvovan.model.gson.RedEnvelopesPacketInfo;
import com.fenvovan.model.gson.RedEnvelopesRecordInfo;
import com.fenvovan.util.ResourceUtils;
import com.utils.AppLog;
import com.utils.GsonHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 红包开启完毕
 */
public class RedEnvelopeFinishMessage implements MessageRenderer, SpanClickListener {

    /**
     * Read from packetInfo.type. The value 3 switches both strings in render to the box variants;
     * any other value uses the envelope variants.
     */
    public int type;
    public SimpleUserInfo owner;
    /**
     * Raw payload kept for onClick. It stays null unless parse stored it, and in that case a click
     * does nothing.
     */
    private JSONObject data;

    public static RedEnvelopeFinishMessage parse(JSONObject data) {
        try {
            RedEnvelopeFinishMessage message = new RedEnvelopeFinishMessage();
            JSONObject packetInfo = data.getJSONObject("packetInfo");
            message.type = packetInfo.optInt("type");
            boolean finishRecord = data.optBoolean("openRecordFinish", false);
            // Only payloads with openRecordFinish set to true produce a message. A missing flag
            // counts as false, so parse returns null.
            if (!finishRecord) {
                return null;
            }
            message.data = data;
            // The owner is filled field by field from the userId and nickname keys, rather than
            // through toObject as for other users.
            JSONObject jo = packetInfo.optJSONObject("owner");
            message.owner = new SimpleUserInfo();
            message.owner.uid = jo.optInt("userId");
            message.owner.nickname = jo.optString("nickname");
            message.owner.tags = UserDisplayUtils.parseTileIcons(jo);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void render(TextView textView, SongQueueAdapter.OnMessageClickListener callback) {
        AppLog.error("\u7d05\u5305", "\u5df2\u6436\u5b8c");
        RichTextBuilder builder = new RichTextBuilder(textView.getContext(), textView);
        // Example: type 3 picks the box reminder string, while type 1 or 0 picks the general
        // reminder string.
        int res = type == 3 ? R.string.ktv_red_envelopes_box_remind
            : R.string.ktv_red_envelopes_remind;
        TextSpan span1 = new TextSpan(ResourceUtils.getAppString(res));
        span1.setColor(Color.parseColor("#fba288"));
        span1.setStyle(2);
        builder.append(span1);
        UserDisplayUtils.showUserName(builder, textView, owner, callback);
        res = type == 3 ? R.string.ktv_red_envelopes_finish_box_notice_after
            : R.string.ktv_red_envelopes_finish_notice_after;
        TextSpan span2 = new TextSpan(ResourceUtils.getAppString(res));
        span2.setStyle(2);
        builder.append(span2);
        TextSpan span3 = new TextSpan(ResourceUtils.getAppString(R.string.ktv_red_envelopes_finish_checkout));
        span3.setColor(Color.parseColor("#FFF95D"));
        span3.setStyle(2);
        // ClickSpan routes taps back to this object's onClick. It is added only to span3, so the
        // trailing checkout text carries the click.
        ClickSpan span4 = new ClickSpan(this);
        span4.init();
        span3.addSpan(span4);
        builder.append(span3);
        textView.setText(builder.build());
    }

    @Override
    public void onClick(TextView textView, String handlerKey) {
        if (data != null) {
            try {
                // optString returns the nested object as JSON text, which Gson parses back into
                // RedEnvelopesPacketInfo. An absent key gives an empty string, and the info is
                // then null.
                String json = data.optString("packetInfo");
                RedEnvelopesPacketInfo redEnvelopesInfo = !TextUtils.isEmpty(json) ?
                    GsonHelper.fromJson(json, RedEnvelopesPacketInfo.class) : null;
                json = data.optString("openRecord");
                // The TypeToken subclass carries the generic List element type, so Gson can build
                // RedEnvelopesRecordInfo items from the openRecord array.
                ArrayList<RedEnvelopesRecordInfo> openRecord = !TextUtils.isEmpty(json) ?
                    (ArrayList<RedEnvelopesRecordInfo>) GsonHelper.fromJson(json, new RedEnvelopesRecordType(this)
                        .getType())
                    : null;
                // The activity is started from whatever activity is on top of the stack, because
                // this object holds no Context; the third argument is passed as null.
                RedEnvelopesGetActivity.start(ActivityStackManager.getInstance()
                        .getTopActivity(), redEnvelopesInfo,
                    null, openRecord);
            } catch (Exception e) {
                // Any parse or launch failure is printed, and the click then has no effect.
                e.printStackTrace();
            }
        }
    }
}
