/*
 * Moves a user's tile icon URLs, taken from the tags array of the cached SimpleUserInfo, between
 * JSON chat messages and rich-text display. putTileIcons writes them into an outgoing message
 * under "userTileIcons", and parseTileIcons reads them back from that same key.
 * showUserNameWithIcons appends icon spans, then a clickable yellow name span, to a
 * RichTextBuilder. User data comes from UserInfoCache.getUserOrFetch.
 */
package com.fenvovan.ktv.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenvovan.component.richtext.RichTextBuilder;
import com.fenvovan.component.richtext.span.ClickSpan;
import com.fenvovan.component.richtext.span.TagSpan;
import com.fenvovan.component.richtext.span.TextSpan;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.ktv.UserInfoCache;
import com.fenvovan.ktv.adapter.SongQueueAdapter;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.RoomUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDisplayUtils
{
    public static void putTileIcons(JSONObject msg , int uid){
        putTileIconsForKey(msg, uid ,"userTileIcons");
    }

    /**
     * Writes nothing when the user or its tags are null. Empty tags write an empty array. A JSON
     * exception is printed and swallowed, so msg may be left without the key.
     */
    public static void putTileIconsForKey(JSONObject msg , int uid, String key){
        UserInfoCache userInfoCache = UserInfoCache.getInstance();
        SimpleUserInfo userInfo = userInfoCache.getUserOrFetch(uid);
        if (userInfo != null && userInfo.tags != null){

            try {
                JSONArray array = new JSONArray();
                for (int k = 0 ; k < userInfo.tags.length ; k ++) {
                    array.put(k ,userInfo.tags[k]);
                }
                msg.put(key, array);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public static String[] getTileIcons(int uid){
        UserInfoCache userInfoCache = UserInfoCache.getInstance();
        SimpleUserInfo userInfo = userInfoCache.getUserOrFetch(uid);
        if (userInfo != null) {
            return userInfo.tags;
        }
        return null;
    }

    /**
     * Reads only "userTileIcons". Icons written under another key through putTileIconsForKey are
     * not found. A missing key returns null rather than an empty array.
     */
    public static String[] parseTileIcons(JSONObject msg){
        String[] icons = null;
        JSONArray array = msg.optJSONArray("userTileIcons");
        if (array != null){
            int size = array.length();
            icons = new String[size];
            for (int k = 0 ; k < size ; k ++){
                icons[k] = array.optString(k);
            }
        }
        return icons;
    }

    public static void showUserName(RichTextBuilder builder, TextView tv,
                                    SimpleUserInfo userInfo, SongQueueAdapter.OnMessageClickListener clickListener) {
        // Always shows the icons.
        showUserNameWithIcons(builder, tv, userInfo, clickListener, true);
    }

    public static void showUserNameWithIcons(RichTextBuilder builder, TextView tv,
                                                       SimpleUserInfo userInfo, SongQueueAdapter.OnMessageClickListener clickListener, boolean shouldShowIcons) {

        if (shouldShowIcons && userInfo.tags != null) {
            int space = CommonUtils.dpToPx(tv.getContext(), 2.0f);
            Paint.FontMetrics fontMetrics = tv.getPaint().getFontMetrics();
            // Each icon is 85% of the text line height. For example, ascent -30 and descent 8 give
            // 38 * 0.85 = 32.3, which becomes 32 px. The width argument is 0.
            int height = (int) ((fontMetrics.descent - fontMetrics.ascent) * 0.85f);
            TagSpan tag = null;

            for (String iconUrl : userInfo.tags) {
                tag = new TagSpan(iconUrl, 0, height);
                tag.setAlignment(2);
                tag.setRightMargin(space);
                tag.setBitmaps(KtvRoomManager.getInstanceIfCreated().getAvatarBitmaps());
                builder.append(tag);
            }

            // wider gap between the last icon and the name
            if (tag != null) {
                // After the loop, tag is the last icon, and its gap widens from 2dp to 3.5dp. tag
                // stays null when tags is empty.
                tag.setRightMargin(CommonUtils.dpToPx(tv.getContext(), 3.5f));
            }
        }

        String displayName = userInfo.nickname;

        // An empty nickname falls back to the uid when the uid is positive, and otherwise to a
        // single space.
        if (TextUtils.isEmpty(userInfo.nickname)) {
            if (userInfo.uid > 0) {
                displayName = String.valueOf(userInfo.uid);
            }else {
                displayName = " ";
            }
        }

        displayName = RoomUtils.ellipsize(displayName, true);

        TextSpan nameTextSpan = new TextSpan(displayName);
        nameTextSpan.setColor(Color.parseColor("#FFF95D"));
        nameTextSpan.setAlignment(2);
        // A click on the name is forwarded through UserNameClickListener with this user's uid.
        nameTextSpan.setClickSpan(new ClickSpan(new UserNameClickListener(clickListener, userInfo)));
        builder.append(nameTextSpan);
    }
}
