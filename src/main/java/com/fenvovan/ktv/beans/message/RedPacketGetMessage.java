/*
 * Renders a line saying one user grabbed an item from another user's envelope or box, with the
 * item quantity and name. parse reads the item fields and the sender from the payload and the
 * owner from packetInfo, and shows the sender as "me" for the current user. The object also serves
 * as a SingleTipView tip: setCallback stores a click listener that show later passes to render,
 * and render receives null if setCallback never ran.
 */
package com.fenvovan.ktv.beans.message;

import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.SingleTipView;
import com.fenvovan.component.richtext.RichTextBuilder;
import com.fenvovan.component.richtext.span.TextSpan;
import com.fenvovan.ktv.adapter.SongQueueAdapter;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.ktv.utils.UserDisplayUtils;
import com.fenvovan.util.ResourceUtils;
import com.utils.AppLog;

import org.json.JSONObject;

/**
 * 抢到红包
 */
public class RedPacketGetMessage implements MessageRenderer, SingleTipView.TipCallback {

    public SimpleUserInfo sender;
    public SimpleUserInfo owner;
    /**
     * Taken from packetInfo.type. In render, 3 selects the box wording and any other value selects
     * the envelope wording.
     */
    public int type;
    public int itemId;
    public int itemQty;
    public String itemName;
    private SongQueueAdapter.OnMessageClickListener callback;

    public static RedPacketGetMessage parse(JSONObject data) {
        try {
            RedPacketGetMessage message = new RedPacketGetMessage();
            JSONObject packetInfo = data.getJSONObject("packetInfo");
            message.type = packetInfo.optInt("type");
            // Item fields come from the top level of the payload, not from packetInfo. Absent keys
            // give 0 for the numbers and an empty string for the name.
            message.itemId = data.optInt("itemId");
            message.itemQty = data.optInt("itemQty");
            message.itemName = data.optString("itemName");
            JSONObject senderInfo = data.optJSONObject("sender");
            message.sender = new SimpleUserInfo();
            message.sender.toObject(senderInfo);
            // Only the sender is swapped to "me"; the owner keeps its received nickname.
            if (message.sender.uid == UserInfoManager.getInstance().getMyUid()) {
                message.sender.nickname = ResourceUtils.getAppString(R.string.me);
            }
            JSONObject jo = packetInfo.optJSONObject("owner");
            message.owner = new SimpleUserInfo();
            // The owner is built from the userId and nickname keys plus the parsed tile icons, not
            // through toObject.
            message.owner.uid = jo.optInt("userId");
            message.owner.nickname = jo.optString("nickname");
            message.owner.tags = UserDisplayUtils.parseTileIcons(jo);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setCallback(SongQueueAdapter.OnMessageClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void show(TextView textView) {
        // The tip path reuses render with the stored callback, so tips and list rows show
        // identical text.
        render(textView, callback);
    }

    @Override
    public void render(TextView textView, SongQueueAdapter.OnMessageClickListener callback) {
        AppLog.error("\u7d05\u5305", "\u6436\u5230\u4e86");
        RichTextBuilder builder = new RichTextBuilder(textView.getContext(), textView);
        // The sender is drawn with showUserNameWithIcons and a false flag, while the owner below
        // uses plain showUserName.
        UserDisplayUtils.showUserNameWithIcons(builder, textView, sender, callback, false);
        TextSpan span1 = new TextSpan(ResourceUtils.getAppString(R.string.get_fast));
        span1.setStyle(2);
        builder.append(span1);
        UserDisplayUtils.showUserName(builder, textView, owner, callback);
        // Example: type 3 with itemQty 2 and itemName "Rose" formats the box string with 2 and
        // "Rose"; other types format the envelope string with the same arguments.
        int res = type == 3 ? R.string.box_get_what
            : R.string.red_get_what;
        TextSpan span2 =
            new TextSpan(ResourceUtils.getFormattedString(res, itemQty, itemName));
        span2.setStyle(2);
        builder.append(span2);
        textView.setText(builder.build());
    }
}
