/*
 * Shows InviteInfo users in a RecyclerView through HeaderFooterAdapter, each row with an avatar, a
 * nickname, an ID line and a follow button. Each InviteViewHolder fills its own row in bind, which
 * bindItem calls. A lowercased keyword from setKeyword is highlighted in red, in the nickname when
 * an item's flag is false and in the ID text when it is true. acceptInvite marks a user as a fan
 * in the data, and the button takes the followed style the next time that row is bound.
 */
package com.fenvovan.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.AvatarView;
import com.fenvovan.im.model.InviteInfo;
import com.fenvovan.util.BaseViewHolder;
import com.utils.AppLog;

import java.util.List;

public class InviteAdapter extends HeaderFooterAdapter {

    private List<InviteInfo> invites;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    private Resources resources;

    public InviteAdapter(List<InviteInfo> invites) {
        this.invites = invites;
        inflater = LayoutInflater.from(AppApplication.getInstance());
        this.displayOptions = AppApplication.getInstance().getAvatarOptions();
        this.resources = AppApplication.getInstance().getResources();
    }

    /**
     * Marks the first invite with this uid as a fan and returns true, or returns false when none
     * matches. No redraw is requested, so the row changes only when it is next bound.
     */
    public boolean acceptInvite(int uid) {
        AppLog.debug("SuerAdapter","udi:"+uid);
        for (InviteInfo invite : invites) {
            if (invite.uid == uid) {
                invite.isFan = true;
                AppLog.debug("SuerAdapter","isAccept:");
                return true;
            }
        }
        return false;
    }

    public InviteInfo getItem(int flag) {
        // Returns null when no list was supplied; a position out of range still throws.
        return invites == null ? null : invites.get(flag);
    }

	/**
	 * With no list yet, the given one is adopted as is; otherwise the existing list is cleared and
	 * refilled through addInvites.
	 */
	public void setInvites(List<InviteInfo> invites){
        if(this.invites==null){
            this.invites = invites;
            notifyDataSetChanged();
        }else {
            this.invites.clear();
            addInvites(invites);
        }
    }

    /**
     * Held in lowercase, so bind only needs to lowercase the nickname for a case-insensitive
     * match.
     */
    private String keyword;
    public void setKeyword(String keyword) {
        // Null leaves the previous keyword in place.
        if (keyword == null)
            return;
        this.keyword = keyword.toLowerCase();
    }

    public void addInvites(List<InviteInfo> invites) {
        if (invites == null)
            return ;
        this.invites.addAll(invites);
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        // A missing list counts as zero rows.
        return invites == null ? 0 : invites.size();
    }

    public class InviteViewHolder extends BaseViewHolder {
        public final AvatarView icon;
        public final TextView name, id, accept;

        public InviteViewHolder(View view) {
            super(view);
            icon = (AvatarView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            id = (TextView) view.findViewById(R.id.id);
            accept = (TextView) view.findViewById(R.id.accept);
        }

        @Override
        public void bind(int position) {
            InviteInfo data = invites.get(position);
            if (data == null) {
                return;
            }
            String reactName = data.nickname;
            // When flag is false the nickname is searched without regard to case; e.g. keyword
            // "an" in "Dana" is found at index 1, and characters 1 and 2 turn red.
            if (reactName != null && keyword != null) {
                if (!data.flag) {
                    int index = reactName.toLowerCase().indexOf(keyword);
                    if (index >= 0) {
                        SpannableStringBuilder sb = new SpannableStringBuilder(reactName);
                        sb.setSpan(new ForegroundColorSpan(Color.RED), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        name.setText(sb);
                    } else {
                        name.setText(data.nickname);
                    }
                } else {
                    name.setText(data.nickname);
                }
            } else {
                name.setText(data.nickname);
            }
            // When flag is true the keyword is searched in the formatted ID string instead, with
            // case respected; this path expects a keyword to have been set.
            if (data.flag) {
                String uid = resources.getString(R.string.rc_id,data.uid);
                int index = uid.indexOf(keyword);
                if (index >= 0) {
                    SpannableStringBuilder sb = new SpannableStringBuilder(uid);
                    sb.setSpan(new ForegroundColorSpan(Color.RED), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    id.setText(sb);
                } else {
                    id.setText(uid);
                }
            } else {
                id.setText(resources.getString(R.string.rc_id,data.uid));
            }
            // The avatar comes from Universal Image Loader with the app-wide avatar options; uid
            // and name are also handed to the AvatarView.
            ImageLoader.getInstance().displayImage(data.head, icon, displayOptions);
            icon.setUid(data.uid);
            icon.setName(data.nickname);

            // The follow button is hidden on the current user's own row.
            if(data.uid== UserInfoManager.getInstance().getMyUidValue()){
                accept.setVisibility(View.GONE);
            }else{
                accept.setVisibility(View.VISIBLE);
            }
            // Not yet a fan: a blue follow button with ProfileInviteAcceptListener. Already a fan:
            // a followed label with a transparent background and no listener, so further taps do
            // nothing.
            if (!data.isFan) {
                accept.setText(R.string.attention);
                accept.setBackgroundResource(R.drawable.button_blue_bg);
                accept.setTextColor(resources.getColor(R.color.defined_blue));
                accept.setOnClickListener(new ProfileInviteAcceptListener(this,data));
            } else {
                accept.setText(R.string.focused);
                accept.setOnClickListener(null);
                accept.setBackgroundColor(0);
                accept.setTextColor(resources.getColor(R.color.defined_light_black));
            }
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent,
                                                       int viewType) {
        // Inflated from the parent's own context.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_user_item, parent, false);
        return new InviteViewHolder(view);
    }

}
