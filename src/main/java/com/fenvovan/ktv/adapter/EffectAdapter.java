/*
 * Backs a RecyclerView of sound effects from a replaceable list and a single click listener, both
 * held as fields. setData swaps in a new list and refreshes every cell. onCreateViewHolder builds
 * each cell in code as a padded, centred TextView that fills the row width. onBindViewHolder fills
 * that label from the item at the position and attaches a click handler that reports to the
 * listener.
 */
package com.fenvovan.ktv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bean.VoiceSettingItem;
import com.fenvovan.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of sound effects. Each cell shows the effect's text, or its number when it has none;
 * a tap goes to the item click listener with the cell's position and the effect id.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {

    /**
     * Starts as an empty list so that getItemCount and binding work before setData is ever called.
     */
    private List<VoiceSettingItem> data = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;

    static class EffectHolder extends RecyclerView.ViewHolder {
        final TextView label;

        EffectHolder(TextView itemView) {
            super(itemView);
            label = itemView;
        }
    }

    public void setData(List<VoiceSettingItem> data) {
        // A null list becomes empty; any other list is kept itself rather than copied.
        this.data = data != null ? data : new ArrayList<VoiceSettingItem>();
        notifyDataSetChanged();
    }

    public List<VoiceSettingItem> getData() {
        return data;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(parent.getContext());
        // 12 dp is turned into pixels for the device's density and used on all four sides.
        int padding = CommonUtils.dpToPx(parent.getContext(), 12.0F);
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        label.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new EffectHolder(label);
    }

    @Override
    public void onBindViewHolder(final EffectHolder holder, int position) {
        final VoiceSettingItem item = data.get(position);
        // A textResId of 0 means the item has no text resource, so an item with id 5 shows "5".
        if (item.textResId != 0) {
            holder.label.setText(item.textResId);
        } else {
            holder.label.setText(String.valueOf(item.id));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the cell may have moved since
                // binding; NO_POSITION means the holder no longer maps to an item, and the click
                // is dropped.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    // There is no AdapterView here, so the parent argument is null, and the id
                    // argument carries the effect id.
                    onItemClickListener.onItemClick(null, v, pos, item.id);
                }
            }
        });
    }
}
