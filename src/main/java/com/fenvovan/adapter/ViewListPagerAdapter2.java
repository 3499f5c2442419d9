/*
 * PagerAdapter over a fixed list of views that uses each View as its own page key and adds or
 * removes it in the container directly, so each view needs to have no parent when its page is
 * instantiated.
 */
package com.fenvovan.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter2 extends PagerAdapter {

	private List<View> views;

	public ViewListPagerAdapter2(List<View> views) {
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
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

}
