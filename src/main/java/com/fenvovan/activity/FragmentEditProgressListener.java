/*
 * Shows save progress as a percentage on the loading dialog, only while that dialog exists.
 */
package com.fenvovan.activity;

import com.fenvovan.widget.PairConsumer;

class FragmentEditProgressListener implements PairConsumer<Long, Long> {
    final FragmentEditActivity activity;

    FragmentEditProgressListener(FragmentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Long first, Long second) {
        if (activity.loadingDialog != null) {
            // first times 100 divided by second, truncated; e.g. 30 of 120 gives " 25%"; second
            // must be nonzero.
            String tip = String.format(" %d", (int) ((first * 100L) / second), 100) + "%";
            activity.loadingDialog.setProgressText(tip);
        }
    }
}
