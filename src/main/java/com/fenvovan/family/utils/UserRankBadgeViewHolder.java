/*
 * Rank row variant whose subtitle depends on displayMode. Mode 1 shows a plate badge image for the
 * item's level with no text, and mode 0 shows the item's content text with compound drawables
 * cleared. Any other mode leaves the subtitle as the base bind left it, but visible.
 */
package com.fenvovan.family.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.fenvovan.family.adapter.BaseRankAdapter;
import com.fenvovan.family.model.RankItem;

public class UserRankBadgeViewHolder extends UserRankViewHolder {

    public int displayMode;

    public UserRankBadgeViewHolder(View view, BaseRankAdapter<RankItem> adapter, int mode) {
        super(view, adapter);
        this.displayMode = mode;
    }

    @Override
    public void bindRankItem(int position, RankItem item) {
        if (displayMode == 1) {
            subtitleView.setText("");
            // A level with no plate entry yields null, and the previous drawables stay in place.
            Drawable levelDrawable = getLevelBadge(itemView.getContext(), item.getLevel());
            if (levelDrawable != null)
                subtitleView.setCompoundDrawables(levelDrawable, null, null, null);

        } else if (displayMode == 0) {
            subtitleView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            subtitleView.setText(item.getContent());
        }
        subtitleView.setVisibility(View.VISIBLE);
        avatarView.setUid(item.getId());
    }

    public Drawable getLevelBadge(Context context, int level) {
        int levelResId = RankDrawableCache.getInstance().getPlateDrawable(level);
        // A resource id of 0 from RankDrawableCache means no mapping, so null is returned.
        if (levelResId > 0) {
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), levelResId, null);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
        return null;
    }

}
