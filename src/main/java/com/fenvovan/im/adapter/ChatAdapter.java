/*
 * Renders a list of ChatInfo messages as RecyclerView rows for one conversation: text, system
 * notices, became-friends notes, song and room shares, images, voice clips and comment-style
 * notifications. getItemViewType turns each message's type into a view type, and types 3 and 4 are
 * re-sorted into 18 or 19 by the first field of their split content. onCreateViewHolder maps that
 * view type to a layout and holder class, and onBindViewHolder fills cached avatar URLs before
 * handing the message to the holder's bind. Odd view types other than 5 are drawn as the user's
 * own messages and the rest as the peer's. msgIdToPosition, filled by buildMsgIdIndex from the
 * constructor, lets upload callbacks and the voice helpers go from a message id to its row; it
 * holds only while chatList keeps the order it had when last indexed.
 */
package com.fenvovan.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.adapter.BaseRecyclerAdapter;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.richtext.RichTextBuilder;
import com.fenvovan.component.richtext.span.ClickSpan;
import com.fenvovan.component.richtext.span.TextSpan;
import com.fenvovan.im.chat.ChatPanel;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.im.utils.MessageCacheManager;
import com.fenvovan.im.utils.NoticeTextFormatter;
import com.fenvovan.im.utils.UploadManager;
import com.fenvovan.im.widget.AlertDialogFragment;
import com.fenvovan.im.widget.ProgressImageView;
import com.fenvovan.im.widget.VoiceButton;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.NetworkUtils;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ResourceUtils;
import com.fenvovan.util.StringHelper;
import com.fenvovan.util.TimeFormatter;
import com.fenvovan.util.UiUtils;
import com.utils.AppLog;
import com.utils.text.EmojiTextHelper;
import com.utils.text.LineSpec;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> implements UploadManager.UploadListener {

    public static final String TAG = "g";
    private Resources resources;
    private LayoutInflater inflater;
    private boolean showAvatar;
    ViewGroup parent;
    OnItemClickListener itemClickListener;
    OnItemLongClickListener longClickListener;
    /**
     * Message id of the highlighted voice row; -1 means none, and both voice helpers return at
     * once in that case.
     */
    long highlightMsgId = -1;
    private int selfUid;
    /**
     * Holds the current user's head value from UserInfo, used as the avatar URL; filled lazily in
     * onBindViewHolder once getMyInfo returns non-null, and never reset afterwards.
     */
    private String selfName;
    private int peerId;
    /**
     * Holds the peer's head value, used as the avatar URL; looked up lazily in onBindViewHolder
     * only when peerId is positive, so it stays null for the negative special conversations.
     */
    private String peerName;
    /**
     * Shown as the peer's avatar name when a message carries a null or empty name.
     */
    private String defaultName;
    /**
     * Sets row text for text messages and notices; its mode and line spacing are fixed in the
     * constructor from peerId and the chat text size.
     */
    private EmojiTextHelper textMeasurer;

    @Override
    public void onTaskStart(String taskKey, long msgId, int progress) {

    }

    /**
     * The three upload callbacks only refresh the row of the given message; an id missing from
     * msgIdToPosition is ignored, and the position used is the one recorded at indexing time.
     */
    @Override
    public void onTaskProgress(String url, long msgId, int state, int code, long total, long current) {
        if (msgIdToPosition.containsKey(msgId)) {
            int position = msgIdToPosition.get(msgId);
            notifyItemChanged(position);
        }
    }

    @Override
    public void onTaskSuccess(String url, long msgId, int state, String response) {
        if (msgIdToPosition.containsKey(msgId)) {
            int position = msgIdToPosition.get(msgId);
            notifyItemChanged(position);
        }
    }

    @Override
    public void onTaskError(String url, long msgId, int state, int code, Exception error) {
        if (msgIdToPosition.containsKey(msgId)) {
            int position = msgIdToPosition.get(msgId);
            notifyItemChanged(position);
        }
    }

    /**
     * Holder for text, system, became-friend and share rows; which widgets it looks up depends on
     * the view type it was created with, so fields not found for that type stay null and bind must
     * branch the same way.
     */
    class MessageViewHolder extends BaseViewHolder {
        TextView timeText;
        AvatarView avatar;
        TextView msgText;
        public ImageButton sendFailedButton;
        public ProgressBar sendProgress;
        LinearLayout multiLayout;
        int viewType;

        TextView nameText;
        TextView artistText;
        ImageView iconView;
        View joinChorusView;

        public MessageViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == 2) { //系统消息
                timeText = (TextView) itemView.findViewById(R.id.im_chat_item_time);
                msgText = (TextView) itemView.findViewById(R.id.im_chat_item_msg);
            } else if (viewType == 6) {//成为好友消息
                // Layouts are inflated without a parent, so the XML root's layout params are
                // dropped; this row sets full width and wrapped height explicitly.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                msgText = (TextView) itemView.findViewById(R.id.im_chat_item_msg);
            } else {
                timeText = (TextView) itemView.findViewById(R.id.im_chat_item_time);
                avatar = (AvatarView) itemView.findViewById(R.id.im_chat_item_avatar);
                msgText = (TextView) itemView.findViewById(R.id.im_chat_item_msg);
                sendFailedButton = (ImageButton) itemView.findViewById(R.id.send_failed_ib);
                sendProgress = (ProgressBar) itemView.findViewById(R.id.progress);
                // Text-like types get a long-press copy listener on the message; the other types
                // reaching this branch are the share and chorus layouts 7 to 12, 20 and 21.
                if (isTextType(viewType)) {
                    if (viewType == 0) {
                        // Only view type 0 looks up the multi layout, so it stays null for every
                        // other type.
                        multiLayout = (LinearLayout) itemView.findViewById(R.id.im_chat_item_multi_layout);
                    }
                    msgText.setOnLongClickListener(new CopyLongClickListener(this, ChatAdapter.this));
                } else {//分享信息
                    nameText = (TextView) itemView.findViewById(R.id.item_name);
                    artistText = (TextView) itemView.findViewById(R.id.item_artist);
                    iconView = (ImageView) itemView.findViewById(R.id.item_icon);
                    joinChorusView = itemView.findViewById(R.id.join_chorus);

                    if (viewType == 11 || viewType == 12) {// 这两个情况下，显示合唱入口
                        joinChorusView.setVisibility(View.VISIBLE);
                        artistText.setVisibility(View.VISIBLE);
                        joinChorusView.setOnClickListener(new TagClickListener(this, ChatAdapter.this));
                    } else {
                        joinChorusView.setVisibility(View.GONE);
                        artistText.setVisibility(View.GONE);
                        joinChorusView.setOnClickListener(null);
                    }
                    ((View) joinChorusView.getParent()).setOnClickListener(new ShareClickListener(this, ChatAdapter.this, viewType));
                }
            }
        }

        private boolean isTextType(int viewType) {
            return viewType == 0 ||
                    viewType == 1 ||
                    viewType == 2 ||
                    viewType == 5 ||
                    viewType == 18 ||
                    viewType == 19;
        }

        @Override
        public void bind(int position, ChatInfo info) {
            // A null message leaves the recycled row showing its previous content.
            if (info == null) {
                return;
            }
            // System rows show the raw content and hide the time line when the time string is null
            // or empty.
            if (viewType == 2) {
                msgText.setText(info.content);
                if (info.time == null || info.time.isEmpty()) {
                    timeText.setVisibility(View.GONE);
                } else {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(info.time);
                }
            } else if (viewType == 6) {
                // Builds two spans: the became-friends sentence with the message name, then the
                // friend_choose_group text in #2783ff carrying a ClickSpan that wraps a
                // MoveToGroupListener for this message.
                RichTextBuilder builder = new RichTextBuilder(msgText.getContext(), msgText);
                TextSpan textSpan = new TextSpan(ResourceUtils.getFormattedString(R.string.msg_become_friend, info.name));
                textSpan.setStyle(2);
                builder.append(textSpan);
                textSpan = new TextSpan(ResourceUtils.getAppString(R.string.friend_choose_group));
                textSpan.setColor(Color.parseColor("#2783ff"));
                textSpan.setStyle(2);
                ClickSpan cspan = new ClickSpan(new MoveToGroupListener(this, info));
                cspan.init();
                textSpan.setClickSpan(cspan);
                builder.append(textSpan);
                msgText.setText(builder.build());
            } else {
                if (info.time == null || info.time.isEmpty()) {
                    timeText.setVisibility(View.GONE);
                } else {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(info.time);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) timeText.getLayoutParams();
                    // Only the first row gets 10dp of top margin above its time; others reset it
                    // to 0 because a holder bound at position 0 may be reused further down.
                    if (position == 0) {
                        lp.topMargin = CommonUtils.dpToPx(resources, 10.0F);
                    } else {
                        lp.topMargin = 0;
                    }
                }
                // Side is taken from the adapter's view type, not the holder's: even types and 5
                // are the peer, other odd types the user. For example type 1 draws the user's
                // avatar and send state while 0 and 5 draw the peer's; a type 13 message lands in
                // the default received layout yet is still treated as the user's own.
                int itemViewType = ChatAdapter.this.getItemViewType(position);
                if (itemViewType % 2 != 1 || itemViewType == 5) {
                    String displayName = info.name;
                    if (displayName == null || displayName.isEmpty()) {
                        displayName = defaultName;
                    }
                    // The peer avatar always uses peerId, whatever uid the message itself carries.
                    avatar.setUid(peerId);
                    avatar.setName(displayName);
                    if (peerName != null) {
                        avatar.setAvatarUrl(peerName);
                    } else {
                        // Without a cached peer URL, a positive secretary icon resource is applied
                        // after a 500 ms delay; otherwise the avatar loads the user by peerId
                        // itself.
                        int resId = UserInfoManager.getInstance().getSecretaryIcon(peerId);
                        if (resId > 0) {
                            avatar.postDelayed(new ViewImageRunnable(this, resId), 500);
                        } else {
                            avatar.loadUserDelayed(peerId, true, 0);
                        }
                    }
                } else {//自己消息
                    avatar.setUid(UserInfoManager.getInstance().getMyInfo().getUid());
                    avatar.setName(UserInfoManager.getInstance().getMyInfo().getNickname());

                    if (selfName != null) {
                        avatar.setAvatarUrl(selfName);
                    }

                    // The progress bar can be missing from the inflated layout, for instance when
                    // an odd type falls through to the received layout; that case is logged with
                    // the view type and every use below is null-checked.
                    if (sendProgress == null) {
                        AppLog.logToBugly(TAG, "progress is null,viewType:%d", itemViewType);
                    }
                    // Send state picks at most one indicator: spinner while sending, retry button
                    // on failure, neither on success or any other state.
                    if (info.send_state == ChatInfo.SEND_STATE_ING) {
                        if (sendProgress != null) {
                            sendProgress.setVisibility(View.VISIBLE);
                        }
                        sendFailedButton.setVisibility(View.GONE);
                    } else if (info.send_state == ChatInfo.SEND_STATE_FAILED) {
                        if (sendProgress != null) {
                            sendProgress.setVisibility(View.GONE);
                        }
                        sendFailedButton.setVisibility(View.VISIBLE);
                    } else {
                        if (sendProgress != null) {
                            sendProgress.setVisibility(View.GONE);
                        }
                        sendFailedButton.setVisibility(View.GONE);
                    }
                    // A new resend listener bound to this holder is set on every bind, whatever
                    // the send state.
                    sendFailedButton.setOnClickListener(new ResendClickListener(this));
                }
                // nameText is only found for share layouts, so its presence selects the JSON share
                // parsing; a null content leaves the card as it was.
                if (nameText != null) {
                    if (info.content != null)
                        try {
                            JSONObject json = new JSONObject(info.content);
                            String text;
                            String icon;
                            String title;
                            // A desc key marks a song share: artist, description, cover and song
                            // name come from their keys, the song id is stored on the icon under
                            // the item_name tag key, and the message tag is cleared.
                            if (json.has("desc")) {
                                String artist = json.optString("oriArtist");
                                artistText.setText(artist);
                                text = json.optString("desc");
                                icon = json.optString("imageUrl");
                                title = json.optString("songName");
                                iconView.setTag(R.id.item_name, json.optInt("songID"));
                                msgText.setTag(null);
                            } else {
                                text = json.optString("shareContent");
                                title = json.optString("shareTitle");
                                icon = json.optString("shareImageUrl");
                                // The link falls back to shareRoomId when shareUrl is absent;
                                // optString returns an empty string for a missing key, so tag is
                                // never null past this point.
                                String tag = json.optString("shareUrl", null);
                                if (tag == null) {
                                    tag = json.optString("shareRoomId");
                                }
                                iconView.setTag(null);
                                // Types 20 and 21 keep the whole JSON object as the message tag,
                                // other share types only the link or room id string.
                                if (viewType == 20 || viewType == 21) {
                                    msgText.setTag(json);
                                } else {
                                    msgText.setTag(tag);
                                }

                                // A numeric tag, such as a room id of 1024, shows the artist line:
                                // shareSinger if present, else the formatted room id, and if
                                // neither exists the line is hidden; title and text are then
                                // swapped so the content becomes the heading.
                                if (StringHelper.isNumeric(tag)) {
                                    artistText.setVisibility(View.VISIBLE);
                                    String artist = json.optString("shareSinger", null);
                                    if (artist == null) {
                                        if (json.has("shareRoomId")) {
                                            artist = getContext().getString(R.string.room_id_content, json.optInt("shareRoomId"));
                                        } else {
                                            artistText.setVisibility(View.GONE);
                                        }
                                    }
                                    artistText.setText(artist);
                                    String temp = title;
                                    title = text;
                                    text = temp;
                                } else if (viewType == 7
                                        || viewType == 8) {
                                    // Non-numeric shares of view types 7 and 8 swap title and text
                                    // the same way; other types keep shareTitle as the heading.
                                    String temp = title;
                                    title = text;
                                    text = temp;
                                }
                            }
                            msgText.setText(text);
                            nameText.setText(title);
                            // The cover loads through Glide with the application context, a
                            // placeholder, full disk caching and center crop.
                            DrawableRequestBuilder<String> request = Glide.with(AppApplication.getInstance()).load(icon);
                            request.placeholder(R.drawable.share_obtalin);
                            request.diskCacheStrategy(DiskCacheStrategy.ALL);
                            request.centerCrop();
                            request.into(iconView);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                } else {
                    // Negative peer ids are special conversations whose content is split by
                    // NoticeTextFormatter; only for peer -4 are the user's own text messages, view
                    // type 1, shown raw.
                    if (peerId < 0) {
                        if (peerId == -4 && ChatAdapter.this.getItemViewType(position) == 1) {
                            textMeasurer.setText(msgText, info.content);
                        } else {
                            // Field index 6 holds the text shown; a record with six or fewer
                            // fields leaves the previous text in place.
                            String[] datas = NoticeTextFormatter.split(info.content);
                            if (datas.length > 6) {
                                textMeasurer.setText(msgText, datas[6]);
                            }
                        }
                    } else {
                        textMeasurer.setText(msgText, info.content);
                    }
                }
            }
        }
    }

    /**
     * Holder for notification rows, view types 18 and 19 with two layouts: content is split into
     * fields where field 0 is the notice kind, field 1 the sender uid and field 2 the sender name.
     */
    private class CommentViewHolder extends BaseViewHolder {
        AvatarView avatar;
        TextView typeText;
        TextView contentText;
        TextView timeText;
        TextView whichText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (AvatarView) itemView.findViewById(R.id.im_chat_item_avatar);
            typeText = (TextView) itemView.findViewById(R.id.im_chat_item_type);
            contentText = (TextView) itemView.findViewById(R.id.im_chat_item_content);
            timeText = (TextView) itemView.findViewById(R.id.im_chat_item_time);
            whichText = (TextView) itemView.findViewById(R.id.im_chat_item_which);
        }

        public void bind(int position, ChatInfo info) {
            String content = info.content;
            // Records with fewer than three fields, or a null split, leave the whole row
            // untouched.
            String[] fields = NoticeTextFormatter.split(content);
            if (fields != null && fields.length >= 3) {
                // A non-numeric kind or uid field makes Integer.valueOf throw, and nothing here
                // catches it.
                int type = Integer.valueOf(fields[0]);
                int id = 0;
                try {
                    id = Integer.valueOf(fields[2]);
                } catch (Exception e) {

                }
                String name = fields[2];
                String text = null;
                // Uid and avatar load both come from field 1, while the name set on the avatar
                // comes from field 2.
                id = Integer.valueOf(fields[1]);
                avatar.setUid(Integer.valueOf(fields[1]));
                avatar.setName(name);
                avatar.loadUserDelayed(id, false, 0);
                int resId = -1;
                // Each kind sets a label resource and a content text; fields past the third are
                // only read after the length check before them passes, and unknown kinds leave
                // both unset so only the time updates.
                switch (type) {
                    case 1: {//关注
                        text = resources.getString(R.string.info_push_focus, new Object[]{name});
                        resId = R.string.attention;
                        break;
                    }
                    case 2://好友
                        text = resources.getString(R.string.info_push_friend, new Object[]{name});
                        resId = R.string.friends;
                        break;
                    case 3: {//评论作品
                        // Comment kind: content is field 3, a colon and field 6, but only with at
                        // least eight fields; with six or seven fields text stays null and the old
                        // content remains, while fields.length > 5 still shows field 4 as the
                        // commented song.
                        if (fields.length > 7) {
                            text = fields[3] + ": " + fields[6];
                        }
                        resId = R.string.song_comment;
                        if (fields.length > 5) {
                            String which = fields[4];
                            which = resources.getString(R.string.comment_which_song, which);
                            whichText.setVisibility(View.VISIBLE);
                            whichText.setText(which);
                        }
                        break;
                    }
                    case 4: {//点赞
                        if (fields.length > 4) {
                            text = resources.getString(R.string.info_push_praise, fields[3], fields[4]);
                        } else {
                            text = "";
                        }
                        resId = R.string.praise;
                        break;
                    }
                    case 5: {//新作品推送
                        if (fields.length > 4) {
                            text = resources.getString(R.string.info_push_new_song, fields[3], fields[4]);
                        } else {
                            text = "";
                        }
                        resId = R.string.new_song_push;
                        break;
                    }
                    case 6: {//回复评论
                        if (fields.length > 6) {
                            text = fields[3] + ": " + fields[6];
                        }
                        resId = R.string.comment_answer;
                        // Only kinds 3 and 6 set whichText's visibility; other kinds leave it as a
                        // recycled row had it.
                        whichText.setVisibility(View.GONE);
                        break;
                    }
                    case 7: {//加入合唱
                        if (fields.length > 4) {
                            text = resources.getString(R.string.info_push_join_chorus, fields[3], fields[4]);
                        } else {
                            text = "";
                        }
                        resId = R.string.chorus;
                        break;
                    }
                    case 8: {//送礼
                        // Gift kind sets the label to the sender in field 3 and formats field 6
                        // with spaces turned into x, so rose 3 becomes rosex3; it writes
                        // contentText directly rather than through textMeasurer, and short records
                        // give an empty sender and gift.
                        if (fields.length > 6) {
                            name = fields[3];
                            text = fields[6].replace(" ", "x");
                        } else {
                            name = "";
                            text = "";
                        }
                        typeText.setText(name);
                        text = resources.getString(R.string.gift_giving_you, text);
                        contentText.setText(text);
                        break;
                    }
                }
                // Non-gift kinds apply their label only when one was chosen and their content only
                // when non-null.
                if (type != 8) {
                    if (resId > 0) {
                        typeText.setText(resId);
                    }
                    if (text != null) {
                        textMeasurer.setText(contentText, text);
                    }
                }
                // Every notice row shows timeMillis formatted with the yyyy-MM-dd HH:mm pattern.
                Calendar calendar = java.util.Calendar.getInstance();
                calendar.setTimeInMillis(info.timeMillis);
                text = TimeFormatter.formatWithPattern(calendar.getTime(), "yyyy-MM-dd HH:mm");
                timeText.setText(text);
            }
        }
    }

    /**
     * Owning chat panel: supplies the host activity for image rows, the RecyclerView used to find
     * holders, and media resending.
     */
    ChatPanel host;
    /**
     * Held by reference; every lookup reads it live, while msgIdToPosition reflects it only as of
     * the last buildMsgIdIndex.
     */
    List<ChatInfo> chatList;
    HashMap<Long, Integer> msgIdToPosition;

    /**
     * Built on the main looper, so the refresh message is handled on the main thread whatever
     * thread sends it.
     */
    private Handler handler = new RefreshHandler(this, AppApplication.getInstance().getMainLooper());

    /**
     * The inflater is tied to the top activity at construction time, so every row is inflated with
     * that activity's theme.
     */
    public ChatAdapter(ChatPanel host, List<ChatInfo> chatList, int peerId, String defaultName, boolean showAvatar) {
        super();
        this.host = host;
        this.chatList = chatList;
        inflater = LayoutInflater.from(ActivityStackManager.getInstance().getTopActivity());
        final float textSize = AppApplication.getInstance().getResources().getDimension(R.dimen.chat_text_size);
        final Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        final Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Natural line height is descent minus ascent, with 20% extra for line spacing: a 20 px
        // font height gives 24 px lines.
        final float defaultHeight = (fontMetrics.descent - fontMetrics.ascent);
        final float lineHeight = defaultHeight * 1.2f;
        this.peerId = peerId;
        // Text mode 4 applies to every conversation except special peers -2, -3 and -5, which use
        // mode 0.
        int textMode = 4;
        if (peerId < 0) {
            if (peerId == -2 || peerId == -3 || peerId == -5) {
                textMode = 0;
            }
        }
        textMeasurer = new EmojiTextHelper(textMode);
        // Both heights are truncated to int, so 20.5 and 24.6 become 20 and 24.
        final LineSpec spec = new LineSpec((int) lineHeight, (int) defaultHeight);
        textMeasurer.setLineSpec(spec);
        selfUid = AppConfig.getInstance().tokenInfo.uid;
        this.defaultName = defaultName;
        this.showAvatar = showAvatar;
        resources = AppApplication.getInstance().getResources();
        msgIdToPosition = new HashMap<>();
        // Indexing happens once here; later list changes need buildMsgIdIndex to run again for
        // id-based lookups to find the right row.
        buildMsgIdIndex();
    }

    /**
     * Out-of-range positions and a null list give null, which getItemViewType maps to -1 and
     * MessageViewHolder.bind treats as nothing to show.
     */
    public ChatInfo getItem(int position) {
        if (chatList != null && position >= 0 && position < chatList.size()) {
            return chatList.get(position);
        } else {
            return null;
        }

    }

    @Override
    public int getItemCount() {
        return chatList == null ? 0 : chatList.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatInfo info = getItem(position);
        if (info == null) {
            return -1;
        }
        int viewType = info.type;
        // A notice subtype of 3 or 6 uses view type 18 and any other subtype 19. For example type
        // 4 whose first field is 1 gives 19, and type 3 with fewer than three fields keeps subtype
        // 3 and gives 18.
        if (viewType == 3 || viewType == 4) {
            int subType = resolveSubType(viewType, position);
            if (subType == 3 || subType == 6) {
                viewType = 18;
            } else {
                viewType = 19;
            }
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatInfo info = getItem(position);
        UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
        // Avatar URLs are cached on the first bind that can supply them and reused for all rows
        // afterwards; the peer lookup repeats on each bind until it returns a user.
        if (selfName == null && myInfo != null) {
            selfName = myInfo.getHead();
        }
        if (peerName == null && peerId > 0) {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(peerId, true, true);
            if (userInfo != null) {
                peerName = userInfo.getHead();
            }
        }

        ((BaseViewHolder) holder).bind(position, info);
        // Click listeners are attached only if registered before this bind; rows bound earlier get
        // them when next rebound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new ItemClickListener(this, holder));
        }
        if (longClickListener != null) {
            holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, holder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        // Odd cases are the user's own layouts and even cases the peer's; 18 and 19 both use
        // CommentViewHolder with different layouts.
        switch (viewType) {
            case 1: //自己发给别人
                return new MessageViewHolder(inflateView(R.layout.im_chat_me_item), viewType);
            case 0://接受别人的消息
                return new MessageViewHolder(inflateView(R.layout.im_chat_other_item), viewType);

            case 2://系统消息
                return new MessageViewHolder(inflateView(R.layout.im_chat_sys_item), viewType);

            case 17://自己 发给别人的图片
                return new ImageViewHolder(inflateView(R.layout.im_chat_me_photo_item));

            case 16:  //别人发给自己的图片
                return new ImageViewHolder(inflateView(R.layout.im_chat_other_photo_item));

            case 15://自己发给别人的语音消息
                return new VoiceViewHolder(inflateView(R.layout.im_chat_me_voice_item));

            case 14://别人发给自己的语音消息
                return new VoiceViewHolder(inflateView(R.layout.im_chat_other_voice_item));

            case 18:
                return new CommentViewHolder(inflateView(R.layout.im_chat_comment_item));

            case 7:
            case 9:
            case 11:
            case 21:
                return new MessageViewHolder(inflateView(R.layout.im_chat_me_chorus_item), viewType);

            case 8:
            case 10:
            case 12:
            case 20:
                return new MessageViewHolder(inflateView(R.layout.im_chat_other_chorus_item), viewType);

            case 19:
                return new CommentViewHolder(inflateView(R.layout.im_chat_propmt_item));

            case 6://成为好友消息
                return new MessageViewHolder(inflateView(R.layout.im_chat_become_friend), viewType);

            // Any other type, such as 5, 13 or -1, gets the received-text layout with holder type
            // 0, so it is drawn as text with the multi layout.
            default:
                return new MessageViewHolder(inflateView(R.layout.im_chat_other_item), 0);
        }
    }

    /**
     * Maps each non-null message's id to its index; a duplicate id keeps the later index, and
     * entries from earlier builds are not removed.
     */
    final void buildMsgIdIndex() {
        if (chatList != null) {
            int count = chatList == null ? 0 : chatList.size();
            for (int i = 0; i < count; i++) {
                ChatInfo info = chatList.get(i);
                if (info != null) {
                    msgIdToPosition.put(info.msgId, i);
                }
            }
        }
    }

    public void notifyRefresh() {
        // Only posts message 0 to the refresh handler; what the refresh does is decided there.
        handler.sendEmptyMessage(0);
    }

    /**
     * Stops the highlighted voice clip only when its row is on screen, holds a VoiceViewHolder and
     * reports playing; the message passed to stop comes from a linear search of chatList.
     */
    public void stopVoiceIfPlaying() {
        if (highlightMsgId != -1) {
            RecyclerView.ViewHolder viewHolder = findViewHolderByMsgId(highlightMsgId);
            // instanceof is false for null, so an off-screen or unindexed row also returns here.
            if (!(viewHolder instanceof VoiceViewHolder)) {
                return;
            }
            VoiceViewHolder holder = (VoiceViewHolder) viewHolder;
            if (holder != null) {
                if (holder.voiceButton.isPlaying()) {
                    final ChatInfo chatMsg = this.findItemByMsgId(highlightMsgId);
                    holder.voiceButton.stop(chatMsg, false);
                }
            }
        }
    }

    public void release() {

    }

    /**
     * Calls stop on the highlighted voice row without checking whether it is playing.
     */
    public void playVoice() {
        if (highlightMsgId != -1) {
            RecyclerView.ViewHolder viewHolder = findViewHolderByMsgId(highlightMsgId);
            // A row that is not laid out has no holder, so nothing is stopped for it.
            if (viewHolder != null) {
                if (!(viewHolder instanceof VoiceViewHolder)) {
                    return;
                }
                VoiceViewHolder holder = (VoiceViewHolder) viewHolder;
                final ChatInfo chatMsg = this.findItemByMsgId(highlightMsgId);
                holder.voiceButton.stop(chatMsg, false);
            }
        }
    }

    /**
     * Inflating with a null root drops the XML root's layout params; RecyclerView supplies default
     * params when the row is attached.
     */
    private View inflateView(int resId) {
        return inflater.inflate(resId, null);
    }

    /**
     * Reads the notice subtype from field 0 of the split content; a missing item or fewer than
     * three fields returns the passed type, and a non-numeric field 0 throws.
     */
    private int resolveSubType(int type, int position) {
        ChatInfo info = getItem(position);
        if (info == null) return type;
        String[] fields = NoticeTextFormatter.split(info.content);
        if (fields == null || fields.length < 3) {
            return type;
        }
        return Integer.valueOf(fields[0]);
    }

    /**
     * Shared header for image and voice rows: binds name, avatar and a yyyy-MM-dd HH:mm time from
     * timeMillis, using the same side rule as the text rows.
     */
    abstract class AvatarViewHolder extends BaseViewHolder {
        public TextView nameText;
        public AvatarView avatar;
        public TextView timeText;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            avatar = (AvatarView) itemView.findViewById(R.id.img_avatar);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void bind(int position, ChatInfo info) {
            int viewType = ChatAdapter.this.getItemViewType(position);
            // getMyInfo is dereferenced without a check, so it must be available before own rows
            // bind; selfName is loaded only when non-empty.
            if (viewType % 2 == 1 && viewType != 5) {//自己消息
                avatar.setUid(UserInfoManager.getInstance().getMyInfo().getUid());
                avatar.setName(UserInfoManager.getInstance().getMyInfo().getNickname());
                if (!TextUtils.isEmpty(selfName)) {
                    DrawableRequestBuilder<String> request = Glide.with(AppApplication.getInstance()).load(selfName);
                    request.placeholder(R.drawable.default_avatar);
                    request.diskCacheStrategy(DiskCacheStrategy.ALL);
                    request.centerCrop();
                    request.into(avatar);
                }
            } else {
                String displayName = info.name;
                if (displayName == null || displayName.isEmpty()) {
                    displayName = defaultName;
                }
                avatar.setUid(peerId);
                avatar.setName(displayName);
                // Peer rows load peerName through Glide; without it only a positive secretary icon
                // is applied after 500 ms, with no user load fallback as the text rows have.
                if (peerName != null) {
                    DrawableRequestBuilder<String> request = Glide.with(AppApplication.getInstance()).load(peerName);
                    request.placeholder(R.drawable.default_avatar);
                    request.diskCacheStrategy(DiskCacheStrategy.ALL);
                    request.centerCrop();
                    request.into(avatar);
                } else {
                    int resId = UserInfoManager.getInstance().getSecretaryIcon(peerId);
                    if (resId > 0) {
                        avatar.postDelayed(new ImageResourceRunnable(this, resId), 500);
                    }
                }
            }
            // The name line shows info.name as-is, without the defaultName fallback used for the
            // avatar.
            nameText.setText(info.name);
            Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(info.timeMillis);
            String text = TimeFormatter.formatWithPattern(calendar.getTime(), "yyyy-MM-dd HH:mm");
            timeText.setText(text);
        }
    }

    /**
     * Image row: ProgressImageView draws the picture and is given the host activity, the message
     * and the full chat list on each bind.
     */
    class ImageViewHolder extends AvatarViewHolder {
        public ImageButton uploadErrorButton;
        public ProgressImageView imageContainer;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageContainer = (ProgressImageView) itemView.findViewById(R.id.img_container);
            uploadErrorButton = (ImageButton) findView(R.id.img_upload_error);
            // Only layouts with an upload error button get the delete-confirm listener; bind
            // touches the button only for type 17.
            if (uploadErrorButton != null) {
                uploadErrorButton.setOnClickListener(new DeleteConfirmClickListener(this, ChatAdapter.this));
            }
        }

        @Override
        public void bind(int position, ChatInfo info) {
            super.bind(position, info);
            imageContainer.setActivity(host.getHostActivity());
            imageContainer.bind(info);
            imageContainer.setChatInfos(chatList);
            AppLog.error("Adapter_T", "  Progress : " + info.progress + "   position : " + position + "    State : " + info.uploadState);
            // addRule changes the existing params on each bind; a holder keeps one layout, so own
            // images sit left of the avatar and received ones right of it, both top-aligned with
            // it.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.img_avatar);
            if (info.type == 17) {
                uploadErrorButton.setTag(position);
                // Error button priority: upload failure shows it, an upload in progress hides it,
                // otherwise a failed send shows it; its tag holds the position for the listener.
                if (info.uploadState == ChatInfo.UPLOAD_FAITURE) {
                    uploadErrorButton.setVisibility(View.VISIBLE);
                } else if (info.uploadState == ChatInfo.UPLOAD_ING) {
                    uploadErrorButton.setVisibility(View.GONE);
                } else if (info.send_state == ChatInfo.SEND_STATE_FAILED) {
                    uploadErrorButton.setVisibility(View.VISIBLE);
                } else {
                    uploadErrorButton.setVisibility(View.GONE);
                }
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.img_avatar);
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.img_avatar);
            }
        }
    }

    /**
     * Voice row: the button width grows with clip length and the own-row indicators follow upload
     * and send state; it also handles the retry button's clicks.
     */
    class VoiceViewHolder extends AvatarViewHolder implements View.OnClickListener {
        public VoiceButton voiceButton;
        public ImageView unreadIcon;
        public ProgressBar uploadProgress;
        public TextView voiceTimeText;
        public ImageButton uploadErrorButton;
        private int defaultVoiceWidth;
        private String voiceTimeFormat;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            uploadProgress = (ProgressBar) findView(R.id.progress);
            uploadErrorButton = (ImageButton) findView(R.id.img_upload_error);
            voiceButton = (VoiceButton) findView(R.id.btn_voice);
            voiceTimeText = (TextView) findView(R.id.tv_voice_time);
            voiceTimeText.setVisibility(View.GONE);
            unreadIcon = (ImageView) findView(R.id.img_no_read);
            if (unreadIcon != null) {
                unreadIcon.setVisibility(View.GONE);
            }
            // Format string and base width are read once per holder from resources.
            voiceTimeFormat = getContext().getResources().getString(R.string.im_vocie_time);
            defaultVoiceWidth = getContext().getResources().getDimensionPixelSize(R.dimen.im_voice_default_width);
        }

        @Override
        public void bind(int position, ChatInfo info) {
            super.bind(position, info);
            voiceButton.bindInfo(info);
            voiceButton.setOnVoiceButtonClickListener(new VoicePlayListener(this));
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) voiceButton.getLayoutParams();
            // Width is the base width plus 3 px per voiceTime unit: a 100 px base with voiceTime
            // 12 gives 136 px.
            layoutParams.width = defaultVoiceWidth + 3 * info.voiceTime;
            voiceButton.setLayoutParams(layoutParams);
            voiceTimeText.setText(String.format(voiceTimeFormat, info.voiceTime));
            // Own clips, type 15, check upload state first, then send state: uploading or sending
            // shows the spinner, upload failure or an unknown state shows the retry button, and
            // only a successful send shows the duration.
            if (info.type == 15) {
                uploadErrorButton.setTag(position);
                uploadErrorButton.setOnClickListener(this);
                if (info.uploadState == ChatInfo.UPLOAD_ING) {
                    if (uploadProgress != null) {
                        uploadProgress.setVisibility(View.VISIBLE);
                    }
                    uploadErrorButton.setVisibility(View.GONE);
                    voiceTimeText.setVisibility(View.GONE);
                } else if (info.uploadState == ChatInfo.UPLOAD_FAITURE) {
                    uploadErrorButton.setVisibility(View.VISIBLE);
                    if (uploadProgress != null) {
                        uploadProgress.setVisibility(View.GONE);
                    }
                    voiceTimeText.setVisibility(View.GONE);
                } else if (info.send_state == ChatInfo.SEND_STATE_SUCCESS) {
                    voiceTimeText.setVisibility(View.VISIBLE);
                    uploadErrorButton.setVisibility(View.GONE);
                    if (uploadProgress != null) {
                        uploadProgress.setVisibility(View.GONE);
                    }
                } else if (info.send_state == ChatInfo.SEND_STATE_ING) {
                    if (uploadProgress != null) {
                        uploadProgress.setVisibility(View.VISIBLE);
                    }
                    uploadErrorButton.setVisibility(View.GONE);
                    voiceTimeText.setVisibility(View.GONE);
                } else {
                    uploadErrorButton.setVisibility(View.VISIBLE);
                    if (uploadProgress != null) {
                        uploadProgress.setVisibility(View.GONE);
                    }
                    voiceTimeText.setVisibility(View.GONE);
                }
            } else {
                // Received clips show the unread dot from read_state and always show the duration;
                // this branch expects the layout to have the unread icon.
                if (info.read_state == ChatInfo.NO_READ) {
                    unreadIcon.setVisibility(View.VISIBLE);
                } else {
                    unreadIcon.setVisibility(View.GONE);
                }
                voiceTimeText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // The tag holds the row's position from the last bind; the retry dialog is shown only
            // when an activity can be found from the view.
            final int i = (Integer) view.getTag();
            switch (view.getId()) {
                case R.id.img_upload_error: {
                    final Activity hostActivity = UiUtils.getActivityFromView(view);
                    if (hostActivity == null) {
                        return;
                    }
                    showRetryDialog(hostActivity, new RetryClickListener(this, i));
                    break;
                }
            }
        }

        /**
         * When the message content is an existing file path, the message is removed from the
         * in-memory list for its uid, saved to the cache under the current user's uid, and the
         * file is sent again as a type 15 clip with the same duration; a missing file or position
         * does nothing.
         */
        public void deleteVoice(int position) {
            ChatInfo info = getItem(position);
            if (info != null) {
                File file = new File(info.content);
                if( file.exists()) {
                    ChatMessageManager.peekInstance().getMessageList(info.uid).remove(info);
                    MessageCacheManager.getInstance().saveMessage(AppConfig.getInstance().tokenInfo.uid, info);
                    if (host != null) {
                        host.sendMediaFile(15, info.voiceTime, file);
                    }
                }
            }
        }
    }

    /**
     * Kinds 1 and 2 open the user's profile, kinds 3 to 8 open the work with its comments after
     * the network check passes, and any other kind does nothing; nothing happens without a host.
     */
    public void sendNotice(int type, int peerId, String peerName, long workId, long pos) {
        if (host == null) {
            return;
        }
        switch (type) {
            case 2:
            case 1:
                Navigator.openUserInfo(peerId, peerName);
                break;
            case 3: //评论作品
            case 4://点赞
            case 5://新作品推送
            case 6://回复评论
            case 7: //加入合唱
            case 8: //送礼
                if (!NetworkUtils.checkWifiForPlay(ActivityStackManager.getInstance().getTopActivity())) {
                    return;
                }
                Navigator.openWorkWithComment(workId, 8, "notification", pos);
                break;
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int pos, long id);
    }

    public static interface OnItemLongClickListener {
        boolean onItemLongClick(ViewGroup parent, View view, int pos, long id);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Linear search of chatList returning the first message with the id, or null; unlike
     * findViewHolderByMsgId it does not depend on the index.
     */
    ChatInfo findItemByMsgId(Long msgId) {
        ChatInfo info;
        final int size = chatList.size();
        for (int i = 0; i < size; i++) {
            info = chatList.get(i);
            if (info.msgId == msgId) {
                return info;
            }
        }
        return null;
    }

    /**
     * Shows a retry or cancel dialog only for a FragmentActivity context and ignores other
     * contexts; confirm goes through a listener holding both the dialog and the caller's listener,
     * cancel through one holding the dialog.
     */
    public void showRetryDialog(Context context, View.OnClickListener listener) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(context.getString(R.string.retry_send_message),
                context.getString(R.string.retry), context.getString(R.string.cancel));
        dialog.setContentGravity(Gravity.CENTER);
        dialog.setConfirmListener(new DialogDismissClickListener(this, dialog, listener));
        dialog.setCancelListener(new DismissDialogClickListener(this, dialog));
        // show can throw, for example once the activity has saved its state; the exception is
        // printed and no dialog appears.
        try {
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an unindexed id or when the indexed position has no laid-out holder in the
     * host's RecyclerView.
     */
    RecyclerView.ViewHolder findViewHolderByMsgId(long msgId) {
        if (msgIdToPosition.containsKey(msgId)) {
            int position = msgIdToPosition.get(msgId);
            return host.recyclerView.findViewHolderForAdapterPosition(position);
        }
        return null;
    }

    /**
     * Base for every holder this adapter creates, so the cast in onBindViewHolder always holds;
     * keeps the row's context and offers a typed view lookup.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        // the row listeners reach the adapter through their holder
        final ChatAdapter adapter = ChatAdapter.this;

        public BaseViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
        }

        public abstract void bind(int position, ChatInfo info);

        protected Context getContext() {
            return context;
        }

        /**
         * Unchecked cast: a wrong target type only fails with ClassCastException where the caller
         * assigns the result.
         */
        protected <T extends View> T findView(int viewId) {
            return (T) itemView.findViewById(viewId);
        }
    }

    /**
     * Ids are positions, so an item's id changes whenever messages are inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
