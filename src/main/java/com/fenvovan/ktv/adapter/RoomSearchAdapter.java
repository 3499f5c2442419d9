/*
 * Lists room search results in a RecyclerView. An entry flagged isGroup renders as a short header
 * row, and every other entry, including a null one, renders as a taller clickable content row.
 * Both holder kinds read their entry from the shared rooms list by position and set their own row
 * height in pixels from a dp value. Taps on content rows go to RoomSearchClickListener, which
 * looks the entry up in the same list.
 */
package com.fenvovan.ktv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.ktv.beans.gson.KtvRoomSearchInfo;
import com.fenvovan.util.BaseViewHolder;

import java.util.List;

public class RoomSearchAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case no rows are shown; package access lets RoomSearchClickListener
     * read the tapped entry.
     */
    List<KtvRoomSearchInfo> rooms;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; any other value
     * gives a null holder.
     */
    private final int groupViewType = 1;
    private final int contentViewType = 0;

    public class ContentViewHolder extends BaseViewHolder {
        private int heightDp = 48;
        public TextView contentText;

        public ContentViewHolder(View view) {
            super(view);

            float scale = view.getContext().getResources().getDisplayMetrics().density;
            // Converts dp to pixels with rounding, e.g. 48 dp at density 2.0 gives 96.5, truncated
            // to 96 px.
            int height = (int) (heightDp * scale + 0.5f);

            contentText = (TextView) findItemView(R.id.tv_content);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    height));
            view.setOnClickListener(new RoomSearchClickListener(this, RoomSearchAdapter.this));
        }

        @Override
        public void bind(int position) {
            KtvRoomSearchInfo info = rooms.get(position);

            // A null entry leaves the text untouched, so a recycled holder keeps the label it
            // showed before.
            if (info != null) {
                contentText.setText(info.content);
            }
        }
    }

    public class GroupViewHolder extends BaseViewHolder {
        private int heightDp = 25;
        public TextView titleText;

        public GroupViewHolder(View view) {
            super(view);
            titleText = (TextView) findItemView(R.id.tv_title);

            float scale = view.getContext().getResources().getDisplayMetrics().density;
            int height = (int) (heightDp * scale + 0.5f);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    height));
        }

        @Override
        public void bind(int position) {
            KtvRoomSearchInfo info = rooms.get(position);

            if (info != null) {
                titleText.setText(info.content);
            }
        }
    }

    public RoomSearchAdapter(List<KtvRoomSearchInfo> rooms) {
        this.rooms = rooms;
    }

    public void setRooms(List<KtvRoomSearchInfo> rooms) {
        this.rooms = rooms;
        // Swaps the whole list and rebinds every row through notifyDataSetChanged, with no
        // per-item change events.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads rooms without a null check; RecyclerView only asks for positions below
        // getItemCount, which is 0 when rooms is null.
        KtvRoomSearchInfo room = rooms.get(position);

        if (room != null && room.isGroup) {
            return groupViewType;
        } else {
            return contentViewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder vh = (BaseViewHolder) holder;
        vh.bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;

        if (viewType == contentViewType) {
            // Inflated without a parent, so the layout root's own params are dropped; the holder
            // constructors replace them with match-parent width and the fixed height.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_ktv_room_search, null);
            holder = new ContentViewHolder(view);
        } else if (viewType == groupViewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_ktv_room_search_group, null);
            holder = new GroupViewHolder(view);
        }

        return holder;
    }
}
