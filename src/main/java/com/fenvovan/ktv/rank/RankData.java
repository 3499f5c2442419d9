package com.fenvovan.ktv.rank;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The room rank answers (room._getRoomRank) of this process, by date (yyyy-MM-dd).
 * KtvRoomRankActivity fills the cache and its pages read from it.
 */
public class RankData {

    public static final Map<String, RankResult> resultCache = new HashMap<>();

    /**
     * One date's answer: the room's singers of the day, the singers of all rooms that day, and the
     * room's singers of the year up to that day, best first.
     */
    public static class RankResult {
        public List<RankItem> items;
        public List<RankItem> all;
        public List<RankItem> year;

        /**
         * The list a page of that type shows ("room", "all" or "year"); null when the answer has
         * none.
         */
        public List<RankItem> listOf(String type) {
            if ("all".equals(type)) {
                return all;
            }
            return "year".equals(type) ? year : items;
        }
    }

    /**
     * A ranked singer; score is the value of the gifts received.
     */
    public static class RankItem {
        public int uid;
        public String nickname;
        public String head;
        public int score;
    }
}
