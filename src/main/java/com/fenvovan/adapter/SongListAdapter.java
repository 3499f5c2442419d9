/*
 * RecyclerView adapter for a song list in which one selected row is drawn in red. Items form an
 * untyped list whose entries may be JudgeSongInfo, TrackInfo or SongSummary, and each is reduced
 * to name, singer and listen count. A row click goes through HolderClickListener. It reports the
 * position to the OnItemClickListener and then moves the selection, which redraws the old and new
 * rows.
 */
package com.fenvovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.ultraptr.mvc.ListDataView;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.model.gson.JudgeSongInfo;
import com.fenvovan.util.BaseViewHolder;
import com.utils.AppLog;

import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListDataView<List<SongSummary>> {

    /**
     * A raw list, so it can mix the three song types that bind recognises. An entry of any other
     * type leaves the row's texts unchanged.
     */
    private List items;
    /**
     * The adapter position drawn highlighted. A value that matches no row leaves every row plain.
     */
    private int selectedPosition;
    /**
     * Package-private so HolderClickListener can call it. Rows get click handlers only if it is
     * set before they are bound.
     */
    OnItemClickListener listener;

    public SongListAdapter(List items, int selectedPosition) {
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Redraws only the two affected rows. The old position is notified before the field changes
     * and the new one after, so each rebinds with the right highlight. Example: moving from 2 to 5
     * rebinds rows 2 and 5. Passing the current value does nothing.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition == selectedPosition) {
            return;
        }
        notifyItemChanged(this.selectedPosition);
        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
    }

    public Object getItem(int position) {
        // A position at or above the size gives null instead of throwing. A negative position
        // still throws.
        return items == null || items.size() <= position ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder)holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(inflateView(parent.getContext(), R.layout.item_home_recommend));
    }

    public List getItems() {
        return items;
    }

    public class SongViewHolder extends BaseViewHolder {
        // Enclosing adapter, reached from HolderClickListener
        final SongListAdapter adapter = SongListAdapter.this;
        private TextView nameView;
        private TextView singerView;
        private TextView listensView;
        /**
         * Colours for rows that are not selected. The selected row uses opaque red, 0xffff0000.
         */
        private int blackColor = Color.BLACK;
        private int lightBlackColor = getColor(R.color.defined_light_black);

        public SongViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findItemView(R.id.tv_song_name);
            singerView = (TextView) findItemView(R.id.tv_singer);
            listensView = (TextView) findItemView(R.id.tv_listens);
        }

        @Override
        public void bind(int position) {
            // The highlight is applied before the null check, so even a position with no data gets
            // the right colours.
            highlight(selectedPosition == position);
            Object data = getItem(position);
            if (data != null) {
                if (data instanceof JudgeSongInfo) {
                    JudgeSongInfo song = (JudgeSongInfo)data;
                    // JudgeSongInfo keeps the singer in a nested object, so song.singer must be
                    // non-null here.
                    bindInfo(song.name, song.singer.nick, song.listen);
                } else if (data instanceof TrackInfo) {
                    SongSummary song = ((TrackInfo) data).getSongSummary();
                    if (song != null) {
                        bindInfo(song.name, song.nick, song.listenCount);
                    }
                } else if (data instanceof SongSummary) {
                    SongSummary song = (SongSummary) data;
                    bindInfo(song.name, song.nick, song.listenCount);
                }
            }
            // A new listener is made on every bind. It holds the holder rather than the position,
            // so the position is looked up when the click happens.
            if (listener != null) {
                itemView.setOnClickListener(new HolderClickListener(this));
            }
        }

        private void bindInfo(String name, String nick, int listenCount) {
            nameView.setText(name);
            singerView.setText(nick);
            listensView.setText(String.valueOf(listenCount));
        }

        private void highlight(boolean bool) {
            if (bool) {
                singerView.setTextColor(0xffff0000);
                nameView.setTextColor(0xffff0000);
            } else {
                singerView.setTextColor(lightBlackColor);
                nameView.setTextColor(blackColor);
            }
        }
    }

    /**
     * Inflates with no parent, so the layout root's own layout params are not applied.
     */
    private View inflateView(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void replaceData(List<SongSummary> yankTracks, boolean hasMore) {
        AppLog.error("Chat", "Notify ---->");
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
