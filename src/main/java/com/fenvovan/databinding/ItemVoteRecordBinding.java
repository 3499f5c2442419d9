/*
 * Binds one vote record row: an AvatarView, the voter's name, a time and a count. All four views
 * are found once, in the private constructor, so later updates only set values on the cached
 * fields. inflate inflates the row detached and attaches it to parent only when attachToParent is
 * true.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.AvatarView;

/**
 * View binding of R.layout.item_vote_record.
 */
public final class ItemVoteRecordBinding {
    private final LinearLayout rootView;
    /**
     * AvatarView is the project's own view. The cast only succeeds when the layout uses that
     * class, or a subclass, for avatar_view.
     */
    public final AvatarView avatarView;
    public final TextView nameText;
    public final TextView timeText;
    public final TextView countText;

    private ItemVoteRecordBinding(LinearLayout rootView) {
        this.rootView = rootView;
        avatarView = (AvatarView) rootView.findViewById(R.id.avatar_view);
        nameText = (TextView) rootView.findViewById(R.id.name_text);
        timeText = (TextView) rootView.findViewById(R.id.time_text);
        countText = (TextView) rootView.findViewById(R.id.count_text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passing false lets a RecyclerView adapter add the row itself. Passing true with a null
     * parent throws at addView.
     */
    public static ItemVoteRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_vote_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemVoteRecordBinding((LinearLayout) root);
    }
}
