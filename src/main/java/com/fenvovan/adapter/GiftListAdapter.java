/*
 * Shows a grid of GiftInfo cells, each with an icon, a name and a count. Every cell is sized so
 * four fit across the screen. The cell size is computed once per holder in its constructor, and
 * bind fills the text and loads the icon through Glide at the cell width.
 */
package com.fenvovan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.R;
import com.fenvovan.model.gson.GiftInfo;
import com.fenvovan.util.BaseViewHolder;
import com.fenvovan.util.CommonUtils;

import java.util.List;

public class GiftListAdapter extends GlideRecyclerAdapter {
    private List<GiftInfo> gifts;

    public GiftListAdapter(List<GiftInfo> gifts) {
        this.gifts = gifts;
    }

    /**
     * Replaces the list reference and does a full refresh.
     */
    public void setGifts(List<GiftInfo> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    public GiftInfo getItem(int position) {
        // Returns null only when the list is null; an out-of-range position makes the list throw.
        if (gifts == null) {
            return null;
        } else {
            return gifts.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        viewHolder.bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GiftViewHolder(inflateItem(parent.getContext(), R.layout.item_my_gift));
    }

    private class GiftViewHolder extends BaseViewHolder {
        public ImageView imageView;
        public TextView nameView, countView;
        private int spacing;
        private int itemWidth;

        public GiftViewHolder(View itemView) {
            super(itemView);
            spacing = CommonUtils.dpToPx(getContext(), 8f);
            // Falls back to the display metrics while CommonUtils.screenWidth is not yet set (0 or
            // less).
            final int screenWidth = CommonUtils.screenWidth <= 0 ? getContext().getResources().getDisplayMetrics().widthPixels : CommonUtils.screenWidth;
            // Reserves 6dp on each side and three 8dp gaps between four cells. Example: 1080px
            // wide at 3× density gives 1080 − 36 − 72 = 972, and 972 / 4 = 243px per cell. The
            // height is then 243 × 1.3 = 315px after truncation.
            itemWidth = (screenWidth - 2 * CommonUtils.dpToPx(getContext(), 6f) - 3 * spacing) / 4;
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            // inflateItem inflates with no parent, so the row usually has no layout params yet and
            // new ones are built here.
            if (p == null) {
                p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            p.width = itemWidth;
            p.height = (int) (itemWidth * 1.3);

            itemView.setLayoutParams(p);
            imageView = (ImageView) findItemView(R.id.img_display);
            nameView = (TextView) findItemView(R.id.tv_name);
            countView = (TextView) findItemView(R.id.tv_count);
        }

        @Override
        public void bind(int position) {
            GiftInfo info = GiftListAdapter.this.getItem(position);
            if (info == null) {
                return;
            }
            nameView.setText(info.name);
            countView.setText(String.format(getString(R.string.multi_number), CommonUtils.formatCount(info.qty)));
            DrawableTypeRequest<String> request = Glide.with(getContext()).load("http://images.example/image/tool/" + info.icon);
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            // Decodes at the cell width and a fixed height of 196px, independent of the computed
            // cell height.
            request.override(itemWidth, 196);
            request.into(imageView);
        }
    }
}
