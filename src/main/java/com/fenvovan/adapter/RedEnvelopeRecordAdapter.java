/*
 * Shows red-envelope claim records in a RecyclerView. Each row has the claimer's nickname, the
 * quantity with the item name, a best-claim marker and an avatar loaded by uid. The holder binds
 * straight from the records list by position.
 */
package com.fenvovan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.model.gson.RedEnvelopesRecordInfo;
import com.fenvovan.util.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class RedEnvelopeRecordAdapter extends HeaderFooterAdapter {
    private List<RedEnvelopesRecordInfo> records;

    public RedEnvelopeRecordAdapter(List<RedEnvelopesRecordInfo> list) {
        records = list;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ((RedEnvelopeViewHolder)holder).bind(position);
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows.
        return records == null ? 0 : records.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent leaves the root without layout params, so the holder sets a
        // match-parent width itself.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_envelopes_get, null);

        return new RedEnvelopeViewHolder(item);
    }

    public class RedEnvelopeViewHolder extends BaseViewHolder {
        public TextView nameView;
        public TextView bestView;
        public TextView goldView;
        public AvatarView avatarView;

        public RedEnvelopeViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            nameView = (TextView) findItemView(R.id.tv_name);
            bestView = (TextView) findItemView(R.id.tv_best);
            goldView = (TextView) findItemView(R.id.tv_gold);
            avatarView = (AvatarView) findItemView(R.id.avatar);
        }

        @Override
        public void bind(int position) {
            RedEnvelopesRecordInfo info = records.get(position);
            if (info != null) {
                nameView.setText(info.nickname);
                // Quantity and name are joined with no space: itemQty 5 and itemName "x" give
                // "5x". The default locale controls how the digits are written.
                goldView.setText(String.format(Locale.getDefault(), "%d%s", info.itemQty, info.itemName));
                // The marker is toggled on every bind, so a recycled row does not keep it from a
                // top record.
                bestView.setVisibility(info.isTop ? View.VISIBLE : View.GONE);
                avatarView.loadUser(info.uid);
            }
        }
    }
}
