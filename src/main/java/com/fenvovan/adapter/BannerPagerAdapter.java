/*
 * Feeds a ViewPager with banner pages, inflating one image page per BannerInfo and loading its
 * picture through Glide tied to the owning fragment. setBanners replaces the whole list and
 * notifies the pager. Because getItemPosition always reports POSITION_NONE, every page is rebuilt
 * after that notification. Each page gets a BannerClickListener, which calls back into getActivity
 * to launch the link.
 */
package com.fenvovan.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenvovan.R;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.model.BannerInfo;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<BannerInfo> banners;
    /**
     * One grey drawable is shared by all pages as the loading placeholder.
     */
    private ColorDrawable placeholder;
    BaseFragment fragment;

    public BannerPagerAdapter(BaseFragment fragment) {
        this.fragment = fragment;
        banners = new ArrayList<BannerInfo>();
        placeholder = new ColorDrawable(Color.parseColor("#555555"));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the ViewPager destroy and re-instantiate visible
        // pages on notifyDataSetChanged, so new banner images appear right away.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent and added to the container by hand below, which is
        // the contract instantiateItem follows.
        View view = View.inflate(container.getContext(), R.layout.item_banner, null);
        ImageView banner = (ImageView) view.findViewById(R.id.image);
        BannerInfo info = banners.get(position);
        final DrawableTypeRequest<String> builder = imageLoader().load(info.imageUrl);
        builder.placeholder(placeholder);
        builder.into(banner);

        banner.setOnClickListener(new BannerClickListener(this, info));

        container.addView(view);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        return view;
    }

    RequestManager imageLoader() {
        // Loads bound to the fragment are paused and cleared with its lifecycle.
        return Glide.with(fragment);
    }

    /**
     * The activity that opens a clicked banner's link; null while the fragment is detached.
     */
    Activity getActivity() {
        return fragment.getActivity();
    }

    public void setBanners(List<BannerInfo> infos) {
        // The list is copied into the adapter's own list, so later changes to infos do not reach
        // the pager; infos must not be null because addAll rejects null.
        banners.clear();
        banners.addAll(infos);
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
