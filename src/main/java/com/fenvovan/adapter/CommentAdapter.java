/*
 * Drives the comment list on top of BaseListAdapter. New pages are filtered against the tail of
 * the loaded comments, and single comments can be inserted at or moved to the top. Each row is
 * bound with a name prefixed by tag icons, an optional quoted reply whose "@nick" is clickable,
 * emoji-aware content, a formatted time and a Glide-loaded avatar. All tag spans share
 * bitmapCache, which clearItems empties together with the list. setTextHelper must be called
 * before any row is bound, because bindItem uses textHelper directly.
 */
package com.fenvovan.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.richtext.RichTextBuilder;
import com.fenvovan.component.richtext.span.TagSpan;
import com.fenvovan.component.richtext.span.TextSpan;
import com.fenvovan.model.CommentInfo;
import com.fenvovan.util.CommonUtils;
import com.utils.AppLog;
import com.utils.TimeFormatter;
import com.utils.text.EmojiTextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the comment list
 */
public class CommentAdapter extends BaseListAdapter<CommentInfo> {
    public CommentAdapter(Activity activity) {
        super(activity);

        // Read once here; CommentClickSpan uses it to colour the "@nick" of a quoted reply.
        highlightColor = activity.getResources().getColor(R.color.defined_red);

        // One map is handed to every TagSpan, so each row's tag icons draw from the same cache.
        bitmapCache = new HashMap<>();
    }

    @Override
    public void clearItems() {
        super.clearItems();

        // The view is told the list is now empty before the icon cache is dropped.
        notifyDataSetChanged();

        // drop the tag icons cached for the name spans
        bitmapCache.clear();
    }

    /**
     * Keeps each received comment whose id is not found among the last min(received, loaded)
     * items. For example, with 10 loaded and 3 received, each new id is compared with items 9, 8
     * and 7 only.
     */
    private List<CommentInfo> findNewComments(List<CommentInfo> newInfos) {
        List<CommentInfo> pendingList = new ArrayList<>();
        int numReceived = newInfos.size();
        int numInList = items.size();
        // Limits the scan so it never reads past the start of items, for example when more
        // comments arrive than are loaded.
        int numRemainsToCheck = numInList > numReceived ? numReceived:numInList;

        for (int index = 0; index < numReceived; index++) {
            CommentInfo info = newInfos.get(index);
            boolean found = false;
            for (int offset = 0; offset < numRemainsToCheck; offset++) {
                // Walks the loaded list backwards from its last element, where a page overlapping
                // the previous one would match.
                CommentInfo info2 = items.get(numInList - offset - 1);
                if (info.id == info2.id) {
                    found = true;
                    break;
                }
            }

            if (!found)
                pendingList.add(info);
        }

        return pendingList;
    }

