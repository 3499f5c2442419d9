/*
 * Copies a message's text to the system clipboard on long press and shows a centred confirmation
 * toast.
 */
package com.fenvovan.im.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;

class CopyLongClickListener implements View.OnLongClickListener {
    final ChatAdapter.MessageViewHolder holder;
    final ChatAdapter adapter;

    CopyLongClickListener(ChatAdapter.MessageViewHolder holder, ChatAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager manager = (ClipboardManager) AppApplication.getInstance().getSystemService("clipboard");
        // The long-pressed view must be a TextView, or the cast throws ClassCastException; the
        // clip is labelled "copy".
        ClipData data = ClipData.newPlainText("copy", ((TextView) v).getText());
        manager.setPrimaryClip(data);
        ToastUtil.showWithGravity(R.string.copy_over, Gravity.CENTER);
        // Returning true consumes the long press.
        return true;
    }
}
