/*
 * Loads the phone region list: the request URL is built from the cache key only, and each object
 * in the response's data array becomes a PhoneRegion.
 */
package com.fenvovan.fragments;

import com.fenvovan.model.PhoneRegion;
import com.fenvovan.model.source.PagedDataLoader;
import com.fenvovan.net.UrlParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PhoneRegionLoader extends PagedDataLoader<PhoneRegion> {

	private final PhoneRegionFragment fragment;

	PhoneRegionLoader(PhoneRegionFragment fragment, String defaultNextUrl, String defaultCacheKey,
					  boolean fetchMoreDirectly) {
		super(defaultNextUrl, defaultCacheKey, fetchMoreDirectly);
		this.fragment = fragment;
	}

	@Override
	public String buildPageUrl(int page) {
		UrlParams params;
		params = new UrlParams(cacheKey);
		// The page number is not used, so every page maps to the same URL.
		return params.build(false, true);
	}


	@Override
	public List<PhoneRegion> parseItems(boolean cache, JSONObject obj) {
		// Parse array from the "data" field.
		List<PhoneRegion> items = new ArrayList<>();
		JSONArray data = obj.optJSONArray("data");
		// A missing data field gives an empty list, and any item that fromJson returns as null is
		// left out.
		if (data != null) {
			int count = data.length();

			JSONObject itemObject;
			PhoneRegion item;
			for (int i = 0; i < count; i ++) {
				itemObject = data.optJSONObject(i);
				item = PhoneRegion.fromJson(itemObject);
				if (item != null) items.add(item);
			}
		}
		return items;
	}


}
