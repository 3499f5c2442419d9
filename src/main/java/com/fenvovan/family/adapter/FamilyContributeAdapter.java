/*
 * Shows a family's contribution ranking through a header/footer-capable RecyclerView adapter.
 * setContributions replaces a private copy of the list. Each ContributeViewHolder reads its entry
 * by data position when bound and writes the rank number, avatar, nick and popularity text. The
 * rank comes from list order alone, so the list passed in must already be sorted.
 */
package com.fenvovan.family.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.component.AvatarView;
import com.fenvovan.family.model.FamilyContributeInfo;
import com.fenvovan.util.BaseViewHolder;
import com.fenvovan.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The family contribution ranking: one rank_listview_item row per contributor, numbered from 1 in
 * list order, with the avatar, nick and popularity given.
 */
public class FamilyContributeAdapter extends HeaderFooterAdapter {
    /**
     * The adapter's own copy of the caller's list. Adding to or removing from the caller's list
     * does not show until setContributions runs again.
     */
    private final List<FamilyContributeInfo> contributions = new ArrayList<>();

    /**
     * Replaces the rows; a null list clears them.
     */
    public void setContributions(List<FamilyContributeInfo> list) {
        contributions.clear();
        if (list != null) {
            contributions.addAll(list);
        }
        notifyDataSetChanged();
    }

    public FamilyContributeInfo getItem(int position) {
        // Returns null for positions outside the list, and bind treats that as nothing to show.
        return position >= 0 && position < contributions.size() ? contributions.get(position) : null;
    }

    @Override
    public int getDataCount() {
        return contributions.size();
    }

    @Override
    public int getDataItemType(int position) {
        // Every entry uses the same row kind.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ContributeViewHolder(inflateView(parent.getContext(), R.layout.rank_listview_item));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    class ContributeViewHolder extends BaseViewHolder {
        final TextView rankView;
        final AvatarView avatarView;
        final TextView nameView;
        final TextView valueView;

        ContributeViewHolder(View itemView) {
            super(itemView);
            rankView = findItemView(R.id.rank_item_num);
            avatarView = findItemView(R.id.rank_item_icon);
            nameView = findItemView(R.id.rank_item_name);
            valueView = findItemView(R.id.rank_item_audience);
        }

        @Override
        public void bind(int position) {
            FamilyContributeInfo info = getItem(position);
            if (info == null) {
                return;
            }
            // The rank is one more than the data position, so position 0 shows 1 and position 9
            // shows 10.
            rankView.setText(String.valueOf(position + 1));
            avatarView.loadUser(info.uid);
            avatarView.setName(info.nick);
            nameView.setText(info.nick);
            // The popularity is formatted by CommonUtils.formatCount and then placed into the
            // family_popularity_format string.
            valueView.setText(getFormattedString(R.string.family_popularity_format, CommonUtils.formatCount(info.popularity)));
        }
    }
}
