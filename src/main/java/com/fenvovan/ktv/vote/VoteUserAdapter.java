/*
 * Shows user search results, each row bound by VoteUserHolder with its check box made visible. The
 * selection list belongs to the caller: this adapter adds users to it and removes users from it
 * directly, and the listener is told after each change. Users are matched by userId, not by
 * object. A result that is a different object but has the id of a selected user shows checked, and
 * it is removed from the selection when unchecked.
 */
package com.fenvovan.ktv.vote;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.fenvovan.model.VoteSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * User search results with a check box each, checked for the users in the selection. Checking or
 * unchecking a user changes the selection and tells the listener.
 */
public class VoteUserAdapter extends RecyclerView.Adapter<VoteUserHolder> {

    public interface OnUserCheckedListener {
        void onUserChecked(VoteSetting.VoteUser user, boolean selected);
    }

    /**
     * Shared with the caller, who sees every add and remove made here.
     */
    private final List<VoteSetting.VoteUser> selected;
    private final OnUserCheckedListener listener;
    private List<VoteSetting.VoteUser> items = new ArrayList<>();

    public VoteUserAdapter(List<VoteSetting.VoteUser> selected, OnUserCheckedListener listener) {
        this.selected = selected;
        this.listener = listener;
    }

    public void setItems(List<VoteSetting.VoteUser> users) {
        items = users != null ? users : new ArrayList<VoteSetting.VoteUser>();
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first match by userId, or -1. It runs once per bind and once
     * per tap.
     */
    private int indexOfSelected(int userId) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).userId == userId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VoteUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VoteUserHolder holder = new VoteUserHolder(parent);
        // Shown once when the holder is created. Binding never hides it again.
        holder.checkBox.setVisibility(View.VISIBLE);
        return holder;
    }

    @Override
    public void onBindViewHolder(VoteUserHolder holder, int position) {
        final VoteSetting.VoteUser user = items.get(position);
        holder.bind(user);
        // The old listener is dropped before the state is set, so binding fires no change.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(indexOfSelected(user.userId) >= 0);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Looked up at tap time, not at bind time, because the selection may have changed
                // since the row was bound.
                int index = indexOfSelected(user.userId);
                // Checking a user who is already selected adds no duplicate, and unchecking an
                // absent one removes nothing. The listener is still told in both cases.
                if (isChecked && index < 0) {
                    selected.add(user);
                } else if (!isChecked && index >= 0) {
                    selected.remove(index);
                }
                if (listener != null) {
                    listener.onUserChecked(user, isChecked);
                }
            }
        });
    }
}
