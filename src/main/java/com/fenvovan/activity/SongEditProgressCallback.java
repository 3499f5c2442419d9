/*
 * Progress callback that shows the percent done in the song editor's loading dialog while one is
 * open.
 */
package com.fenvovan.activity;

import com.fenvovan.widget.PairConsumer;

class SongEditProgressCallback implements PairConsumer<Long, Long> {
    final SongEditActivity songEditActivity;

    SongEditProgressCallback(SongEditActivity activity) {
        this.songEditActivity = activity;
    }

    @Override
    public void accept(Long current, Long total) {
        if (this.songEditActivity.loadingDialog != null) {
            // E.g. 30 of 120 gives " 25%"; total must be non-zero for the long division.
            String progressText = String.format(" %d", (int) (current * 100L / total), 100) + "%";
            this.songEditActivity.loadingDialog.setProgressText(progressText);
        }

    }
}
