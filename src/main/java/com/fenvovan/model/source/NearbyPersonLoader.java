/*
 * Pages people near a location. setLocation stores the coordinates and sex filter, buildPageUrl
 * sends them with a fixed command, and parseItems turns the top-level list array into
 * NearByPersonInfo items. Caching is off, so loadCache yields null and responses are never saved.
 */
package com.fenvovan.model.source;

import com.fenvovan.model.NearByPersonInfo;
import com.fenvovan.net.UrlParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyPersonLoader extends PagedDataLoader<NearByPersonInfo> {
    private int sex;
    private double longitude;
    private double latitude;
    public NearbyPersonLoader(String url, String cacheKey) {
        super(url, cacheKey, false);
        this.setPageSize(20);
    }

    @Override
    public String buildPageUrl(int page) {
        // No key is given to UrlParams; the command is named explicitly instead.
        UrlParams buid = new UrlParams();
        buid.put("cmd", "user.nearbyPeople");
        buid.put("longitude", longitude);
        buid.put("latitude", latitude);
        // 20 are requested, as many as the pageSize of 20 that hasMore compares against.
        buid.put("qty", 20);
        buid.put("page", page);
        buid.put("sex", sex);
        return buid.build(true, true);
    }

    /**
     * Call this before loading; until then all three fields are zero.
     */
    public void setLocation(double latitude, double longitude,int sex) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.sex = sex;
    }

    @Override
    public List<NearByPersonInfo> parseItems(boolean cached, JSONObject data) {
        JSONArray ary = data.optJSONArray("list");
        int count = ary == null ? 0 : ary.length();
        List ss = new ArrayList();
        for (int i=0;i<count;++i) {
            ss.add(new NearByPersonInfo(ary.optJSONObject(i)));
        }
        return ss;
    }
}
