package com.fenvovan.song.rank;

import android.os.Bundle;

import com.fenvovan.fragments.RankPageFragment;
import com.fenvovan.model.SongSummary;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.Refreshable;

/**
 * One page of the song ranking: the works RankRepository holds for the page's date and type
 * ("today" or "year"). refresh re-reads the repository; with clickable, a row opens its work.
 */
public class SongRankFragment extends RankPageFragment implements Refreshable {

    public static SongRankFragment newInstance(boolean clickable, String type, String date) {
        SongRankFragment fragment = new SongRankFragment();
        Bundle args = new Bundle();
        args.putBoolean("clickable", clickable);
        args.putString("type", type);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void showCurrent() {
        refresh();
    }

    @Override
    protected void onRowClick(SongSummary song) {
        Navigator.openWorkById(song.id);
    }

    /**
     * Shows what the repository holds now; while the date is not loaded the spinner stays up.
     */
    @Override
    public void refresh() {
        showRows(RankRepository.shared.get(getArguments().getString("date"), getArguments().getString("type")));
    }
}
