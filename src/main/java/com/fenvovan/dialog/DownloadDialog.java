/*
 * Shows a download progress dialog that cannot be cancelled by back or outside touches. onStart
 * looks up the progress bar and text and wires the cancel button. When cancelListener is null the
 * button dismisses the dialog; otherwise it calls that listener instead.
 */
package com.fenvovan.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovan.R;

public class DownloadDialog extends DialogFragment implements View.OnClickListener {

    private View.OnClickListener cancelListener;
    private ProgressBar progressBar;
    private TextView progressText;

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_download_app, container,
                false);
        // Only the cancel button can close this dialog.
        setCancelable(false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // These views are found in onStart, so the fields are null before the dialog starts.
        progressBar = (ProgressBar) getView().findViewById(R.id.progress);
        progressText = (TextView) getView().findViewById(R.id.tv_progress);

        // A set listener replaces the dismissing handler, so the dialog stays open unless that
        // listener closes it.
        if (cancelListener != null) {
            getView().findViewById(R.id.btn_cancel).setOnClickListener(cancelListener);
        } else {
            getView().findViewById(R.id.btn_cancel).setOnClickListener(this);
        }
    }
}
