/*
 * Loads the discover page's banner list. The response's data field is a nested array of groups,
 * which is flattened into one list with dividers. Each load pauses the fragment's service before
 * the base loader runs.
 */
package com.fenvovan.fragments;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fenvovan.component.ultraptr.mvc.LoadCallback;
import com.fenvovan.component.ultraptr.mvc.LoadHandle;
import com.fenvovan.model.BannerItem;
import com.fenvovan.model.source.PagedDataLoader;
import com.fenvovan.net.UrlParams;

class FindLoader extends PagedDataLoader<BannerItem> {

	private final FindFragment fragment;

	FindLoader(FindFragment fragment, String defaultNextUrl, String defaultCacheKey,
					 boolean fetchMoreDirectly) {
		super(defaultNextUrl, defaultCacheKey, fetchMoreDirectly);
		this.fragment = fragment;
	}

	@Override
	public String buildPageUrl(int page) {
		UrlParams params;
		params = new UrlParams(cacheKey);
		// The page argument is not used, so every page request is built from the cache key alone.
		return params.build(true, true);
	}

	@Override
	public List<BannerItem> parseItems(boolean cache, JSONObject obj) {
		// Parse array from the "data" field.
		JSONArray data = obj.optJSONArray("data");
		List<BannerItem> items = new ArrayList<>();

		int length = data.length();
		for (int i = 0; i < length; i ++) {
			List<BannerItem> temp = BannerItem.fromJsonArray(data.optJSONArray(i));
			items.addAll(temp);
			// Append divider
			if (temp.size() > 0 && i != length - 1) {
				items.add(new BannerItem());
			}
		}
		return items;
	}

	@Override
	protected LoadHandle load(LoadCallback<List<BannerItem>> callback, int page) throws Exception {
		fragment.pauseService();
		return super.load(callback, page);
	}
}
