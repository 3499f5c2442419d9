/*
 * Shows BadgeInfo items in a RecyclerView. setData replaces the adapter's own copy of the list and
 * redraws every row. onBindViewHolder loads each picture through the shared ImageLoader and fills
 * the texts. The showText choice made at construction decides for every cell whether the texts are
 * visible.
 */
package com.fenvovan.personalspace;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.model.BadgeInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Badge cells: the badge picture, and with showText also its name and description below it.
 */
public class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.BadgeHolder> {

    /**
     * Fixed for the adapter's life, so turning the texts on or off needs a new adapter.
     */
    private final boolean showText;
    private final List<BadgeInfo> badges = new ArrayList<>();

    public BadgeAdapter(boolean showText) {
        this.showText = showText;
    }

    public void setData(List<BadgeInfo> data) {
        badges.clear();
        // A null list just empties the adapter.
        if (data != null) {
            badges.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public BadgeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_honor, parent, false);
        return new BadgeHolder(view);
    }

    @Override
    public void onBindViewHolder(BadgeHolder holder, int position) {
        BadgeInfo badge = badges.get(position);
        // Every badge picture is loaded with the app's default display options.
        ImageLoader.getInstance().displayImage(badge.url, holder.icon, AppApplication.getInstance().getDefaultImageOptions());
        // The texts are set even when they are hidden; only the visibility lines below depend on
        // showText.
        holder.name.setText(badge.name);
        holder.desc.setText(badge.desc);
        holder.name.setVisibility(showText ? View.VISIBLE : View.GONE);
        holder.desc.setVisibility(showText ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return badges.size();
    }

    static class BadgeHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView desc;

        BadgeHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_album);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            // The description is shown in the layout's tv_show_date view.
            desc = (TextView) itemView.findViewById(R.id.tv_show_date);
        }
    }
}
