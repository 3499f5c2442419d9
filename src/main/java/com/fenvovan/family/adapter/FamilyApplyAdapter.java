/*
 * Lists a family's pending join requests in a header/footer-capable RecyclerView adapter. setData
 * replaces a private list and removeItem shrinks it. Each row holder remembers the data position
 * it was last bound to. When accept or reject is tapped, the holder passes that position and the
 * tapped button to the listener from setActionListener. With no listener set, taps do nothing.
 */
package com.fenvovan.family.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.component.AvatarView;
import com.fenvovan.family.model.UserItem;
import com.fenvovan.util.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Join requests of a family, one item_family_apply row each: the applicant's avatar and name with
 * accept and reject buttons that report the row's position to the ApplyActionListener.
 */
public class FamilyApplyAdapter extends HeaderFooterAdapter {
    private final List<UserItem> items = new ArrayList<>();
    private ApplyActionListener actionListener;

    public interface ApplyActionListener {
        /**
         * position is the data position the tapped row was last bound to, and view is the button
         * that was tapped.
         */
        void onItemAccept(int position, View view);

        void onItemReject(int position, View view);
    }

    public void setActionListener(ApplyActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Replaces the rows; a null list clears them.
     */
    public void setData(List<UserItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public UserItem getItem(int position) {
        // Positions outside the list, including negative ones, give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Removes the request whose id (UserItem.getId) is given; an unknown id changes nothing.
     */
    public void removeItem(int id) {
        // Stops at the first match, so if two requests share an id only the earlier one is
        // removed. The whole list is refreshed, not just one row.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                items.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getDataItemType(int position) {
        // All request rows are of one kind, so a single holder type serves every row.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ApplyViewHolder(inflateView(parent.getContext(), R.layout.item_family_apply));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    class ApplyViewHolder extends BaseViewHolder implements View.OnClickListener {
        final AvatarView avatarView;
        final TextView nameView;
        final View acceptButton;
        final View rejectButton;
        /**
         * Kept from the last bind because a recycled holder shows different rows over time. Clicks
         * use it to tell which request was tapped.
         */
        int position;

        ApplyViewHolder(View itemView) {
            super(itemView);
            avatarView = findItemView(R.id.avatar);
            nameView = findItemView(R.id.tv_name);
            acceptButton = findItemView(R.id.btn_accept);
            rejectButton = findItemView(R.id.btn_reject);
            // The holder is the listener for both buttons, and onClick tells them apart by
            // identity.
            acceptButton.setOnClickListener(this);
            rejectButton.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            this.position = position;
            UserItem item = getItem(position);
            // A position with no request leaves the row's views as they are.
            if (item == null) {
                return;
            }
            avatarView.loadUser(item.getUid());
            avatarView.setName(item.getName());
            nameView.setText(item.getName());
        }

        @Override
        public void onClick(View v) {
            if (actionListener == null) {
                return;
            }
            if (v == acceptButton) {
                actionListener.onItemAccept(position, v);
            } else if (v == rejectButton) {
                actionListener.onItemReject(position, v);
            }
        }
    }
}
