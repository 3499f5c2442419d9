/*
 * Routes a tap on a chat message according to the tag on its text view. No tag, or a tag of
 * another type, opens the sender's profile. Types 20 and 21 read a JSON tag and open the shared
 * KTV room. A numeric string opens that user's profile. Any other string opens a web view titled
 * with the sender's name, and http links get the token and an encoded device id appended.
 */
package com.fenvovan.im.adapter;

import android.app.Activity;
import android.view.View;

import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.util.RoomUtils;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.StringHelper;

import org.json.JSONObject;

class ShareClickListener implements View.OnClickListener {
    final ChatAdapter.MessageViewHolder holder;
    final int type;
    final ChatAdapter adapter;

    ShareClickListener(ChatAdapter.MessageViewHolder holder, ChatAdapter adapter, int type) {
        this.holder = holder;
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        Object tag0 = this.holder.msgText.getTag();
        if (tag0 == null) {
            // The sender uid must be stored as an Integer tag under R.id.item_name on the icon
            // view.
            Navigator.openUserInfo(((Integer) this.holder.iconView.getTag(R.id.item_name)).intValue(), null);
            return;
        }
        if (type == 21 || type == 20) {
            //点击分享中拿到分享会话数据跳转到指定页面
            if(!(tag0 instanceof JSONObject)) {
                // A shared-room tap whose tag is not JSON does nothing.
                return;
            }
            JSONObject jsonObject = (JSONObject) tag0;
            int roomId;
            try {
                // A missing or non-numeric shareRoomId fails to parse, and the tap is ignored.
                roomId = Integer.parseInt(jsonObject.optString("shareRoomId"));
            } catch (NumberFormatException e) {
                return;
            }
            KtvRoomInfo ktvRoomInfo = new KtvRoomInfo();
            ktvRoomInfo.setId(roomId);
            ktvRoomInfo.setName(jsonObject.optString("shareContent"));
            ktvRoomInfo.setCoverUrl(jsonObject.optString("shareImageUrl"));
            ktvRoomInfo.setOwnerName(jsonObject.optString("shareOwner"));
            // The room is started with the application of the top activity, so a top activity must
            // exist at this point.
            Activity activity = ActivityStackManager.getInstance().getTopActivity();
            RoomUtils.startKtvRoomInfo(activity.getApplication(), ktvRoomInfo);
            //跳到KTV房间，finish掉IM房间
            activity.finish();

            return;
        }
        // Any tag that is neither JSON for types 20 and 21 nor a String falls back to the sender's
        // profile.
        if (!(tag0 instanceof String)) {
            Navigator.openUserInfo(((Integer) this.holder.iconView.getTag(R.id.item_name)).intValue(), null);
            return;
        }
        String link = tag0.toString();
        StringBuffer url = new StringBuffer(tag0.toString());
        // A numeric link is taken as a user id.
        if (StringHelper.isNumeric(link)) {
            Navigator.openUserInfo(Integer.parseInt(link), null);
            return;
        } else if (link.startsWith("http")) {
            // A link without a query gets "?token=T&uuid=U" appended; one that already has a query
            // gets "&token=T&uuid=U".
            if (!link.contains("?")) {
                url.append("?");
            } else {
                url.append("&");
            }

            url.append("token=");
            url.append(AppConfig.getInstance().tokenInfo.tokenValue);
            url.append("&");
            url.append("uuid=");
            url.append(AppApplication.getInstance().getEncodedDeviceInfo());
        }
        // Strings that are not http links open unchanged; the page title is the name shown in
        // nameText.
        Navigator.openWebView(this.holder.nameText.getText().toString(), url.toString());
    }
}
