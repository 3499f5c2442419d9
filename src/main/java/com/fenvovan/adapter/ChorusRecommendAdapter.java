/*
 * Binds SongSummary entries from the inherited items list into chorus_recom_item rows that show a
 * rank, a name, a chorus count and an avatar. The first three positions get a rank icon from
 * rankIcons, and later ones show their 1-based number as text. Each bind attaches a fresh
 * info-button listener for that summary. A row-click forwarder is attached only if the inherited
 * listener was already set when the row was bound.
 */
package com.fenvovan.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.model.SongSummary;

public class ChorusRecommendAdapter extends BaseSongAdapter<ChorusRecommendAdapter.ChorusViewHolder> {
    private Resources resources;
    Context context;
    public ChorusRecommendAdapter(Context context) {
        super(context);
        this.context=context;
        this.resources = context.getResources();
    }
    @Override
    public void onBindViewHolder(ChorusRecommendAdapter.ChorusViewHolder holder, int position) {
        SongSummary songSummary = items.get(position);
        // The song-name view is filled with the summary's nick, the same value that is given to
        // the avatar as its name.
        holder.songNameText.setText(songSummary.nick);
        int resId = R.string.num_people_chorus_with_it;
        // The string resource is a format string, and chorusNumber fills its argument.
        holder.totalText.setText(resources.getString(resId, songSummary.chorusNumber));
        holder.avatar.setUid(songSummary.uid);
        holder.avatar.setName(songSummary.nick);
        String url = songSummary.head;
        // With a null or empty head URL, the avatar fetches the user by uid instead of loading a
        // picture directly.
        if (url == null || url.length()==0) {
            holder.avatar.loadUserDelayed(songSummary.uid, true, 0);
        } else {
            holder.avatar.setAvatarUrl(songSummary.head);
        }
        // Positions 0 to 2 show rankIcons[position] with no text. Position 4, for example, shows
        // "5". Clearing the background colour removes an icon that a recycled holder may still
        // carry from a top-three row.
        if (position < 3) {
            holder.rankText.setText("");
            holder.rankText.setBackgroundResource(rankIcons[position]);
        } else {
            holder.rankText.setText(String.valueOf(position + 1));
            holder.rankText.setBackgroundColor(0);
        }
        // A new listener is created on every bind because a recycled holder may now show a
        // different summary.
        holder.infoButton.setOnClickListener(new ChorusSongInfoClickListener(this, songSummary));
        if (listener != null) {
            // The position is captured at bind time and passed on when the row is clicked.
            holder.itemView.setOnClickListener(new ChorusRecommendItemClickListener(this, position));
        }
    }

    @Override
    public ChorusRecommendAdapter.ChorusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chorus_recom_item, parent, false);
        return new ChorusViewHolder(view);
    }
    public class ChorusViewHolder extends RecyclerView.ViewHolder {
        TextView rankText;
        TextView songNameText;
        TextView totalText;
        AvatarView avatar;
        Button infoButton;

        public ChorusViewHolder(View view) {
            super(view);
            rankText = (TextView) view.findViewById(R.id.rank_item_num);
            songNameText = (TextView) view.findViewById(R.id.tv_songName);
            totalText = (TextView) view.findViewById(R.id.tv_sing_total);
            avatar = (AvatarView) view.findViewById(R.id.rank_item_icon);
            infoButton = (Button) view.findViewById(R.id.chorus_info_btn);
        }
    }
}
