/*
 * Binds JudgeInfo records to rows of the item_black_list layout, each showing the judge's avatar,
 * nickname and recommendation text, with the layout's handle view hidden. setData replaces the
 * adapter's own copy of the list and redraws every row. A row tap reads the holder's current
 * position and passes it to the AdapterView-style item click listener, with a null parent.
 */
package com.fenvovan.song.judge;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.model.gson.JudgeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per judge: the judge's avatar and nickname over the recommendation text. A tap on a row
 * goes to the item click listener with the row's position.
 */
public class JudgeAdapter extends RecyclerView.Adapter<JudgeAdapter.JudgeHolder> {

    /**
     * The adapter's own list; setData copies into it, so later changes to the caller's list do not
     * reach the adapter.
     */
    private final List<JudgeInfo> items = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;

    public void setData(List<JudgeInfo> data) {
        items.clear();
        // null clears the rows and leaves the adapter empty.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        // Out-of-range positions such as -1 or the size return null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public JudgeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_black_list, parent, false);
        return new JudgeHolder(view);
    }

    @Override
    public void onBindViewHolder(final JudgeHolder holder, int position) {
        JudgeInfo info = items.get(position);
        // A recycled row starts from the default picture before loadUser is asked for this judge.
        holder.avatar.setImageResource(R.drawable.default_avatar);
        holder.avatar.loadUser(info.judgeUid);
        holder.name.setText(info.nickname);
        holder.desc.setText(info.desc);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so a row that has moved since binding reports
            // where it is now; NO_POSITION, as during a pending update or after removal, sends
            // nothing.
            int pos = holder.getAdapterPosition();
            if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(null, v, pos, getItemId(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class JudgeHolder extends RecyclerView.ViewHolder {
        final AvatarView avatar;
        final TextView name;
        final TextView desc;

        JudgeHolder(View itemView) {
            super(itemView);
            avatar = (AvatarView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            desc = (TextView) itemView.findViewById(R.id.tv_introduction);
            // The shared layout's handle view is not shown for judges.
            itemView.findViewById(R.id.tv_handle).setVisibility(View.GONE);
        }
    }
}
