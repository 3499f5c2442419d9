/*
 * Parses banner entries from JSON, one object at a time or a whole array, skipping elements that
 * fail to parse. Each parsed entry takes its rank from the shared currentRank, so callers set that
 * before parsing.
 */
package com.fenvovan.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerItem {
    public static int defaultRank = 1;
    /**
     * Shared by all instances; fromJson copies it into rank, so entries parsed in one batch get
     * the same rank.
     */
    public static int currentRank;
    public int rank;

    public String title;
    public String text;
    public String imageUrl;
    public String url;
    public boolean hasTips;

    public BannerItem() {
        this.rank = defaultRank;
    }

    public static BannerItem fromJson(JSONObject obj) {
        try {
            BannerItem result = new BannerItem();
            result.imageUrl = obj.optString("img");
            result.title = obj.optString("title");
            result.text = obj.optString("text");
            result.url = obj.optString("url");
            // Only a tips value of exactly 1 sets the flag; a missing key counts as 0.
            result.hasTips = obj.optInt("tips", 0) == 1;
            result.rank = currentRank;

            return result;

        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    public static List<BannerItem> fromJsonArray(JSONArray arrayObj) {
        List<BannerItem> result = new ArrayList<BannerItem>();

        if (arrayObj != null) {
            int count = arrayObj.length();

            for (int i = 0; i < count; ++i) {
                BannerItem item = fromJson(arrayObj.optJSONObject(i));

                if (item != null) {
                    result.add(item);
                }
            }
        }

        return result;
    }
}
