/*
 * Shows a ranked list of gift givers handed in by its creator. newInstance copies the items into
 * an ArrayList and stores them as a Serializable argument next to the song id; onCreate reads them
 * back, and the adapter binds one row per item in list order. Rank comes from the row position, so
 * the creator must pass the items already sorted. A tap on a row opens that giver's user page.
 */
package com.fenvovan.song.giftrank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.util.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a song's gift ranking: the givers handed in by the screen, in their order, each with
 * rank, avatar, name and amount. A tap opens the giver's profile.
 */
public class SongGiftRankFragment extends BaseFragment {

    private List<GiftRankData.GiftRankItem> items;

    public static SongGiftRankFragment newInstance(long songId, List<GiftRankData.GiftRankItem> items) {
        SongGiftRankFragment fragment = new SongGiftRankFragment();
        Bundle args = new Bundle();
        args.putLong("songId", songId);
        // The copy gives the Bundle an ArrayList whatever List the caller passed, and GiftRankItem
        // is Serializable, so the whole list can go into the arguments; items must not be null
        // here.
        args.putSerializable("items", new ArrayList<>(items));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Read in onCreate so the list is in place before onCreateView sets up the adapter; after
        // the fragment is recreated, the same arguments give the list back.
        items = (List<GiftRankData.GiftRankItem>) args.getSerializable("items");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new RankAdapter());
        return list;
    }

    private class RankAdapter extends RecyclerView.Adapter<RankHolder> {
        @Override
        public RankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RankHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_giving_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RankHolder holder, int position) {
            final GiftRankData.GiftRankItem item = items.get(position);
            // Rank is the position plus one: position 0 shows 1, position 9 shows 10.
            holder.rank.setText(String.valueOf(position + 1));
            // A recycled row is reset to the default picture before loadUser is asked for this
            // giver.
            holder.avatar.setImageResource(R.drawable.default_avatar);
            holder.avatar.loadUser(item.uid);
            holder.name.setText(item.nickname);
            holder.total.setText(String.valueOf(item.value));
            // item is captured per bind, so each row opens the giver it was last bound to.
            holder.itemView.setOnClickListener(v -> Navigator.openUserInfo(item.uid, item.nickname));
        }

        @Override
        public int getItemCount() {
            // Without an items list the page shows no rows.
            return items == null ? 0 : items.size();
        }
    }

    private static class RankHolder extends RecyclerView.ViewHolder {
        final TextView rank;
        final AvatarView avatar;
        final TextView name;
        final TextView total;

        RankHolder(View itemView) {
            super(itemView);
            rank = (TextView) itemView.findViewById(R.id.tv_rank_number);
            avatar = (AvatarView) itemView.findViewById(R.id.img_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            total = (TextView) itemView.findViewById(R.id.tv_good_total);
        }
    }
}
