/*
 * Shared base for song RecyclerView adapters: it keeps an appendable list of song summaries, a
 * layout inflater, an optional item click listener and three rank icons for subclasses. Subclasses
 * supply onCreateViewHolder and onBindViewHolder and read items and listener directly.
 */
package com.fenvovan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.fenvovan.R;
import com.fenvovan.model.SongSummary;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSongAdapter<VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<VH> {
    protected List<SongSummary> items = new ArrayList<>();
    protected com.fenvovan.widget.ItemClickListener listener;
    protected LayoutInflater inflater;

    /**
     * Holds exactly three drawables, so an index from 0 to 2 is valid.
     */
    public static final int[] rankIcons = {R.drawable.rank_1, R.drawable.rank_2, R.drawable.rank_3};

    public BaseSongAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setListener(com.fenvovan.widget.ItemClickListener listener) {
        this.listener = listener;
    }

    public void addItems(List<SongSummary> infos) {
        // A null batch is ignored instead of throwing, and no refresh is triggered.
        if (infos == null) {
            return;
        }
        items.addAll(infos);
        notifyDataSetChanged();
    }

    public List<SongSummary> getItems() {
        // Returns the live list, so callers that modify it must also notify the adapter.
        return items;
    }

    public SongSummary getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
