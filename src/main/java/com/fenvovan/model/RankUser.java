/*
 * Builds one ranking entry from JSON, where uid is required while nickname, head and score are
 * optional.
 */
package com.fenvovan.model;

import org.json.JSONObject;

public class RankUser {
    public int     userId;
    public String  nickname;
    public String  avatarUrl;
    public int score;

    /**
     * Creates object from JSON data.
     *
     * @param obj JSON data.
     * @return RankUser object.
     */
    public static RankUser fromJson(JSONObject obj) {
        try {
            RankUser result = new RankUser();
            // getInt throws when uid is absent or not a number, so the caller gets null rather
            // than a partial entry.
            result.userId = obj.getInt("uid");
            result.nickname = obj.optString("nickname");
            result.avatarUrl = obj.optString("head");
            result.score = obj.optInt("score");

            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
