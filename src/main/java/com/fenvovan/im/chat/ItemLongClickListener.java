/*
 * Long-press handler for chat rows that offers to delete a single message. A row qualifies only if
 * the partner has a message list and the row's view type is 18 or 19. For such a row it shows a
 * confirm dialog wired to ClearSingleConfirmListener, which receives the row position, and to
 * ClearSingleCancelListener.
 */
package com.fenvovan.im.chat;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.im.adapter.ChatAdapter;

class ItemLongClickListener implements ChatAdapter.OnItemLongClickListener {
    final ChatPanel fragment;

    ItemLongClickListener(ChatPanel chatPanel) {
        this.fragment = chatPanel;
    }

    @Override
    public boolean onItemLongClick(ViewGroup viewGroup, View view, int i, long j) {
        // Returning false leaves the long press unconsumed when there is nothing to delete.
        if (this.fragment.chatManager.getMessageList(this.fragment.targetUid) == null) {
            return false;
        }
        int itemViewType = this.fragment.adapter.getItemViewType(i);
        if (itemViewType != 19 && itemViewType != 18) {
            return false;
        }
        AlertDialog newInstance = AlertDialog.newInstance(null, this.fragment.activity.getString(R.string.confirm_clear_single_notification), this.fragment.activity.getString(R.string.ok), this.fragment.activity.getString(R.string.cancel));
        newInstance.setButtonListeners(new ClearSingleConfirmListener(this, i, newInstance), new ClearSingleCancelListener(this, newInstance));
        FragmentTransaction beginTransaction = this.fragment.activity.getSupportFragmentManager().beginTransaction();
        // Uses the same tag as the clear-all dialog, and committing with state loss allowed lets
        // it be added after state is saved.
        beginTransaction.add(newInstance, "clearDialog");
        beginTransaction.commitAllowingStateLoss();
        // Returning true marks the long press as consumed.
        return true;
    }
}
