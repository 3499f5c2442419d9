/*
 * Moves the description cursor to the end of its text, using the string length as the selection
 * index.
 */
package com.fenvovan.activity;

class SongCommitSelectionTask implements Runnable {
    final SongCommitActivity activity;

    SongCommitSelectionTask(SongCommitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String desc = activity.descEdit.getText().toString();
        activity.descEdit.setSelection(desc.length());
    }
}
