/*
 * Supplies a SongSummary on request.
 */
package com.fenvovan.widget;

import com.fenvovan.model.SongSummary;

public interface SongSummaryProvider {
  SongSummary getSummary();
}