    // to ignore the repeating comments with the previous records
    @Override
    public void appendItems(List<CommentInfo> newInfos) {
        List<CommentInfo> pendingList = findNewComments(newInfos);
        super.appendItems(pendingList);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns the int last passed to setMode, and 0 before any call.
     */
    public int isContextAlive() {
        return mode;
    }

    /**
     * A null info is ignored. If the comment is already at index 0, nothing changes. If it is
     * found at a later index, it is moved to the top with a move notification. Otherwise it is
     * inserted at 0 with an insert notification.
     */
    public void addOrMoveToTop(CommentInfo info) {
        if (info != null) {
            int index = indexOf(info);
            if (index != - 1) {
                if (index == 0)
                    return;
                items.remove(index);
                items.add(0, info);
                notifyItemMoved(index, 0);
            } else {
                addItemAt(0, info);
                notifyItemInserted(0);
            }
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Must be set before binding starts, because bindItem builds both the quote and the content
     * through it.
     */
    public void setTextHelper(EmojiTextHelper textHelper) {
        this.textHelper = textHelper;
    }

    @Override
    public void bindItem(ItemHolder holder, CommentInfo item, int position, int viewType) {
        // Logs the start and, below, the end of each bind at error level.
        AppLog.error("CommentAdapter", "onBindViewHolder begin:" + position);
        AvatarView iconView = (AvatarView) holder.findView(R.id.item_avatar);
        TextView contentView, publishTimeView, nameView;
        TextView originalView = (TextView) holder.findView(R.id.tv_original_comment);
        contentView = (TextView) holder.findView(R.id.item_publish_content);
        nameView = (TextView) holder.findView(R.id.item_name);
        publishTimeView = (TextView) holder.findView(R.id.item_publish_time);

        bindNameText(nameView, item);

        // CommentClickSpan reads this tag to find which comment was tapped.
        originalView.setTag(position);
        // A movement method is needed for the ClickableSpan in the quote to receive taps.
        originalView.setMovementMethod(new LinkMovementMethod());

        // A positive toUid marks a reply. With toNick "Ann" and toText "hi", the quote reads
        // "@Ann: hi".
        if (item.toUid > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("@").append(item.toNick);
            sb.append(": ").append(item.toText);

            SpannableStringBuilder quoted = textHelper.buildSpannable(sb.toString());
            // The span covers the nick plus the leading "@": for "Ann" it spans 0 to 4, that is
            // "@Ann". When toNick is null, no span is set.
            if (quoted != null && item.toNick != null)
                quoted.setSpan(new CommentClickSpan(this), 0, item.toNick.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            originalView.setText(quoted);
            originalView.setVisibility(View.VISIBLE);
        } else {
            originalView.setVisibility(View.GONE);
        }

        // The content goes through the emoji helper rather than a plain setText call.
        textHelper.setText(contentView, item.content);

        iconView.setUid(item.uid);
        iconView.setName(item.nickname);
        publishTimeView.setText(TimeFormatter.formatTimeSeconds(item.createAt));

        // Shows default_avatar until the head URL loads, caches at every disk level and
        // center-crops into the avatar view.
        DrawableTypeRequest<String> builder = getGlide().load(item.head);
        builder.placeholder(R.drawable.default_avatar);
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        builder.centerCrop();
        builder.into(iconView);
        AppLog.error("CommentAdapter", "onBindViewHolder end:" + position);
    }

    /**
     * Builds the name line as one rich text: every tag icon in userTileIcons in order, then the
     * nickname.
     */
    private void bindNameText(TextView nameView, CommentInfo item) {
        RichTextBuilder builder = new RichTextBuilder(nameView.getContext(), nameView);
        if (item.userTileIcons != null) {
            TagSpan tagSpan = null;
            int padding = CommonUtils.dpToPx(nameView.getContext(), 2.f);
            Paint.FontMetrics fm = nameView.getPaint().getFontMetrics();
            // adjust the height of tag icon to align the textview
            int height = (int) ((fm.descent - fm.ascent) * 0.85f);
            for (String icon:item.userTileIcons) {
                tagSpan = new TagSpan(icon, 0, height);
                tagSpan.setAlignment(2);
                tagSpan.setRightMargin(padding);
                tagSpan.setBitmaps(bitmapCache);

                builder.append(tagSpan);
            }
            // tagSpan is non-null only if the icon list had at least one entry, and then it refers
            // to the last icon.
            if (tagSpan != null) {
                // the last tag gets a wider padding before the name
                tagSpan.setRightMargin(CommonUtils.dpToPx(nameView.getContext(), 3.5f));
            }
        }

        String nameText = item.nickname;
        // An empty nickname falls back to the uid as text when it is positive, and to a single
        // space otherwise.
        if (TextUtils.isEmpty(nameText)) {
            if (item.uid > 0)
                nameText = String.valueOf(item.uid);
            else
                nameText = " ";
        }

        TextSpan textSpan = new TextSpan(nameText);
        textSpan.setAlignment(2);
        builder.append(textSpan);

        nameView.setText(builder.build());
    }

    /**
     * A linear scan that returns the first index whose id matches, or -1 when none does.
     */
    public int findPositionById(long commentId) {
        for (int i = 0, n = getDataCount(); i < n; i++) {
            CommentInfo information = items.get(i);
            if (information.id == commentId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.comment_lv_item;
    }

    private EmojiTextHelper textHelper;
    private int mode;
    /** Total comment count reported by the server, which may exceed the loaded items. */
    private int totalCount;
    /**
     * Holds tag-icon bitmaps keyed by string; clearItems empties it.
     */
    private Map<String, Bitmap> bitmapCache;
    /**
     * Package-visible so that CommentClickSpan can colour its text.
     */
    int highlightColor;
}
