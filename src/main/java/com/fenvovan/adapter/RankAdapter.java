/*
 * Binds a ranking list of SongSummary entries from BaseSongAdapter's items, showing nick, listen
 * count and avatar in each row. The first three positions show a rank icon from rankIcons in place
 * of a number, and later rows show their 1-based rank. A click listener is attached to a row only
 * while the base adapter's listener is set.
 */
package com.fenvovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.model.SongSummary;

public class RankAdapter extends BaseSongAdapter<RankAdapter.RankViewHolder> {
    public RankAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RankViewHolder holder, final int position) {
        SongSummary songSummary = items.get(position);
        holder.nameView.setText(songSummary.nick);
        holder.audienceView.setText(String.valueOf(songSummary.listenCount));
        holder.avatarView.setUid(songSummary.uid);
        holder.avatarView.setName(songSummary.nick);
        // With no head URL, null or empty, the avatar view is asked to load the user by uid;
        // otherwise the URL is set directly.
        if (songSummary.head == null || songSummary.head.length() == 0) {
            holder.avatarView.loadUserDelayed(songSummary.uid, true, 0);
        } else {
            holder.avatarView.setAvatarUrl(songSummary.head);
        }

        // Positions 0 to 2 use rankIcons[0] to rankIcons[2] with empty text. Position 3 shows "4"
        // on a transparent background, which also clears an icon left on a recycled row.
        if (position < 3) {
            holder.rankNumView.setText("");
            holder.rankNumView.setBackgroundResource(rankIcons[position]);
        } else {
            holder.rankNumView.setText(String.valueOf(position + 1));
            holder.rankNumView.setBackgroundColor(Color.TRANSPARENT);
        }

        if (listener != null) {
            holder.itemView.setOnClickListener(new PositionClickListener(this, position));
        }
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View v = inflater.inflate(R.layout.rank_listview_item, parent, false);
        return new RankViewHolder(v);
    }
    public class RankViewHolder extends RecyclerView.ViewHolder {
        TextView rankNumView;
        TextView nameView;
        TextView audienceView;
        AvatarView avatarView;
        public RankViewHolder(View itemView) {
            super(itemView);
            rankNumView = (TextView) itemView.findViewById(R.id.rank_item_num);
            nameView = (TextView)itemView.findViewById(R.id.rank_item_name);
            audienceView = (TextView)itemView.findViewById(R.id.rank_item_audience);
            avatarView = (AvatarView) itemView.findViewById(R.id.rank_item_icon);
        }
    }
}
