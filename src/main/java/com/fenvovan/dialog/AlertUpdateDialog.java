/*
 * Shows an app-update prompt built from the version and description given to setUpdateInfo before
 * the dialog starts. onStart composes the changelog text and attaches this dialog as the click
 * handler of both buttons. onClick then runs the matching optional listener, records an analytics
 * event tagged with the client channel, and dismisses. The dialog cannot be cancelled, so one of
 * the two buttons must be pressed.
 */
package com.fenvovan.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.api.AnalyticsTracker;
import com.fenvovan.util.CommonUtils;
import com.utils.AppLog;

public class AlertUpdateDialog extends DialogFragment implements View.OnClickListener {

    private View.OnClickListener updateListener;
    private View.OnClickListener cancelListener;

    private String version = "";
    private String updateDesc = "";
    private View cancelButton;
    private Button confirmButton;
    /**
     * Kept so a setCancelEnabled call made before onStart is still applied when the cancel button
     * is found.
     */
    private boolean cancelEnabled = true;

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setUpdateListener(View.OnClickListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setCancelEnabled(boolean enabled) {
        this.cancelEnabled = enabled;
        if (cancelButton != null) {
            cancelButton.setEnabled(enabled);
        }
    }

    /**
     * confirmButton is assigned in onStart, so this and setConfirmText need the dialog to have
     * started; before that the field is null.
     */
    public void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    public void setConfirmText(int resid) {
        String confirmText = getString(resid);
        confirmButton.setText(confirmText);
    }

    @Override
    public void onClick(View v) {
        String channel = "" + AppConfig.getInstance().clientInfo.channel;
        // Both buttons are looked up in onStart, so clicks are matched by view id; any other view
        // is ignored.
        if (v.getId() == cancelButton.getId()) {
            AppLog.debug("AlertUpdateDialog", "cancel update app");
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            // Sends the ignore event labelled with the channel and the value 1 before closing,
            // whether or not a cancel listener exists.
            AnalyticsTracker.getInstance().sendEventWithLabelValue("版本更新", "忽略更新", channel, 1L);
            dismissAllowingStateLoss();
        } else if (v.getId() == confirmButton.getId()) {
            AppLog.debug("AlertUpdateDialog", "confirm update app");
            if (this.updateListener != null) {
                this.updateListener.onClick(v);
            }
            AnalyticsTracker.getInstance().sendEventWithLabelValue("版本更新", "下載更新", channel, 1L);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_update_alert, container,
                false);
        // Back and outside touches cannot close the prompt.
        setCancelable(false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        TextView desView = (TextView) getView().findViewById(R.id.tv_version);
        // The changelog string is formatted with the stored version, which defaults to an empty
        // string.
        String version = String.format(getString(R.string.app_update_changelog), this.version);
        // Without a description, two default numbered lines are appended, so the text ends with
        // "\n1." and "\n2." followed by the two resource strings.
        if (CommonUtils.isNullOrEmpty(this.updateDesc)) {
            version += "\n1." + String.format(getString(R.string.fix_some_bugs));
            version += "\n2." + String.format(getString(R.string.improve_performance));
        } else {
            // Literal backslash-n pairs become real newlines, and then each non-overlapping double
            // newline is collapsed once. "a\\nb" becomes "a\nb", and three newlines in a row
            // become two.
            this.updateDesc = this.updateDesc.replace("\\n", "\n");
            this.updateDesc = this.updateDesc.replace("\n\n", "\n");
            version += "\n" + this.updateDesc;
        }

        desView.setText(version);

        confirmButton = (Button) getView().findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        cancelButton = getView().findViewById(R.id.btn_cancel);
        cancelButton.setEnabled(cancelEnabled);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Must be called before onStart for the values to appear, since the text is built only there.
     */
    public void setUpdateInfo(String version, String des) {
        this.version = version;
        this.updateDesc = des;
    }
}
