/*
 * A text-editing screen whose settings travel in the argument bundle built by the static factories
 * and are applied to the views in onCreateView. The setters change views only once those views
 * exist, so before view creation setContent only stores the limit. Confirmation goes through
 * submitInput, which hands the trimmed text to the first OnTextConfirmListener it finds: the
 * explicit listener, then the parent fragment, then the activity. The action button closes the
 * screen only when that handler returns true. Text watching and the editor action are delegated to
 * helper listeners that receive this fragment.
 */
package com.fenvovan.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.util.AppUtils;
import com.fenvovan.util.CommonUtils;

public class ContentEditFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Returning true makes onClick pop this fragment off the stack; returning false keeps the
     * screen open, for example to reject invalid input.
     */
    public static interface OnTextConfirmListener {
        boolean onTextConfirmed(ContentEditFragment fragment, String inputText);
    }

    EditText inputEdit;
    TextView leftCountView;
    private TextView tipsView;
    private OnTextConfirmListener listener;
    /**
     * In setContent, 0 takes the free-text path and any other value takes the numeric path; only 1
     * also switches the keyboard to digits in onCreateView.
     */
    int inputType = 0; // 0 for normal, 1 for num;
    /**
     * In text mode this is the maximum character count, and zero or less removes the length filter
     * and hides the counter. In numeric mode it is passed to parseIntOr as the alternative value.
     */
    int inputLimit = 0;
    /**
     * Holds the number shown after the last numeric-mode setContent.
     */
    int numericValue = 0;

    /**
     * Uses the edit field's window token, so it does nothing before the view is created.
     */
    final void hideKeyboard() {
        if (inputEdit == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    final void showKeyboard() {
        final Activity activity = getActivity();
        if (inputEdit == null || activity == null) {
            return;
        }

        // Focus comes first so that showSoftInput has a focused view to attach the keyboard to.
        inputEdit.requestFocus();
        inputEdit.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Unlike submitInput, this returns the text untrimmed, and an empty string when there is no
     * view.
     */
    public String getContent() {
        if (inputEdit != null) {
            return inputEdit.getText().toString();
        }
        return "";
    }

    /**
     * Returns false when there is no view or no handler is found, which keeps the screen open.
     */
    public boolean submitInput() {
        if (inputEdit != null) {
            String inputText = inputEdit.getText().toString().trim();
            if (listener != null) {
                return listener.onTextConfirmed(this, inputText);
            }
            Fragment parent = getParentFragment();
            if (parent != null && parent instanceof OnTextConfirmListener) {
                return ((OnTextConfirmListener) parent).onTextConfirmed(this, inputText);
            }
            Activity activity = getActivity();
            if (activity != null && activity instanceof OnTextConfirmListener) {
                return ((OnTextConfirmListener) activity).onTextConfirmed(this, inputText);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The button gets this listener only when a non-empty RIGHT_BUTTON_TEXT was supplied.
        if (v.getId() == R.id.action_right) {
            if (submitInput()){
                AppUtils.popTopFragment();
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A custom transition gets a listener that is told whether this is the enter or the exit
        // animation. With nextAnim 0 the default runs and no listener is attached.
        if (nextAnim != 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new ContentEditAnimationListener(this, enter));
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mainView = inflater.inflate(R.layout.fragment_eidt_content, container, false);
        final View actionBar = mainView.findViewById(R.id.action_bar);
        inputEdit = (EditText) mainView.findViewById(R.id.et_sign_input);
        leftCountView = (TextView) mainView.findViewById(R.id.tv_left_count);
        tipsView = (TextView) mainView.findViewById(R.id.tv_bottom_tips);
        final TextView rightButton = (TextView) mainView.findViewById(R.id.action_right);
        final TextView titleView = (TextView) mainView.findViewById(R.id.action_title);
        final Bundle args = getArguments();

        // Without arguments the views keep their layout defaults and only the two listeners below
        // are attached.
        if (args != null) {
            int topPadding = args.getInt("TOP_PADDING", 0);
            boolean showActionBar = args.getBoolean("SHOW_ACTION_BAR");
            final String rightString = args.getString("RIGHT_BUTTON_TEXT");
            final String titleString = args.getString("ACTION_BAR_TITLE");
            actionBar.setVisibility(showActionBar ? View.VISIBLE : View.GONE);
            if (showActionBar) {
                // Only a positive value replaces the layout's top padding; the other three sides
                // are kept.
                if (topPadding > 0) {
                    actionBar.setPadding(actionBar.getPaddingLeft(), topPadding, actionBar.getPaddingRight(), actionBar.getPaddingBottom());
                }
                if (!TextUtils.isEmpty(titleString)) {
                    titleView.setText(titleString);
                }
                if (TextUtils.isEmpty(rightString)) {
                    rightButton.setVisibility(View.GONE);
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setText(rightString);
                    rightButton.setOnClickListener(this);
                }
            }

            inputLimit = args.getInt("INPUT_LIMIT");
            // This must be read before setContent, which branches on inputType.
            inputType = args.getInt("INPUT_TYPE", 0);
            if (inputType == 1) {
                inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            setContent(args.getString("CONTENT", ""), inputLimit);
            setHint(args.getString("HINT_TEXT", ""));
            setBottomTips(args.getString("BOTTOM_TIPS", ""));
        }

        // The watcher is attached after the initial setText, so filling the field from the
        // arguments does not reach it.
        inputEdit.addTextChangedListener(new ContentEditWatcher(this));
        inputEdit.setOnEditorActionListener(new EnterKeyListener(this));
        return mainView;
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden before super tears the view down, while the field still has a
        // window token.
        hideKeyboard();
        super.onDestroyView();
    }

    /**
     * Creates a free-text editor with no bottom tips and no action bar.
     */
    public static ContentEditFragment newInstance(String content, String hint, int inputLimit) {
        return newInstanceWithType(0, content, hint, null, inputLimit);
    }

    /**
     * The limit is stored even when there is no view yet, but the text itself is then dropped.
     */
    public ContentEditFragment setContent(String content, int inputLimit) {
        this.inputLimit = inputLimit;
        if (inputEdit != null) {
            if (inputType == 0) {
                if (this.inputLimit <= 0) {
                    leftCountView.setVisibility(View.GONE);
                    // An empty filter array clears any length filter left over from an earlier
                    // call.
                    inputEdit.setFilters(new InputFilter[]{});
                } else {
                    leftCountView.setVisibility(View.VISIBLE);
                    inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.inputLimit)});
                }
                // The filter is installed before setText, so content longer than the limit is cut
                // to it.
                inputEdit.setText(content);
                if (this.inputLimit > 0) {
                    // Counts against the text just set, after truncation. Example:
                    // limit 30 with 12 characters present shows 18.
                    leftCountView.setText(String.valueOf(this.inputLimit - inputEdit.length()));
                }
            } else {
                leftCountView.setVisibility(View.GONE);
                // The content is parsed as an integer, with inputLimit given as the alternative
                // value, and the parsed number is written back as the field text.
                numericValue = CommonUtils.parseIntOr(content, this.inputLimit);
                inputEdit.setText(String.valueOf(numericValue));
            }
            // Moves the cursor to the end of whatever text ended up in the field.
            inputEdit.setSelection(inputEdit.length());
        }
        return this;
    }

    public ContentEditFragment setBottomTips(String bottomTips) {
        if (tipsView != null) {
            if (!TextUtils.isEmpty(bottomTips)) {
                tipsView.setText(bottomTips);
                tipsView.setVisibility(View.VISIBLE);
            } else {
                tipsView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public ContentEditFragment setHint(String hint) {
        if (inputEdit != null) {
            inputEdit.setHint(hint);
        }
        return this;
    }

    public static ContentEditFragment newInstanceWithType(int inputType, String content, String hint, String bottomTips, int inputLimit) {
        return newInstanceWithOptions(inputType, content, hint, bottomTips, inputLimit, false, null, null, 0);
    }

    /**
     * Every option goes into the argument bundle, which the framework restores when the fragment
     * is recreated; onCreateView reads it back.
     */
    public static ContentEditFragment newInstanceWithOptions(int inputType, String content, String hint, String bottomTips, int inputLimit, boolean showActionBar, String titleString, String rightString, int topPadding) {
        ContentEditFragment fragment = new ContentEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CONTENT", content);
        bundle.putInt("INPUT_LIMIT", inputLimit);
        bundle.putString("HINT_TEXT", hint);
        bundle.putInt("INPUT_TYPE", inputType);
        bundle.putString("BOTTOM_TIPS", bottomTips);
        bundle.putBoolean("SHOW_ACTION_BAR", showActionBar);
        bundle.putString("ACTION_BAR_TITLE", titleString);
        bundle.putString("RIGHT_BUTTON_TEXT", rightString);
        bundle.putInt("TOP_PADDING", topPadding);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A listener set here takes priority over a parent fragment or activity that also implements
     * OnTextConfirmListener.
     */
    public ContentEditFragment setListener(OnTextConfirmListener l) {
        listener = l;
        return this;
    }
}
