/*
 * Confirm handler for deleting the selected works. It collects the selected items and puts the
 * song ids of those that are non-null and not pending into a JSON array. If there are any ids, it
 * passes them to the data loader's deleteWorks; if none qualify, it calls the fragment's
 * applyDeleteSelection(true). In both cases it then logs the selection and closes the dialog.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.model.WorkInfo;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class SendWorksClickListener implements View.OnClickListener {
    final MyWorksFragment fragment;

    final AlertDialog dialog;

    SendWorksClickListener(MyWorksFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        List<WorkInfo> selectedItems = new ArrayList<WorkInfo>();
        for (int pos : fragment.adapter.getSelectedPositions()) {
            WorkInfo item = fragment.adapter.getItem(pos);
            selectedItems.add(item);
        }
        // The array is created only when needed, so it stays null when every selected item is null
        // or pending.
        JSONArray array = null;
        for (WorkInfo workInfo : selectedItems) {
            if (workInfo == null || workInfo.pending) {
                continue;
            }
            if (array == null) {
                array = new JSONArray();
            }
            array.put(workInfo.song.id);
        }
        if (array != null && array.length() > 0) {
            fragment.dataLoader.deleteWorks(array);
        } else {
            // This branch runs when no selected item qualifies, including when nothing is
            // selected.
            fragment.applyDeleteSelection(true);
        }
        AppLog.error("Chat", "X------------->" + fragment.adapter.getSelectedPositions() + "  " + fragment.tabPosition + "  " + array);
        dialog.dismissAllowingStateLoss();
    }
}
