/*
 * Shows an alert telling the user they lack coins and pointing them to automatic exchange in
 * settings. onCreate caches the display metrics, and onCreateDialog then uses them to turn dp
 * sizes into pixels while building the dialog around a "don't remind" checkbox. Each toggle of
 * that box is saved to AppSettings at once and recolors its label. The positive button opens
 * SettingActivity, and the negative button only closes the dialog.
 */
package com.fenvovan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.SettingActivity;

public class ExchangeHintDialog extends DialogFragment implements DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    private DisplayMetrics displayMetrics;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Saves on every toggle rather than on dismiss, so a cancelled dialog still keeps the last
        // choice.
        AppSettings.getInstance().setAutoExchangeDontRemind(isChecked);
        int color;
        if (isChecked)
        {
            color = getResources().getColor(R.color.im_delete_cbo_checked);
        }
        else
        {
            color = getResources().getColor(R.color.im_delete_cbo_un_checked);
        }
        // A resolved color of 0 leaves the current text color in place.
        if (color != 0)
        {
            buttonView.setTextColor(color);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only the positive button is routed here, because the negative button was given a null
        // listener and the dialog just closes.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            startActivity(new Intent(getContext(), SettingActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Cached for onCreateDialog, which runs after onCreate and needs the density for its
        // dp-to-pixel sizes.
        displayMetrics = getResources().getDisplayMetrics();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.deleteChatRecordDlgStyle);
        builder.setTitle(getString(R.string.lack_of_coin));
        builder.setMessage(R.string.setting_auto_exchange_hint);

        Context context = getContext();

        final CheckBox checkBox = new CheckBox(context);
        // Always starts unchecked, whatever the stored setting is.
        checkBox.setChecked(false);
        checkBox.setText(R.string.dont_never);
        // A left padding of 4 dp becomes 8 px at density 2.0.
        checkBox.setPadding((int) (4 * displayMetrics.density), 0, 0, 0);
        checkBox.setOnCheckedChangeListener(ExchangeHintDialog.this);
        checkBox.setGravity(Gravity.CENTER_VERTICAL);
        checkBox.setButtonDrawable(R.drawable.dialog_im_delete_cbo_selector);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);

        // The checkbox is offset 30 dp from the left and 10 dp from the top, which at density 2.0
        // is 60 px and 20 px.
        builder.setView(checkBox, (int) (displayMetrics.density * 30), (int) (displayMetrics.density * 10), 0, 0);
        builder.setPositiveButton(R.string.setting, ExchangeHintDialog.this);
        builder.setNegativeButton(R.string.im_delete_cancel, null);

        return builder.create();
    }
}
