/*
 * Opens the song info page, with true, for the Integer id stored under R.id.item_name on the
 * holder's icon view. The click does nothing when that tag is absent or not an Integer.
 */
package com.fenvovan.im.adapter;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.util.Navigator;

class TagClickListener implements View.OnClickListener {
    final ChatAdapter.MessageViewHolder holder;
    final ChatAdapter adapter;

    TagClickListener(ChatAdapter.MessageViewHolder holder, ChatAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = this.holder.iconView.getTag(R.id.item_name);
        if(null != tag && tag instanceof Integer) {
            Navigator.openSongInfo((int) tag, true);
        }
    }
}
