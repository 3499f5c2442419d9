/*
 * Exposes a seat list to BaseRecyclerAdapter with its first entry hidden: the count is one less
 * than the list size, and positions are shifted by one when seats are read. A null list is
 * replaced by an empty one.
 */
package com.fenvovan.ktv.adapter;

import android.content.Context;

import com.fenvovan.ktv.beans.KtvSeatInfo;

import java.util.ArrayList;
import java.util.List;

public class SkipFirstQueueAdapter extends BaseRecyclerAdapter<KtvSeatInfo> {
    private List<KtvSeatInfo> items;

    public SkipFirstQueueAdapter(Context context, List<KtvSeatInfo> items, int viewType) {
        super(context, viewType);
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    @Override
    public int getUserId(int position) {
        if (getItemCount() == 0) {
            return 0;
        }
        // Row position 0 reads items[1], so the shown rows map to entries 1 through size-1.
        return items.get(position + 1).seatIndex;
    }

    // The first entry of the list is not shown.
    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        } else {
            // For example, five entries give four rows, and a single entry gives none.
            return items.size() - 1;
        }
    }
}
