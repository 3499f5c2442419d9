package com.fenvovan.ktv.rank;

import android.os.Bundle;

import com.fenvovan.fragments.RankPageFragment;
import com.fenvovan.model.SongSummary;
import com.fenvovan.util.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the room's singer rank: the list of the page's type ("room", "all" or "year") in the
 * answer RankData holds for the shown date. With clickable, a row opens the singer's page.
 */
public class RoomRankFragment extends RankPageFragment implements RefreshablePage {

    public static RoomRankFragment newInstance(boolean clickable, String type, String date) {
        RoomRankFragment fragment = new RoomRankFragment();
        Bundle args = new Bundle();
        args.putBoolean("clickable", clickable);
        args.putString("type", type);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void showCurrent() {
        refresh(getArguments().getString("date"));
    }

    @Override
    protected void onRowClick(SongSummary singer) {
        Navigator.openUserInfo(singer.uid, singer.nick);
    }

    /**
     * Shows the date's list, or the spinner while the date is not loaded. The singers go into the
     * rank rows as name, avatar and score.
     */
    @Override
    public void refresh(String date) {
        getArguments().putString("date", date);
        RankData.RankResult result = RankData.resultCache.get(date);
        if (result == null) {
            showRows(null);
            return;
        }
        List<RankData.RankItem> items = result.listOf(getArguments().getString("type"));
        List<SongSummary> rows = new ArrayList<>();
        if (items != null) {
            for (RankData.RankItem item : items) {
                SongSummary row = new SongSummary();
                row.uid = item.uid;
                row.nick = item.nickname;
                row.head = item.head;
                row.listenCount = item.score;
                rows.add(row);
            }
        }
        showRows(rows);
    }
}
