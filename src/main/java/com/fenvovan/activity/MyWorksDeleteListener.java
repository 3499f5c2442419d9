/*
 * Confirm handler for deleting selected works: it gathers the adapter's selected items, sends the
 * song ids of the non-pending ones to the request manager, or removes the selection locally when
 * none qualify, and then dismisses the dialog.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.model.WorkInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class MyWorksDeleteListener implements View.OnClickListener {
    final MyWorksActivity activity;
    final AlertDialog dialog;
    MyWorksDeleteListener(MyWorksActivity activity, AlertDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        List<WorkInfo> workInfoList = new ArrayList<>();
        for (int i : activity.adapter.getSelectedPositions()) {
            workInfoList.add(activity.adapter.getItem(i));
        }
        JSONArray songIds = null;
        for (WorkInfo workInfo: workInfoList) {
            // Skipped items add nothing, and if every item is skipped songIds stays null so the
            // local delete path runs.
            if (workInfo == null || workInfo.pending) {
                continue;
            }
            if (songIds == null) {
                songIds = new JSONArray();
            }
            songIds.put(workInfo.song.id);
        }
        // Example: two selected works with one pending sends a one-element array; if all are
        // pending, deleteSelected(true) runs instead.
        if (songIds != null && songIds.length() > 0) {
            activity.requestManager.deleteWorks(songIds);
        } else {
            activity.deleteSelected(true);
        }

        // The dialog is dismissed on both paths.
        dialog.dismissAllowingStateLoss();
    }
}
