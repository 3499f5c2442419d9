/*
 * Dialog with a single text field and cancel and confirm buttons, set up from the title, hint,
 * starting text and length limit stored in its arguments. onCreateView reads those arguments,
 * fills the views and applies a length filter. Confirm hands the text to the OnConfirmListener,
 * and the dialog closes only when the listener returns true or there is nothing to report. Showing
 * and dismissing both allow state loss, and the keyboard is hidden before each close.
 */
package com.fenvovan.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;

public class InputDialog extends DialogFragment implements View.OnClickListener
{
    private EditText inputField;
    private int inputLimit = 0;
    /**
     * Kept only in this field and not in the arguments bundle, so a fragment recreated by the
     * system has no listener and confirm then simply closes it.
     */
    private OnConfirmListener listener;

    /**
     * Becomes "" when no starting text was given, because getString falls back to its default for
     * a null value.
     */
    private String rawInput;

    public static InputDialog newInstance(String title, String hint, String raw, int inputLimit, OnConfirmListener onConfirmListener)
    {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putString("HINT", hint);
        bundle.putString("INPUT_RAW", raw);
        bundle.putInt("INPUT_LIMIT", inputLimit);

        InputDialog dlg = new InputDialog();
        dlg.setArguments(bundle);
        dlg.listener = onConfirmListener;
        return dlg;
    }

    public static InputDialog newInstance(String title, String hint, int inputLimit, OnConfirmListener onConfirmListener)
    {
        // Passes null as the starting text, so there is nothing to compare against and every
        // confirm reaches the listener.
        return newInstance(title, hint, null, inputLimit, onConfirmListener);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_cancel:
                hideKeyboard(inputField);
                dismissAllowingStateLoss();
                break;
            case R.id.btn_confirm:
                if (listener != null)
                {
                    String content = inputField.getText().toString();
                    // The listener is called only when the text differs from the starting text or
                    // none was given: with "Tom" to start, confirming "Tom" closes silently, while
                    // "Tim" calls onConfirm("Tim").
                    if (TextUtils.isEmpty(rawInput) || !content.equals(rawInput))
                    {
                        // A false result keeps the dialog open so the listener can reject the
                        // text.
                        if (listener.onConfirm(content))
                        {
                            hideKeyboard(inputField);
                            dismissAllowingStateLoss();
                        }

                    }
                    else
                    {
                        hideKeyboard(inputField);
                        dismissAllowingStateLoss();
                    }
                }
                else
                {
                    hideKeyboard(inputField);
                    dismissAllowingStateLoss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View ret = inflater.inflate(R.layout.frag_input, container, false);
        inputField = (EditText) ret.findViewById(R.id.input);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // newInstance never puts this key, so the dialog stays cancelable unless a caller adds
            // it to the arguments.
            setCancelable(bundle.getBoolean("OUTSIDE_CANCELABLE", true));
            inputLimit = bundle.getInt("INPUT_LIMIT", 0);
            String title = bundle.getString("TITLE", "");
            String hint = bundle.getString("HINT", "");
            rawInput = bundle.getString("INPUT_RAW", "");
            TextView txvTitle = (TextView) ret.findViewById(R.id.title);
            if (!TextUtils.isEmpty(title))
            {
                txvTitle.setText(title);
            }
            else
            {
                // An empty title removes the title view from layout instead of showing a blank
                // line.
                txvTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(hint))
            {
                inputField.setHint(hint);
            }
            if (!TextUtils.isEmpty(rawInput))
            {
                inputField.setText(rawInput);
            }
        }
        // A limit of 0 or less adds no filter; with 20, typing or pasting stops at 20 characters.
        // setFilters replaces any filters the layout set on the field.
        if (inputLimit > 0)
        {
            InputFilter[] filters = {new InputFilter.LengthFilter(inputLimit)};
            inputField.setFilters(filters);
        }
        ret.findViewById(R.id.btn_cancel).setOnClickListener(this);
        ret.findViewById(R.id.btn_confirm).setOnClickListener(this);
        return ret;
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Committing with state loss allowed lets show run after the host saved its state without
        // throwing.
        ft.commitAllowingStateLoss();
    }

    private void hideKeyboard(EditText editText)
    {
        // Uses the application context, so the service can be found even when the dialog is
        // detached; a null manager or field skips the call.
        InputMethodManager imm = (InputMethodManager) AppApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null)
        {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public interface OnConfirmListener
    {
        /**
         * Return true to close the dialog and false to keep it open for further editing.
         */
        boolean onConfirm(String content);
    }
}
