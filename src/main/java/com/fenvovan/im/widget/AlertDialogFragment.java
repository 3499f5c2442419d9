/*
 * A dialog with up to two buttons whose content text and button labels come from fragment
 * arguments and are laid out in onStart. The confirm button shows only when its label is
 * non-empty, and the cancel button only when a cancel listener was set. When one is hidden, the
 * divider goes and the remaining button gets the standalone background. Listeners may be set
 * before or after onStart: they are stored, bound at once if the buttons exist, and bound again on
 * each start.
 */
package com.fenvovan.im.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener
{

    private  Button confirmButton;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private Button cancelButton;
    private View divider;
    private int contentGravity;

    /**
     * A null label is stored as an empty string, which hides the confirm button; the cancel
     * button's visibility depends only on setCancelListener.
     */
    public static AlertDialogFragment newInstance(String content, String buttonName,String cancelButton1) {
        AlertDialogFragment f = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        if (buttonName == null){
            args.putString("button", "");
        }else {
            args.putString("button", buttonName);
        }

        if (cancelButton1 == null){
            args.putString("cancButton", "");
        }else{
            args.putString("cancButton", cancelButton1);
        }
        f.setArguments(args);
        return f;
    }

    /**
     * A null listener makes the button just dismiss the dialog through onClick.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        if (confirmButton != null){
            if (confirmListener == null){
                confirmButton.setOnClickListener(this);
            }else {
                confirmButton.setOnClickListener(confirmListener);
            }
        }
        this.confirmListener = confirmListener;
    }

    @Override
    public void dismiss()
    {
        // Dismissing after the host's state is saved goes ahead instead of throwing.
        dismissAllowingStateLoss();
    }

    /**
     * Read only in onStart, so it must be set before the dialog starts; the default 0 is
     * Gravity.NO_GRAVITY.
     */
    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
    }

    @Override
    public void onClick(View v)
    {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        return inflater.inflate(R.layout.dialog_alert2, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Views are looked up on every start, so labels and listeners set before the view existed
        // are applied here.
        TextView textView = (TextView) getView().findViewById(R.id.tv_version);
        textView.setText(getArguments().getString("content"));
        textView.setGravity(contentGravity);

        confirmButton = (Button) getView().findViewById(R.id.btn_confirm);
        String b = getArguments().getString("button");
        confirmButton.setText(b);
        Button cancButton = (Button) getView().findViewById(R.id.btn_cancel);
        cancButton.setText(getArguments().getString("cancButton"));
        divider = getView().findViewById(R.id.divide_line);
        cancelButton = (Button) getView().findViewById(R.id.btn_cancel);

        if (!TextUtils.isEmpty(b)) {
            setConfirmListener(confirmListener);
        }else {
            getView().findViewById(R.id.btn_confirm).setVisibility(View.GONE);
            setButtonBackground(cancButton);
            divider.setVisibility(View.GONE);
        }

        if (cancelListener != null){
            setCancelListener(cancelListener);
        }else {
            getView().findViewById(R.id.btn_cancel).setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            setButtonBackground(confirmButton);
            // With the cancel button gone, the confirm button's margins are zeroed so it spans the
            // row alone; the cast needs a LinearLayout parent.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getView().findViewById(R.id.btn_confirm).getLayoutParams();
            layoutParams.setMargins(0,0,0,0);
            getView().findViewById(R.id.btn_confirm).setLayoutParams(layoutParams);

        }

    }

    /**
     * The commit allows state loss and any exception while adding is printed, not rethrown, so a
     * late show does not crash the caller.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        if (cancelButton != null){
            if (cancelListener == null){
                cancelButton.setOnClickListener(this);
            }else {
                cancelButton.setOnClickListener(cancelListener);
            }
        }
        this.cancelListener = cancelListener;
    }

    /**
     * Applied to whichever button is left alone.
     */
    private void setButtonBackground(Button button) {
        if (button == null) return;
        button.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btn_background_left_right_b));
    }
}
