package com.fenvovan.song.rank;

import com.base.okhttp.BaseRequest;
import com.fenvovan.api.AccountApi;
import com.fenvovan.model.SongSummary;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The song ranking per date, fetched once and kept for the process: for each date the day list
 * ("today") and the year list ("year") of works.
 */
public class RankRepository {
    public static final RankRepository shared = new RankRepository();

    private final Map<String, Map<String, List<SongSummary>>> byDate = new HashMap<>();

    /**
     * Fetches the date unless it is held already and force is false; done runs on either outcome.
     */
    public void load(final String date, boolean force, final Runnable done) {
        if (!force && byDate.containsKey(date)) {
            done.run();
            return;
        }
        AccountApi.loadSongRank(date, new BaseRequest.DefaultRequestCallback() {
            @Override
            public void onSuccess(String data) {
                Map<String, List<SongSummary>> lists = new HashMap<>();
                try {
                    JSONObject json = new JSONObject(data);
                    lists.put("today", parse(json.optJSONArray("today")));
                    lists.put("year", parse(json.optJSONArray("year")));
                    byDate.put(date, lists);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                done.run();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                done.run();
            }
        });
    }

    /**
     * The list of that type for the date, or null while it is not loaded.
     */
    public List<SongSummary> get(String date, String type) {
        Map<String, List<SongSummary>> lists = byDate.get(date);
        return lists == null ? null : lists.get(type);
    }

    private static List<SongSummary> parse(JSONArray array) {
        List<SongSummary> songs = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                songs.add(new SongSummary(item));
            }
        }
        return songs;
    }
}
