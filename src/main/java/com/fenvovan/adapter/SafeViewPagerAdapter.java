/*
 * PagerAdapter over a fixed list of prepared views, where each page object is the View itself, so
 * isViewFromObject is an identity check.
 */
package com.fenvovan.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SafeViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public SafeViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {

		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Any exception from addView, such as the view already having a parent, is swallowed and
		// the same view is returned anyway.
		try {
			((ViewPager) container).addView(views.get(position));
		} catch (Exception e) {
		}
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

}
