/*
 * Backs a ListView of invite rows, each with a nickname, an id text, an avatar and a follow
 * button. A search keyword, stored lower-cased, is tinted red in either the nickname or the id
 * text, and the row's flag field picks which one. The follow button is hidden on the current
 * user's own row. Its label, style and click handler follow the row's isFan state. acceptInvite
 * sets isFan for a uid, so the button shows as followed once the rows are redrawn.
 */
package com.fenvovan.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.im.model.InviteInfo;
import com.fenvovan.api.UserInfoManager;
import com.utils.AppLog;

import java.util.List;

public class InviteListAdapter extends BaseAdapter {

    private List<InviteInfo> invites;
    private LayoutInflater inflater;
    /**
     * Display options for avatar loading, handed to ImageLoader.displayImage for every row.
     */
    private DisplayImageOptions imageLoader;
    /**
     * Lower-cased search text. It stays null until setKeyword gets a non-null value, and while it
     * is null names are shown plain.
     */
    private String keyword;
    private Resources resources;

    public InviteListAdapter(List<InviteInfo> list) {
        this.invites = list;
        this.inflater = LayoutInflater.from(AppApplication.getInstance());
        this.imageLoader = AppApplication.getInstance().getAvatarOptions();
        this.resources = AppApplication.getInstance().getResources();
    }

    /**
     * A null keyword is ignored, so any earlier keyword stays in effect. Lower-casing here and on
     * the nickname makes name matching case-insensitive.
     */
    public void setKeyword(String keyword) {
        if (keyword == null) {
            return;
        }
        this.keyword = keyword.toLowerCase();
    }

    /**
     * With no list held yet, the given list is adopted as is and no refresh is sent. Otherwise the
     * held list is emptied and refilled from the given one through addInvites, which does refresh.
     */
    public void setInvites(List<InviteInfo> list) {
        if (this.invites == null) {
            this.invites = list;
        } else {
            this.invites.clear();
            addInvites(list);
        }
    }

    @Override
    public int getCount() {
        return invites.size();
    }

    @Override
    public Object getItem(int position) {
        return invites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change whenever rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteViewHolder holder;
        // View-holder recycling: a new row is inflated and tagged with its holder, and a recycled
        // row reuses the holder from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.add_user_item, parent, false);
            holder = new InviteViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InviteViewHolder) convertView.getTag();
        }
        InviteInfo user = invites.get(position);
        // A null entry returns the row untouched, so a recycled view keeps the texts of its former
        // item.
        if (user == null) {
            return convertView;
        }
        // 设置名称
        String name = user.nickname;
        // With no name or no keyword, the name is shown without highlighting.
        if (name != null && keyword != null) {
            // Rows with flag unset highlight the keyword in the nickname, and flagged rows show
            // the name plain and highlight in the id text instead. Example: name "Anna" with
            // keyword "an" gives start 0, so characters 0 to 2 are tinted red. Keyword "x" gives
            // -1, and the plain nickname is shown.
            if (!user.flag) {
                int start = name.toLowerCase().indexOf(keyword);
                if (start >= 0) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(name);
                    ssb.setSpan(new ForegroundColorSpan(0xffff0000), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.nameView.setText(ssb);
                } else {
                    holder.nameView.setText(user.nickname);
                }
            }
            else {
                holder.nameView.setText(name);
            }
        } else {
            holder.nameView.setText(name);
        }
        // 设置ID
        if (user.flag) {
            // The id text is the rc_id string formatted with the uid. It is not lower-cased, so
            // this match is case-sensitive, unlike the name match.
            String idView = resources.getString(R.string.rc_id, user.uid);
            int start = idView.indexOf(keyword);
            if (start >= 0) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(idView);
                ssb.setSpan(new ForegroundColorSpan(0xffff0000), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.idView.setText(ssb);
            } else {
                holder.idView.setText(idView);
            }
        } else {
            holder.idView.setText(resources.getString(R.string.rc_id, user.uid));
        }
        // 设置头像
        ImageLoader.getInstance().displayImage(user.head, holder.avatarView, imageLoader);
        holder.avatarView.setUid(user.uid);
        holder.avatarView.setName(user.nickname);
        // 自己不能邀请自己
        if (user.uid == UserInfoManager.getInstance().getMyUidValue()) {
            holder.acceptView.setVisibility(View.GONE);
        } else {
            holder.acceptView.setVisibility(View.VISIBLE);
        }
        // Each branch sets the text, background, colour and listener, so a recycled row carries
        // none of these over from its former item. Clearing the listener in the followed state
        // stops a later tap from sending another follow request.
        if (!user.isFan) {
            holder.acceptView.setText(R.string.attention);
            holder.acceptView.setBackgroundResource(R.drawable.button_blue_bg);
            holder.acceptView.setTextColor(resources.getColor(R.color.defined_blue));
            holder.acceptView.setOnClickListener(new InviteAcceptListener(this, user));
        } else {
            holder.acceptView.setText(R.string.focused);
            holder.acceptView.setBackgroundColor(Color.TRANSPARENT);
            holder.acceptView.setTextColor(resources.getColor(R.color.defined_light_black));
            holder.acceptView.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Scans in order for the first invite with this uid, marks it as a fan and returns true. It
     * returns false when no invite matches. There is no notifyDataSetChanged here, so the caller
     * has to refresh the list to see the new button state.
     */
    public boolean acceptInvite(int uid) {
        AppLog.debug("SuerAdapter", "udi:" + uid);
        for (InviteInfo info : invites) {
            if (info.uid == uid) {
                info.isFan = true;
                AppLog.debug("SuerAdapter", "isAccept:");
                return true;
            }
        }
        return false;
    }

    /**
     * Appends to the held list and refreshes the view. A null argument is ignored. The held list
     * itself must be non-null.
     */
    public void addInvites(List<InviteInfo> list) {
        if (list == null) {
            return;
        }
        this.invites.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Caches the four child views of add_user_item, so getView finds them once per inflated row.
     */
    private class InviteViewHolder {
        public final TextView acceptView;
        public final TextView nameView;
        public final AvatarView avatarView;
        public final TextView idView;
        public final View rootView;

        InviteViewHolder(View view) {
            this.avatarView = (AvatarView) view.findViewById(R.id.icon);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.idView = (TextView) view.findViewById(R.id.id);
            this.acceptView = (TextView) view.findViewById(R.id.accept);
            this.rootView = view;
        }
    }
}
