/*
 * Collects a whole number in a full-width dialog pinned to the bottom of the screen and hands it
 * on through EventPoster when the user submits. newInstance packs the hint, starting value, width
 * and bounds into the arguments Bundle. onCreate unpacks them into fields, and onViewCreated
 * applies them to the input field and the submit button. While the user types, afterTextChanged
 * keeps the text within range and enables the button against minInput. onClick then parses the
 * final text and dismisses the dialog.
 */
package com.fenvovan.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.util.EventPoster;

/**
 * Bottom-anchored, full-width numeric input dialog. The entered value is sent through
 * EventPoster.postVolumeChanged (event 2083), never returned to the caller directly.
 */
public class NumberInputDialog extends BaseCustomDialog implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    private EditText editInput;
    private TextView submitButton;
    private int maxEms;
    private int maxInput;
    private int minInput;
    private String hint;
    private int currentGold;

    /**
     * The keys written here must match the ones onCreate reads; the starting value goes under
     * "CurrentGold".
     */
    public static NumberInputDialog newInstance(String hint, int currentGold, int maxEms, int maxInput, int minInput) {
        NumberInputDialog d = new NumberInputDialog();
        Bundle b = new Bundle();
        b.putString("hint", hint);
        b.putInt("max_ems", maxEms);
        b.putInt("min_input", minInput);
        b.putInt("CurrentGold", currentGold);
        b.putInt("max_input", maxInput);
        d.setArguments(b);
        return d;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        maxEms = getArguments().getInt("max_ems", 0);
        hint = getArguments().getString("hint");
        // Read with no default, so maxInput is 0 when the key is absent.
        maxInput = getArguments().getInt("max_input");
        minInput = getArguments().getInt("min_input", 0);
        currentGold = getArguments().getInt("CurrentGold", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_input, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editInput = (EditText) findView(R.id.edit_input);
        editInput.setHint(hint);
        editInput.setOnFocusChangeListener(this);
        editInput.setFocusable(true);
        editInput.requestFocus();
        // The watcher is attached before the prefill below, so setText there already runs
        // afterTextChanged and its range trimming.
        editInput.addTextChangedListener(this);

        submitButton = (TextView) findView(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        // Prefill example: currentGold 500 with maxInput 300 sets "500", which the watcher trims
        // to "50". That shorter text passes the check, and the cursor is then placed at the end.
        if (currentGold > 0) {
            editInput.setText(String.valueOf(currentGold));
            editInput.setSelection(editInput.getText().length());
        }
        if (maxEms > 0) {
            editInput.setMaxEms(maxEms);
        }
        // Sets the button from whether any text is present, replacing whatever afterTextChanged
        // chose during the prefill.
        if (TextUtils.isEmpty(editInput.getText().toString())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Switches the window to an always-visible keyboard whenever the field gains focus.
        if (hasFocus) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            // The trimmed text is parsed as an int and posted; an empty field posts 0 instead. The
            // dialog closes in both cases.
            String content = editInput.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                EventPoster.postVolumeChanged(Integer.parseInt(content));
                dismiss();
            } else {
                EventPoster.postVolumeChanged(0);
                dismiss();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text is assumed to parse as an int here.
        if (s != null && s.length() > 0) {
            final int number = Integer.parseInt(s.toString());
            if (number >= minInput) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
            // A value of 0 empties the field, so a leading "0" never stays. A value above maxInput
            // loses its final character: with maxInput 100, "1005" becomes "100". Editing s here
            // runs afterTextChanged again on the shorter text.
            if (number == 0) {
                s.delete(0, s.length());
            } else if (number > maxInput) {
                s.delete(s.length() - 1, s.length());
                // Puts the cursor back at the end once the character is removed.
                editInput.setSelection(s.length());
            }
        } else {
            submitButton.setEnabled(true);
        }
    }

}
