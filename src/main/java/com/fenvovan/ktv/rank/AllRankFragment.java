package com.fenvovan.ktv.rank;

/**
 * The rank page of the singers of all rooms ("all"), shown like the room's own rank.
 */
public class AllRankFragment extends RoomRankFragment {

    public static AllRankFragment newInstance(boolean clickable, String type, String date) {
        return withArguments(new AllRankFragment(), clickable, type, date);
    }
}
