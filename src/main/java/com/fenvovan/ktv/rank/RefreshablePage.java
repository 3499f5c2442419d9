package com.fenvovan.ktv.rank;

/**
 * A rank page that can show the rank of another date, once that date's answer is in RankData.
 */
public interface RefreshablePage {
    void refresh(String date);
}
