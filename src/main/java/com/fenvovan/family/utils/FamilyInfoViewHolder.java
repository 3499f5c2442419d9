/*
 * Binds a FamilyInfo row of a rank list. It picks the item for the position, fills the title,
 * subtitle and formatted count, and lazily puts a rounded avatar into the avatar container. It
 * then loads the picture with Glide and attaches a click listener that opens the family screen
 * from the item stored as the avatar's tag.
 */
package com.fenvovan.family.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.family.adapter.BaseRankAdapter;
import com.fenvovan.component.SelectableRoundedImageView;
import com.fenvovan.family.model.FamilyInfo;
import com.fenvovan.util.CommonUtils;

public class FamilyInfoViewHolder extends BaseRankAdapter.BaseRankViewHolder<FamilyInfo> {

    public SelectableRoundedImageView avatarView;
    private Drawable hotIcon;

    public FamilyInfoViewHolder(View view, BaseRankAdapter<FamilyInfo> adapter) {
        super(view, adapter);
        hotIcon = getContext().getResources().getDrawable(R.drawable.ico_family_small_hot);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
        // intrinsic size first.
        hotIcon.setBounds(0, 0, hotIcon.getIntrinsicWidth(), hotIcon.getIntrinsicHeight());
        countView.setCompoundDrawables(hotIcon, null, null, null);
    }

    @Override
    public void bind(int position) {
        super.bind(position);
        subtitleView.setVisibility(View.VISIBLE);
        if (this.adapter == null) return;

        FamilyInfo item = null;
        int type = this.adapter.getItemType(position);
        //头部
        switch (type) {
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

        setTitle(item.name);
        subtitleView.setText(item.familyTitle);
        countView.setText(CommonUtils.formatCount(item.values));
        // The avatar is created once and added to the container; later binds take the container's
        // first child, so that child must stay the avatar.
        if (avatarView == null) {
            avatarView = new SelectableRoundedImageView(getContext());
            avatarView.setCornerRadiiDP(2.0f, 2.0f, 2.0f, 2.0f);
            avatarView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            avatarContainer.addView(avatarView);
        } else {
            avatarView = (SelectableRoundedImageView) avatarContainer.getChildAt(0);
        }
        DrawableTypeRequest<String> b = Glide.with(AppApplication.getInstance()).load(item.pic);
        b.placeholder(R.drawable.default_avatar);
        b.error(R.drawable.default_avatar);
        b.centerCrop();
        b.diskCacheStrategy(DiskCacheStrategy.RESULT);
        b.into(avatarView);
        avatarView.setTag(R.id.tv_name, item); // read back by the click listener
        avatarView.setOnClickListener(new FamilyInfoClickListener(this));
    }

    /**
     * Overridable hook for setting the title text.
     */
    protected void setTitle(String title) {
        titleView.setText(title);
    }
}
