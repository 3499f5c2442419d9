/*
 * Shows a dialog without a title bar that has three buttons; it passes the chosen button to an
 * ExitChoiceListener as 1, 2 or 3 and then dismisses itself.
 */
package com.fenvovan.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;

public class KtvExitDialog extends DialogFragment implements View.OnClickListener {

    private ExitChoiceListener listener;

    public static KtvExitDialog newInstance(ExitChoiceListener listener) {
        KtvExitDialog dialog = new KtvExitDialog();
        // The listener lives only in this field, not in the arguments. While it is null, clicks
        // only dismiss.
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            int id = v.getId();
            // 1 = exit, 2 = minimize, 3 = cancel
            int result = 1;
            // An id outside the three buttons keeps the default of 1.
            switch (id) {
                case R.id.dialog_ktv_exit:
                    result = 1;
                    break;
                case R.id.dialog_ktv_min:
                    result = 2;
                    break;
                case R.id.dialog_ktv_cancel:
                    result = 3;
                    break;
            }
            listener.onExitChoice(result);
            // The choice is reported before the dialog is dismissed.
            dismiss();
        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All three buttons share this fragment as their click handler.
        View view = inflater.inflate(R.layout.dialog_ktv_exit, container, false);
        view.findViewById(R.id.dialog_ktv_exit).setOnClickListener(this);
        view.findViewById(R.id.dialog_ktv_min).setOnClickListener(this);
        view.findViewById(R.id.dialog_ktv_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Receives 1, 2 or 3 from onClick.
     */
    public interface ExitChoiceListener {
        void onExitChoice(int choice);
    }
}
