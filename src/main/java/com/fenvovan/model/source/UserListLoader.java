/*
 * Pages users: each page asks for 20, and every entry of the top-level data array is wrapped as a
 * UserSortItem around a UserInfo. Responses are cached with saveToCache on.
 */
package com.fenvovan.model.source;

import com.fenvovan.model.UserInfo;
import com.fenvovan.model.UserSortItem;
import com.fenvovan.net.UrlParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListLoader extends PagedDataLoader<UserSortItem> {
    public UserListLoader(String url, String cacheKey, boolean cacheIt) {
        super(url, cacheKey, cacheIt);
        this.saveToCache = true;
        this.setPageSize(20);
    }

    @Override
    public String buildPageUrl(int page) {
        UrlParams fmt = new UrlParams(cacheKey);
        fmt.put("qty", 20);
        fmt.put("page",page);
        return fmt.build(true, true);
    }

    @Override
    public List<UserSortItem> parseItems(boolean cached, JSONObject data) {
        JSONArray list = data.optJSONArray("data");
        int i = 0;
        if (list == null) {
            // Null rather than empty: a network response then becomes an empty list in
            // parseResponse, but loadCache returns this null as is.
            return null;
        }
        int count = list.length();
        List<UserSortItem> key = new ArrayList<>();
        while (i < count) {
            UserSortItem item = new UserSortItem(new UserInfo(list.optJSONObject(i)));
            key.add(item);
            ++i;
        }
        return key;
    }

}
