/*
 * Binds a list of RecordListInfo conversation records into RecyclerView rows that show an avatar,
 * a name, the last message, a time, an unread badge and a room-entry strip. Binding writes values
 * back into each record: the friend's nickname into fileUrl, the head into localPath and the
 * formatted time into filePath, so later binds of the same record skip those lookups. The
 * constructor registers updateListener with the UserInfoManager singleton, and unregisterListener
 * removes it again. Row clicks are wired through ItemActionClickListener and
 * ItemActionLongClickListener only once setClickListener has supplied a listener.
 */
package com.fenvovan.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.adapter.GlideRecyclerAdapter;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.AvatarView;
import com.fenvovan.im.model.RecordListInfo;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.im.utils.MessageTextRenderer;
import com.fenvovan.im.utils.NoticeTextFormatter;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.TimeFormatter;
import com.fenvovan.widget.ItemClickListener;
import com.utils.AppLog;

import java.util.List;

public class ChatListAdapter extends GlideRecyclerAdapter<ChatListAdapter.ChatItemHolder> {
    /**
     * Built once and bound to this adapter, so the same instance is passed to both addListener and
     * removeListener and the removal matches the registration.
     */
    private UserInfoManager.UserInfoListener updateListener = new UserInfoCallback(this);

    private LayoutInflater inflater;
    List<RecordListInfo> records;
    ItemClickListener clickListener;
    /**
     * Each positive recordId whose user info was requested during binding is stored here, keyed
     * and valued by that id.
     */
    SparseArray<Integer> loadedIds = new SparseArray<>();

    private UserInfoManager userManager;

    public ChatListAdapter(List<RecordListInfo> records) {
        inflater = LayoutInflater.from(AppApplication.getInstance());
        this.records = records;
        userManager = UserInfoManager.getInstance();
        userManager.addListener(updateListener);
    }

    public void unregisterListener() {
        userManager.removeListener(updateListener);
    }

    public RecordListInfo getItem(int pos) {
        return records.get(pos);
    }

