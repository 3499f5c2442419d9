/*
 * Opens a tapped banner item: the URL is handed to the in-app router first, and a web view opens
 * only if the router does not accept it.
 */
package com.fenvovan.fragments;

import android.net.Uri;
import android.view.View;

import com.fenvovan.AppSettings;
import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.model.BannerItem;
import com.fenvovan.util.Navigator;
import com.utils.UrlRouter;

class FindItemClickListener extends BaseListAdapter.NoOpItemEventListener {

	private final FindFragment fragment;

	FindItemClickListener(FindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(View sender, int position) {
		BannerItem data = fragment.adapter.getItem(position);
		if (data == null) return;
		if (data.rank != BannerItem.currentRank) {
			return;
		}

		// Remove red dot.
		if (data.hasTips && !AppSettings.getInstance().isRedDotForUrl(data.url)) {
			data.hasTips = false;
			AppSettings.getInstance().setRedDotForUrl(data.url);
			// Adapter positions shift by one when there is a header view, so item 3 is redrawn at
			// position 4.
			fragment.adapter.notifyItemChanged(fragment.adapter.hasHeaderView() ? position + 1 : position);
		}

		Uri uri = Uri.parse(data.url);
		if (!UrlRouter.route(uri, fragment.getActivity())) {
			Navigator.openWebView(data.title, data.url);
		}
	}
}
