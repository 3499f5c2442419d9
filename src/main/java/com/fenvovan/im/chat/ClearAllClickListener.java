/*
 * Click handler that asks the user to confirm clearing the whole conversation with the chat
 * partner. It shows a dialog whose OK button goes to ClearConfirmListener and whose cancel button
 * goes to ClearCancelListener, and both listeners hold this listener and the dialog.
 */
package com.fenvovan.im.chat;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.dialog.AlertDialog;

class ClearAllClickListener implements View.OnClickListener {
    final ChatPanel fragment;

    ClearAllClickListener(ChatPanel chatPanel) {
        this.fragment = chatPanel;
    }

    @Override
    public void onClick(View view) {
        // With no message list for the partner there is nothing to clear, so no dialog is shown.
        if (this.fragment.chatManager.getMessageList(this.fragment.targetUid) == null) {
            return;
        }
        AlertDialog newInstance = AlertDialog.newInstance(null, this.fragment.activity.getString(R.string.confirm_clear_notification), this.fragment.activity.getString(R.string.ok), this.fragment.activity.getString(R.string.cancel));
        newInstance.setButtonListeners(new ClearConfirmListener(this, newInstance), new ClearCancelListener(this, newInstance));
        FragmentTransaction beginTransaction = this.fragment.activity.getSupportFragmentManager().beginTransaction();
        beginTransaction.add(newInstance, "clearDialog");
        // Committing with state loss allowed lets the dialog be added even after the activity has
        // saved its state.
        beginTransaction.commitAllowingStateLoss();
    }
}
