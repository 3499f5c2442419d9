/*
 * Fills a family summary card from a FamilyInfo: a rounded avatar loaded through Glide, plus the
 * name, member count, rank, honor and title texts. Both constructors inflate the layout and inject
 * the fields before bindFamilyInfo can be used. Each call overwrites all five texts and starts a
 * new avatar load, and a null info leaves the card unchanged.
 */
package com.fenvovan.family.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.family.model.FamilyInfo;
import com.fenvovan.util.CommonUtils;
import com.utils.ViewInject;
import com.utils.ViewInjector;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class FamilyInfoView extends LinearLayout implements View.OnClickListener {
    @ViewInject(id = R.id.avatar)
    private ImageView avatar;
    @ViewInject(id = R.id.tv_name)
    private TextView tv_name;
    @ViewInject(id = R.id.tv_members)
    private TextView tv_members;
    @ViewInject(id = R.id.tv_level)
    private TextView tv_level;
    @ViewInject(id = R.id.tv_family_rank)
    private TextView tv_family_rank;
    @ViewInject(id = R.id.tv_honor_rank)
    private TextView tv_honor_rank;

    public FamilyInfoView(Context context) {
        super(context);
        initView();
    }

    public FamilyInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LinearLayout.inflate(getContext(), R.layout.view_family_info, this);
        ViewInjector.injectViewsToSuperclass(this, this, this);
    }

    @Override
    public void onClick(View v) {

    }

    public void bindFamilyInfo(FamilyInfo info) {
        if (null != info) {
            // asBitmap lets the corner transformation work on a bitmap, and the override decodes
            // at 160 by 160 pixels whatever the ImageView's size.
            BitmapTypeRequest<String> request = Glide.with(AppApplication.getInstance()).load(info.pic).asBitmap();
            request.override(160, 160);
            // default_avatar shows while loading and again if the load fails.
            request.placeholder(R.drawable.default_avatar);
            request.error(R.drawable.default_avatar);
            // Radius 10 with margin 0, applied to all four corners.
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(getContext(), 10, 0, RoundedCornersTransformation.CornerType.ALL);
            request.transform(transformation);
            // RESULT caches the final rounded 160-pixel bitmap on disk, so later loads skip both
            // the decode and the transform.
            request.diskCacheStrategy(DiskCacheStrategy.RESULT);
            // Without an animation, the avatar replaces the placeholder directly.
            request.dontAnimate();
            request.into(avatar);
            tv_name.setText(info.name);
            // group and rank go in as plain strings, while honor is first passed through
            // CommonUtils.formatCount.
            tv_members.setText(getResources().getString(R.string.family_info_member_format, String.valueOf(info.group)));
            tv_family_rank.setText(getResources().getString(R.string.family_rank_format, String.valueOf(info.rank)));
            tv_honor_rank.setText(getResources().getString(R.string.family_honner_format, CommonUtils.formatCount(info.honor)));
            tv_level.setText(info.familyTitle);
        }
    }

}
