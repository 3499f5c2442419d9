/*
 * Makes the "@nick" part of a quoted reply clickable: a tap opens the replied-to user's profile,
 * and the span draws in the adapter's highlight colour without an underline.
 */
package com.fenvovan.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenvovan.model.CommentInfo;
import com.fenvovan.util.Navigator;

/**
 * a text span to add special click event for comment item
 */
class CommentClickSpan extends ClickableSpan {
    final CommentAdapter adapter;

    CommentClickSpan(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View widget) {
        // The tag is the row position that bindItem stored on the quote view; without it the tap
        // does nothing.
        if (widget.getTag() != null) {
            int position = (Integer)widget.getTag();
            // A null item from getItem skips navigation, so a stale position does not open a
            // profile.
            CommentInfo info = adapter.getItem(position);
            if (info != null) {
                Navigator.openUserInfo(info.toUid, info.toNick);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Uses the colour CommentAdapter read from R.color.defined_red and removes the default
        // link underline.
        ds.setColor(adapter.highlightColor);
        ds.setUnderlineText(false);
    }
}
