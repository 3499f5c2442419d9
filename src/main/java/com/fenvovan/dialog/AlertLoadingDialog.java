/*
 * Shows a loading dialog whose title and cancel-by-outside flag travel in the arguments, with a
 * progress line the caller can update. onCreateView reads the arguments and keeps references to
 * the title and progress views. When the dialog is cancelled, the stored cancel listener is
 * called.
 */
package com.fenvovan.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;

public class AlertLoadingDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Read back in onCreateView through setCancelable, defaulting to true when the key is absent.
     */
    public static AlertLoadingDialog newInstance(String title, boolean outsideCancel) {
        AlertLoadingDialog dialogFragment = new AlertLoadingDialog();
        Bundle dataBundle = new Bundle();
        dataBundle.putString("title", title);
        dataBundle.putBoolean("cancelable", outsideCancel);
        dialogFragment.setArguments(dataBundle);
        return dialogFragment;
    }

    TextView titleText;
    TextView progressText;
    private View.OnClickListener cancelListener;

    public void setOnCancelClickListener(View.OnClickListener listener) {
        setCancelListener(listener);
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setProgressText(String value) {
        // Before onCreateView has run, progressText is null and the call is ignored; a null value
        // clears the text.
        if (progressText != null) {
            progressText.setText(value == null ? "" : value);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // Runs when the dialog is cancelled rather than dismissed, so the listener is called with
        // a null view and must not rely on its argument.
        if (cancelListener != null) {
            cancelListener.onClick(null);
        }
    }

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
        View rootView = inflater.inflate(R.layout.dialog_loading_alert, container,
                false);
        setCancelable(getArguments().getBoolean("cancelable", true));
        titleText = (TextView) rootView.findViewById(R.id.title);

        String title = getArguments().getString("title", "");
        // An empty or missing title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        progressText = (TextView) rootView.findViewById(R.id.tv_progress);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
