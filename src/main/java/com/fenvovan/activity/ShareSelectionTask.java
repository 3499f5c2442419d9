/*
 * Puts the cursor at the end of the description and refreshes the counter as length/maximum, e.g.
 * 12 characters show "12/" followed by maxDescLength.
 */
package com.fenvovan.activity;

class ShareSelectionTask implements Runnable {
    final ShareActivity activity;

    ShareSelectionTask(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String desc = this.activity.descEdit.getText().toString();
        this.activity.descEdit.setSelection(desc.length());
        this.activity.limitTipsView.setText(String.format("%d/%d", Integer.valueOf(this.activity.descEdit.getText().length()), Integer.valueOf(ShareActivity.maxDescLength)));
    }
}
