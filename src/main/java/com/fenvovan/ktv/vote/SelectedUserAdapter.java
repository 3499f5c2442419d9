/*
 * Shows the chosen vote users as rows bound by VoteUserHolder, in the given order. This adapter
 * never changes the row's check box. setItems swaps in a new list and redraws every row.
 */
package com.fenvovan.ktv.vote;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.fenvovan.model.VoteSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * The users chosen to vote. The list given to setItems is shown as it is, not copied.
 */
public class SelectedUserAdapter extends RecyclerView.Adapter<VoteUserHolder> {

    private List<VoteSetting.VoteUser> items = new ArrayList<>();

    public SelectedUserAdapter(Context context) {
    }

    public void setItems(List<VoteSetting.VoteUser> users) {
        // A null list becomes an empty one, so getItemCount and binding never meet null. Later
        // changes the caller makes to the list show only after a notify call.
        items = users != null ? users : new ArrayList<VoteSetting.VoteUser>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VoteUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VoteUserHolder(parent);
    }

    @Override
    public void onBindViewHolder(VoteUserHolder holder, int position) {
        holder.bind(items.get(position));
    }
}
