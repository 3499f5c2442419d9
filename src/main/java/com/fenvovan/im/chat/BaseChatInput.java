/*
 * Drives a chat input bar: it binds the text field and send button under a root view, builds an
 * emoji panel bridge that reports keyboard and panel changes back through the protected hooks
 * here, and checks text before passing it to the subclass's doSend. Subclasses change behaviour by
 * overriding interceptSend, clearInputAfterSend and maxInputLength, and InputTextWatcher enforces
 * the length limit and send-button state.
 */
package com.fenvovan.im.chat;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.controller.EventBusHolder;
import com.fenvovan.util.ToastUtil;

public abstract class BaseChatInput extends EventBusHolder implements View.OnClickListener {
	protected View rootView;
	Button sendButton;
	EditText inputField;

	private TextWatcher textWatcher = new InputTextWatcher(this);

	private EmojiPanel emojiPanel;
	private Context context = AppApplication.getInstance();

	/**
	 * With a null root the constructor returns at once, so no views, watcher or panel are set up.
	 * The panel is built before bindViews, and both look up the same inputField id under the root.
	 */
	public BaseChatInput(Activity activity, View root) {
		if(root == null) {
			return;
		}
		rootView = root;
		emojiPanel = new EmojiPanelBridge(this, activity, root, root.findViewById(R.id.emoji_layout));
		bindViews(root);
	}

	/**
	 * Empty text only shows a toast, and so does a missing network; otherwise the text goes to
	 * doSend and the field is emptied unless clearInputAfterSend returns false.
	 */
	private void sendInput() {
		CharSequence text = inputField.getText();
		if (text == null || text.length() == 0) {
			ToastUtil.showShort(R.string.input_empty);
		} else if (!NetworkChecker.isNetworkAvailable(context)) {
			ToastUtil.showShort(R.string.network_unavailable);
		} else {
			doSend(text);
			if(clearInputAfterSend()) {
				inputField.setText("");
			}
		}
	}

	public void release() {
		emojiPanel.release();
	}

	public void hideInput() {
		emojiPanel.hideEmojiPanel();
		emojiPanel.hideSoftKeyboard();
	}

	public void showKeyboard() {
		emojiPanel.showSoftKeyboard();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.live_chat_send_msg:
				// A subclass that returns true from interceptSend takes over the click, and the
				// built-in checks and send are skipped.
				if(!interceptSend(v)) {
					sendInput();
				}
				break;
		}
	}

	private void bindViews(View view) {
		inputField = (EditText) view.findViewById(R.id.inputField);
		sendButton = (Button) view.findViewById(R.id.live_chat_send_msg);
		sendButton.setOnClickListener(this);
		inputField.addTextChangedListener(textWatcher);
	}

	/**
	 * EmojiPanelBridge calls these hooks when the panel or soft keyboard changes; here they do
	 * nothing.
	 */
	protected void onPanelHidden() {
	}

	protected void onPanelShown() {
	}

	protected void onKeyboardHidden() {
	}

	protected void onKeyboardHeightChanged(int height) {
	}

	public void onInputChanged(Editable s, EditText editText) {
	}

	public abstract void doSend(CharSequence content);

	protected boolean interceptSend(View v) {
		return false;
	}

	protected boolean clearInputAfterSend() {
		return true;
	}

	/**
	 * InputTextWatcher truncates the field to this many characters, so 2000 by default.
	 */
	protected int maxInputLength() {
		return 2000;
	}
}
