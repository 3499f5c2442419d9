/*
 * Upload progress dialog holding a progress text, a progress wheel and two buttons,
 * transfer-to-background and cancel, which are wired once in onCreateView.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.ProgressWheel;

public class UploadDialog extends NormalDialogFragment {
    /**
     * Set in onCreateView, so both are null before the view is created.
     */
    private TextView progressText;
    private ProgressWheel progressWheel;
    /**
     * Read only in onCreateView. Later changes do not reach the buttons, and null makes a button
     * just dismiss the dialog.
     */
    private View.OnClickListener transferListener = null;
    /**
     * Follows the same rule as transferListener, for the cancel button.
     */
    private View.OnClickListener cancelListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back presses and outside touches do not close it; the buttons are
        // this view's own way out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_upload, container, false);
        progressText = (TextView) rootView.findViewById(R.id.tv_progress);
        progressWheel = (ProgressWheel) rootView.findViewById(R.id.mProgressWheel);
        // One shared dismiss listener serves whichever buttons have no custom listener.
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        rootView.findViewById(R.id.btn_transfer_background).setOnClickListener(
                transferListener != null ? transferListener : dismissListener);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(
                cancelListener != null ? cancelListener : dismissListener);

        return rootView;
    }
}
