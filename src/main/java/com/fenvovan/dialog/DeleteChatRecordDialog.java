/*
 * Asks whether to delete a chat record, with a checkbox that also deletes the record's messages.
 * The checkbox starts from a per-user setting and saves every change back to it immediately. Only
 * the positive button acts: it removes the record and, when the box is checked, deletes the
 * messages for the current user and that record. The record comes from the arguments, and showing
 * catches and prints any exception.
 */
package com.fenvovan.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fenvovan.AppConfig;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.im.model.RecordListInfo;
import com.fenvovan.im.utils.ChatMessageManager;

public class DeleteChatRecordDialog extends DialogFragment implements
        DialogInterface.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private DisplayMetrics displayMetrics;
    /**
     * Loaded from the per-user setting in onCreate and kept in step with the checkbox afterwards.
     */
    private boolean deleteAssociated;
    private RecordListInfo recordInfo;

    public static DeleteChatRecordDialog newInstance(RecordListInfo recordInfo) {
        DeleteChatRecordDialog dlg = new DeleteChatRecordDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Data", recordInfo);
        dlg.setArguments(bundle);
        return dlg;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved on each toggle, so the choice sticks even if the user then presses cancel.
        AppSettings.getInstance().setDeleteAutoRecord(AppConfig.getInstance().tokenInfo.uid, isChecked);
        deleteAssociated = isChecked;
        updateCheckBoxColor((CheckBox)buttonView);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button has a null listener, so it only closes the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // With no record in the arguments, nothing is deleted.
            if (recordInfo != null) {
                ChatMessageManager.peekInstance().removeRecord(recordInfo.recordId);
                if (deleteAssociated) {
                    ChatMessageManager.peekInstance().deleteChatMessages(AppConfig.getInstance().tokenInfo.uid, recordInfo.recordId);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        displayMetrics = resources.getDisplayMetrics();
        // Requires the arguments set by newInstance, since getArguments is used without a null
        // check.
        recordInfo = (RecordListInfo) getArguments().getParcelable("Data");
        deleteAssociated = AppSettings.getInstance().isDeleteAutoRecord(AppConfig.getInstance().tokenInfo.uid);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(),
                R.style.deleteChatRecordDlgStyle);
        builder.setTitle(R.string.im_delete_hint);
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setTextColor(Color.parseColor("#B5B9BE"));
        checkBox.setText(R.string.im_delete_associated);
        // Converts 4dp of left padding to pixels; at density 2 that is 8 px.
        checkBox.setPadding((int)(4 * displayMetrics.density), 0, 0, 0);
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setGravity(Gravity.CENTER_VERTICAL);
        checkBox.setButtonDrawable(R.drawable.dialog_im_delete_cbo_selector);
        // The listener is attached first, so checking a box that starts unchecked fires
        // onCheckedChanged, which saves the same value again. When the state does not change there
        // is no callback, so the colour is applied explicitly on the next line.
        checkBox.setChecked(deleteAssociated);
        updateCheckBoxColor(checkBox);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        // Offsets the checkbox by 30dp on the left and 10dp at the top.
        builder.setView(checkBox, (int)(30 * displayMetrics.density),
                (int)(10 * displayMetrics.density), 0, 0);
        builder.setPositiveButton(R.string.im_delete_submit, this);
        builder.setNegativeButton(R.string.im_delete_cancel, null);
        return builder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the colour from the field, not from the checkbox, so the field must be updated
     * before this call, as onCheckedChanged does.
     */
    private void updateCheckBoxColor(CheckBox cbo) {
        if (deleteAssociated) {
            cbo.setTextColor(getResources().getColor(R.color.im_delete_cbo_checked));
        } else {
            cbo.setTextColor(getResources().getColor(R.color.im_delete_cbo_un_checked));
        }
    }
}