    @Override
    public int getItemCount() {
        // Locks on the list object itself, so it only coordinates with code that locks the same
        // list while changing it.
        synchronized (records) {
            return records.size();
        }
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public ChatItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.im_chat_list_item, parent, false);
        return new ChatItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatItemHolder holder, int position) {
        RecordListInfo info = records.get(position);
        // A null fileUrl means the name is not resolved yet; only positive ids start a lookup, and
        // a zero or negative id with a null fileUrl just sets a null name, which the TextView
        // shows as empty.
        if (info.fileUrl == null) {
            if (info.recordId > 0) {
                loadedIds.put(info.recordId, info.recordId);
                // On success the nickname and head are copied into the record, so the next bind
                // takes the fileUrl branch; on null the record stays unresolved and the lookup is
                // retried on the next bind.
                UserInfo friend = userManager.getUserInfo(info.recordId, true, true);
                if (friend != null) {
                    info.fileUrl = friend.getNickname();
                    info.localPath = friend.getHead();
                    // A friend without a nickname shows the numeric id instead; for example,
                    // recordId 1234 shows "1234".
                    if (info.fileUrl == null) {
                        holder.name.setText(String.valueOf(info.recordId));
                    } else {
                        holder.name.setText(info.fileUrl);
                    }
                } else {
                    holder.avatar.setImageResource(R.drawable.default_avatar);
                    holder.name.setText(String.valueOf(info.recordId));
                }
            } else {
                holder.name.setText(info.fileUrl);
            }
        } else {
            holder.name.setText(info.fileUrl);
        }

        // The badge appears only for state 1 and is clamped at 99, so 150 unread shows "99"; zero
        // or fewer hides it with INVISIBLE, which keeps the row layout stable.
        if (info.state == 1) {
            int unread = ChatMessageManager.peekInstance().getUnreadCount(info.recordId);
            if (unread > 99)
                unread = 99;
            holder.unread.setText(String.valueOf(unread));
            if (unread <= 0) {
                holder.unread.setVisibility(View.INVISIBLE);
            } else {
                holder.unread.setVisibility(View.VISIBLE);
            }
        } else {
            holder.unread.setVisibility(View.INVISIBLE);
        }

        // The time text is formatted once and cached in filePath, so a later change to createTime
        // is not shown unless filePath is reset to null.
        if (info.filePath == null) {
            info.filePath = TimeFormatter.getInstance().formatSmartTime(info.createTime);
        }
        holder.time.setText(info.filePath);


        // The strip shows when bit 0 of the status is set and the id is positive; for example,
        // status 3 with id 88 shows the strip formatted with 88, while status 2 hides it. A fresh
        // listener carrying roomId is attached on each bind.
        if ((info.getStatus() & 1) > 0 && info.getId() > 0) {
            holder.ktvLayout.setVisibility(View.VISIBLE);
            int roomId = info.getId();
            String roomText = holder.ktvLayout.getContext().getString(R.string.enter_ktv_room, roomId);
            holder.ktvText.setText(roomText);
            holder.ktvLayout.setOnClickListener(new RoomJoinClickListener(this, roomId));
        } else {
            holder.ktvLayout.setVisibility(View.INVISIBLE);
        }

        // negative ids mark system conversations (prompts, comments, secretary, gifts)
        if (info.recordId == -2) {
            holder.avatar.setImageResource(R.drawable.prompt_icon);
            // Each system branch clears the avatar URL and overrides the name set above, so a
            // recycled row does not keep a previous user's picture or name.
            holder.avatar.setAvatarUrl(null);
            holder.name.setText(AppApplication.getInstance().getString(R.string.prompt));
            MessageTextRenderer.getInstance().showMessage(NoticeTextFormatter.getPushText(info.recordName, AppApplication.getInstance()), holder.content, null, true);
        } else if (info.recordId == -3) {
            holder.avatar.setImageResource(R.drawable.comment_icon);
            holder.avatar.setAvatarUrl(null);
            holder.name.setText(AppApplication.getInstance().getString(R.string.comment));

            AppLog.error("Chat", "Chat Content----->" + info.recordName);
            MessageTextRenderer.getInstance().showMessage(NoticeTextFormatter.getPushText(info.recordName, AppApplication.getInstance()), holder.content, null, true);
        } else if (info.recordId == -5) {
            holder.avatar.setImageResource(R.drawable.gift_giving_icon);
            holder.avatar.setAvatarUrl(null);
            holder.name.setText(AppApplication.getInstance().getString(R.string.gift_giving_notification));
            MessageTextRenderer.getInstance().showMessage(NoticeTextFormatter.getPushText(info.recordName, AppApplication.getInstance()), holder.content, null, true);
        } else if (info.recordId == -4) {
            // The secretary row uses localPath as its avatar URL and fileUrl as its title, and
            // falls back to the secretary string when the title is null or empty.
            String imageUrl = info.localPath;
            holder.avatar.setImageResource(R.drawable.secretary_icon);
            holder.avatar.setAvatarUrl(imageUrl);
            String title = info.fileUrl;
            if (title != null && title.length() > 0) {
                holder.name.setText(title);
            } else {
                holder.name.setText(AppApplication.getInstance().getString(R.string.secretary));
            }

            // the displayed text is the seventh field when present
            String[] fields = NoticeTextFormatter.split(info.recordName);
            // With fewer than seven split fields, the whole raw recordName is shown instead.
            if (fields.length > 6)
                MessageTextRenderer.getInstance().showMessage(fields[6], holder.content, null, true);
            else
                MessageTextRenderer.getInstance().showMessage(info.recordName, holder.content, null, true);
        } else {
            // For an ordinary conversation the avatar comes from the cached head in localPath,
            // then from the user cache without fetching, and only then from loadUserDelayed with a
            // zero delay.
            MessageTextRenderer.getInstance().showMessage(info.recordName, holder.content, null, true);
            String avatarUrl = info.localPath;
            if (avatarUrl == null) {
                UserInfo friend = userManager.getCachedUserInfo(info.recordId);
                if (friend != null) {
                    holder.avatar.setAvatarUrl(friend.getHead());
                } else {
                    holder.avatar.loadUserDelayed(info.recordId, true, 0);
                }
            } else {
                holder.avatar.setAvatarUrl(avatarUrl);
            }
        }
        // Runs for every row after the branches, so system rows also get fileUrl as the avatar
        // name even when it is null.
        holder.avatar.setName(info.fileUrl);
        holder.avatar.setUid(info.recordId);

        if (clickListener != null) {
            // Both listeners capture the position at bind time, so they report that position until
            // the row is bound again.
            holder.itemView.setOnClickListener(new ItemActionClickListener(this, position));
            holder.itemView.setOnLongClickListener(new ItemActionLongClickListener(this, position));
        }
    }

    /**
     * Child views are looked up once per inflated row and reused on every later bind.
     */
    public static class ChatItemHolder extends RecyclerView.ViewHolder {
        AvatarView avatar;
        TextView content;
        TextView name;
        TextView time;
        TextView unread;
        View ktvLayout;
        TextView ktvText;

        public ChatItemHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.im_chat_item_icon);
            content = itemView.findViewById(R.id.im_chat_item_content);
            name = itemView.findViewById(R.id.im_chat_item_name);
            time = itemView.findViewById(R.id.im_chat_item_time);
            unread = itemView.findViewById(R.id.im_chat_item_unread);
            ktvLayout = itemView.findViewById(R.id.im_enter_ktv_layout);
            ktvText = itemView.findViewById(R.id.im_enter_ktv_tv);
        }
    }

}
