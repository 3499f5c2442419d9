/*
 * Pages a fixed set of ready-built views in a ViewPager. instantiateItem adds the view at a
 * position to the container and returns that view as the page key, destroyItem removes it, and
 * isViewFromObject matches the two by identity.
 */
package com.fenvovan.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

	private List<View> views;

	/**
	 * Copies the varargs into a new list, so later changes to the array are not seen.
	 */
	public ViewListPagerAdapter(View... views) {
		int size = views == null ? 0 : views.length;
		if (size <= 0) {
			return;
		}
		if (this.views == null) {
			this.views = new ArrayList<View>();
		}
		for (int i = 0; i < size; i++) {
			View view = views[i];
			this.views.add(view);
		}
	}

	/**
	 * Keeps the given list itself, so the caller's later edits change the pages.
	 */
	public ViewListPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {

		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {

		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		try {
			container.addView(views.get(position));
		} catch (Exception e) {

		}

		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
