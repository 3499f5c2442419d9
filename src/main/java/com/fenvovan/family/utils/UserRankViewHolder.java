/*
 * Binds a RankItem row of a rank list. It picks the item for the position, sets the name, a lazily
 * created AvatarView and the formatted total, then hands off to bindRankItem for the subtitle. The
 * base bindRankItem throws a NullPointerException, so each usable holder must be a subclass that
 * overrides it.
 */
package com.fenvovan.family.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvovan.R;
import com.fenvovan.family.adapter.BaseRankAdapter;
import com.fenvovan.component.AvatarView;
import com.fenvovan.family.model.RankItem;
import com.fenvovan.util.CommonUtils;

public class UserRankViewHolder extends BaseRankAdapter.BaseRankViewHolder<RankItem> {

    public AvatarView avatarView;
    private Drawable rankIcon;

    public UserRankViewHolder(View view, BaseRankAdapter<RankItem> adapter) {
        super(view, adapter);
        rankIcon = getContext().getResources().getDrawable(R.drawable.ico_user_gift_rank_color_small);
        // Bounds must be set because setCompoundDrawables draws with the drawable's own bounds.
        rankIcon.setBounds(0, 0, rankIcon.getIntrinsicWidth(), rankIcon.getIntrinsicHeight());
        countView.setCompoundDrawables(rankIcon, null, null, null);
    }

    @Override
    public void bind(int position) {
        super.bind(position);
        if (this.adapter == null) return;

        RankItem item = null;
        int type = this.adapter.getItemType(position);
        //头部
        switch (type) {
            // Types 0 and 1 always bind the first and second items; other types use the position.
            case 0:
                item = this.adapter.getItem(0);
                break;
            case 1:
                item = this.adapter.getItem(1);
                break;
            default:
                item = this.adapter.getItem(position);
                break;
        }
        if (item == null) return;

        // Hidden here, before bindRankItem runs, so an override can show it again.
        subtitleView.setVisibility(View.GONE);
        titleView.setText(item.getName());
        if (avatarView == null) {
            avatarView = new AvatarView(getContext());
            avatarView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            avatarContainer.addView(avatarView);
        } else {
            // Later binds reuse the container's first child as the avatar.
            avatarView = (AvatarView) avatarContainer.getChildAt(0);
        }
        avatarView.setAvatarUrl(item.getAvatar());
        countView.setText(CommonUtils.formatCount(item.getTotal()));
        bindRankItem(position, item);
    }

    protected void bindRankItem(int position, RankItem item) {
        throw null;
    }

}
