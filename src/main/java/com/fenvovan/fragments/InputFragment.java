/*
 * Bottom text input panel with an emoji panel. Typing enables the send button and trims text
 * beyond maxInputLength, which is 40 unless the MAX_INPUT_LIMIT argument overrides it. The send
 * button passes the text and mTag to a SendCallback. The panel hides itself with slide animations
 * after a successful send, on a back press, or on a tap on the empty area.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.im.chat.EmojiPanel;
import com.fenvovan.util.ToastUtil;

public class InputFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    private long lastSendTime;
    private int maxInputLength = 40;
    private InputFragment.SendCallback sendCallback;


    private Object mTag;
    private Button sendButton;
    private EditText inputField;
    EmojiPanel emojiPanel;

    /**
     * commitNow applies the hide at once, so isVisible is already false on return; any exception
     * from the transaction is swallowed.
     */
    private void hideInput() {
        if (isVisible()) {
            try {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.input_layout_in, R.anim.input_layout_out);
                transaction.hide(this);
                transaction.commitNowAllowingStateLoss();
            }catch (Exception e){}
        }
    }

    @Override
    public boolean shouldHandleBack() {
        // Back is consumed only while the panel is shown, so a hidden panel lets back go on.
        if (isVisible()) {
            hideInputIfVisible();
            return true;
        }
        return false;
    }

    public boolean hideInputIfVisible() {
        // Visibility is read before hiding, so the result says whether anything was actually
        // hidden.
        boolean result = isVisible();
        hideInput();
        return result;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        // Example: with a limit of 40, pasting up to 45 characters shows the toast and deletes
        // characters 40 to 44. The replace calls afterTextChanged again, and there the length of
        // 40 passes.
        if (length > maxInputLength) {
            String hint = AppApplication.getInstance().getResources().getString(R.string.word_less_than, maxInputLength);
            ToastUtil.showWithGravity(hint, Gravity.CENTER);
            s.replace(maxInputLength, length, "");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.empty_view:
                hideInputIfVisible();
                break;
            case R.id.live_chat_send_msg:
                long currentTime = System.currentTimeMillis();
                // Taps within 50 ms of the last send are dropped; lastSendTime moves only when a
                // callback is set.
                if ((currentTime - lastSendTime) < 50) {
                    return;
                }
                if (sendCallback != null) {
                    lastSendTime = currentTime;
                    // The text is cleared and the panel hidden only when the callback returns
                    // true, so a rejected send keeps what the user typed.
                    if (sendCallback.onSend(mTag, inputField.getText().toString())) {
                        inputField.setText("");
                        hideInputIfVisible();
                    }
                }
                break;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The custom animations set in hideInput arrive here as nextAnim, and the listener is told
        // whether the panel is entering or leaving.
        if (nextAnim != 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new InputAnimationListener(this, enter));
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout params from the XML root are not applied.
        return inflater.inflate(R.layout.input_layout, null);
    }

    @Override
    public void onDestroyView() {
        // The watcher is removed while inputField is still set; the fields are nulled afterwards,
        // so onViewCreated must run again before they are used.
        inputField.removeTextChangedListener(this);
        emojiPanel.release();
        super.onDestroyView();
        emojiPanel = null;
        inputField = null;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Send stays enabled only while the field holds text.
        sendButton.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The argument replaces the default limit only when the key is present.
            maxInputLength = args.getInt("MAX_INPUT_LIMIT", maxInputLength);
        }

        inputField = (EditText) findViewSafe(R.id.inputField);
        sendButton = (Button) bindClick(R.id.live_chat_send_msg, this);
        bindClick(R.id.empty_view, this);
        emojiPanel = new EmojiPanel(getActivity(), view, view.findViewById(R.id.emoji_layout));
        inputField.addTextChangedListener(this);
    }

    public interface SendCallback {
        boolean onSend(Object tag, String input);
    }
}
