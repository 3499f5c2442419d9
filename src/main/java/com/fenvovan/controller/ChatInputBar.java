package com.fenvovan.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenvovan.R;
import com.fenvovan.model.CommentInfo;

/**
 * Comment input laid over the activity's content: an edit field with the emoji panel and a send
 * button above a dimmed area that closes it. The text goes to the SendListener together with the
 * comment being answered.
 */
public class ChatInputBar implements View.OnClickListener {
    View emptyView;
    View chatBarLayout;
    private final EditText inputField;
    private final SimpleKeyboardListener emojiPanel;
    private SendListener sendListener;
    private CommentInfo replyTarget;

    public interface SendListener {
        /**
         * Returns true when the text was accepted; the input is then cleared and closed.
         */
        boolean onSend(Object tag, String text);
    }

    public ChatInputBar(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        chatBarLayout = LayoutInflater.from(activity).inflate(R.layout.input_layout, content, false);
        chatBarLayout.setVisibility(View.GONE);
        content.addView(chatBarLayout);
        emptyView = chatBarLayout.findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        inputField = (EditText) chatBarLayout.findViewById(R.id.inputField);
        chatBarLayout.findViewById(R.id.live_chat_send_msg).setOnClickListener(this);
        emojiPanel = new SimpleKeyboardListener(this, activity, chatBarLayout, chatBarLayout.findViewById(R.id.emoji_layout));
    }

    public void setHint(String hint) {
        inputField.setHint(hint);
    }

    public void setSendListener(SendListener listener) {
        this.sendListener = listener;
    }

    /**
     * The comment the next text answers; null for a new comment.
     */
    public void setReplyTarget(CommentInfo target) {
        this.replyTarget = target;
    }

    public void showInput() {
        chatBarLayout.setVisibility(View.VISIBLE);
        inputField.requestFocus();
        emojiPanel.showSoftKeyboard();
    }

    public void hideInput() {
        emojiPanel.hideEmojiPanel();
        emojiPanel.hideSoftKeyboard();
        chatBarLayout.setVisibility(View.GONE);
    }

    public boolean isInputShowing() {
        return chatBarLayout.getVisibility() == View.VISIBLE;
    }

    public void destroy() {
        emojiPanel.release();
        ViewGroup parent = (ViewGroup) chatBarLayout.getParent();
        if (parent != null) {
            parent.removeView(chatBarLayout);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.empty_view) {
            hideInput();
        } else if (sendListener != null && sendListener.onSend(replyTarget, inputField.getText().toString())) {
            inputField.setText("");
            hideInput();
        }
    }
}
