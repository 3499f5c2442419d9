/*
 * Pages through a fixed set of guide images and ends the guide when the open button on the last
 * page is tapped. Each page view is inflated once and cached by position. Scroll callbacks show
 * the open button only on the last page. Tapping it clears the install flag, starts
 * UserHandlerActivity and finishes the hosting activity.
 */
package com.fenvovan.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.UserHandlerActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.util.UiUtils;

public class GuidePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private Drawable []images;
    /**
     * Page views by position. They stay cached after destroyItem, so a revisited page reuses its
     * inflated view.
     */
    private SparseArray<View> views;

    public GuidePagerAdapter(Drawable[] images) {
        this.images = images;
        views = new SparseArray<>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the cache.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses the cached view or inflates a new one, then sets the image and click listener
        // again on each call before adding the view back.
        View view = views.get(position);
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            view = inflater.inflate(R.layout.item_guide, null);
            views.put(position, view);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.img_container);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(images[position]);
        view.findViewById(R.id.img_open).setOnClickListener(this);

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Expects the page at position to be cached already. The button shows only when the
        // reported position is the last page, for example position 3 with 4 images, and is hidden
        // on every other page.
        if (position == images.length - 1) {
            views.get(position).findViewById(R.id.img_open).setVisibility(View.VISIBLE);
        } else {
            views.get(position).findViewById(R.id.img_open).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Clears the flag before switching activities, then closes the guide if the view belongs
        // to an activity.
        AppSettings settings = AppSettings.getInstance();
        settings.clearInstallFlag();
        ActivityStackManager.startTopActivityOfClass(UserHandlerActivity.class);
        Activity activity = UiUtils.getActivityFromView(v);
        if (activity != null) {
            activity.finish();
        }
    }
}
