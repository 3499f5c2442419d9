/*
 * Shows a list of gifts, each as a fixed-width cell with an icon, a name, a price and an optional
 * count, and tracks which gift is selected. GiftViewHolder fills each cell from the shared gift
 * list and attaches a GiftItemClickListener, which updates selectedPosition and reports the pick.
 * Whichever bound cell matches selectedPosition is disabled. Gifts of type -1 and -2 are drawn
 * from a local resource with red text, and tapping them opens a dialog instead of selecting them.
 */
package com.fenvovan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.R;
import com.fenvovan.controller.PullListView;
import com.fenvovan.model.gson.GiftInfo;
import com.fenvovan.util.BaseViewHolder;
import com.fenvovan.widget.ItemClickListener;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter {
    private List<GiftInfo> gifts;
    ItemClickListener clickListener;
    /**
     * Adapter position of the selected gift, or -1 when nothing is selected. GiftItemClickListener
     * writes it and bind reads it to disable the selected cell.
     */
    int selectedPosition = -1;
    /**
     * Supplies the activity context for image loading and the state that the click listener reads.
     */
    PullListView host;

    public GiftAdapter(PullListView host, List<GiftInfo> gifts) {
        this.host = host;
        this.gifts = gifts;
    }

    /**
     * Scans the list in order and returns the first position whose gift id matches, or -1 if none
     * matches or the list is null.
     */
    public int findPositionById(int id) {
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            GiftInfo info = getItem(i);
            if (info.id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null instead of throwing for a null list or an out-of-range position, so bind and
     * the click listener can pass a position without checking it.
     */
    public GiftInfo getItem(int pos) {
        if (gifts == null || pos >= gifts.size() || pos < 0) {
            return null;
        }
        return gifts.get(pos);
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder vh = (BaseViewHolder)holder;
        vh.bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without a parent, because the holder replaces the layout params with its own
        // fixed width.
        View v = inflater.inflate(R.layout.item_gift_list, null);
        return new GiftViewHolder(v);
    }

    public List<GiftInfo> getGifts() {
        return gifts;
    }

    /**
     * Replaces the list reference and rebinds every cell. selectedPosition is kept, so afterwards
     * it may point at a different gift.
     */
    public void setGifts(List<GiftInfo> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public class GiftViewHolder extends BaseViewHolder {
        // owning adapter, used by GiftItemClickListener
        public GiftAdapter adapter = GiftAdapter.this;

        public TextView priceView;
        public TextView nameView;
        public ImageView imageView;
        public TextView countView;
        private int itemWidth;

        public GiftViewHolder(View itemView) {
            super(itemView);

            priceView = (TextView) findItemView(R.id.tv_price);
            nameView = (TextView) findItemView(R.id.tv_name);
            imageView = (ImageView) findItemView(R.id.img_display);
            countView = (TextView) findItemView(R.id.tv_count);

            countView.setVisibility(View.INVISIBLE);
            // One fifth of the screen width, so five cells fit across; on a 1080 px wide screen
            // each cell is 216 px.
            itemWidth = getContext().getResources().getDisplayMetrics().widthPixels / 5;
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void bind(int pos) {
            // Enables every cell except the selected one, so a recycled view never keeps a stale
            // enabled state.
            if (selectedPosition == pos) {
                itemView.setEnabled(false);
            } else {
                itemView.setEnabled(true);
            }
            GiftInfo gi = getItem(pos);
            if (gi != null) {
                nameView.setText(gi.name);
                // Uses the gold price format by default and the diamond format for type 1. Types
                // -1 and -2 never use it.
                int priceId = R.string.gold;
                if (gi.type == 1) {
                    priceId = R.string.format_diamond;
                }
                countView.setText(String.valueOf(gi.qty));
                // The count is shown only when the quantity is positive; GONE also removes the
                // space it would take.
                if (gi.qty > 0) {
                    countView.setVisibility(View.VISIBLE);
                } else {
                    countView.setVisibility(View.GONE);
                }

                // For these two types the icon field holds a drawable resource id written as a
                // decimal string, which Glide loads as a resource. The description replaces the
                // price and both texts turn red. A non-numeric icon makes parseInt throw.
                if (gi.type == -1 || gi.type == -2) {
                    DrawableTypeRequest<Integer> reqIcon = Glide.with(host.getActivityContext())
                            .load(Integer.valueOf(Integer.parseInt(gi.icon)));
                    reqIcon.placeholder(R.drawable.defined_loading_bg);
                    reqIcon.diskCacheStrategy(DiskCacheStrategy.ALL);
                    reqIcon.into(imageView);
                    priceView.setText(gi.description);
                    nameView.setTextColor(getColor(R.color.defined_red));
                    priceView.setTextColor(getColor(R.color.defined_red));
                } else {
                    // Other gifts treat the icon as a file name appended to a remote image path,
                    // and show a formatted price in gray.
                    DrawableTypeRequest<String> reqIcon = Glide.with(host.getActivityContext())
                            .load("http://media.example/image/tool/" + gi.icon);
                    reqIcon.placeholder(R.drawable.defined_loading_bg);
                    reqIcon.diskCacheStrategy(DiskCacheStrategy.ALL);
                    reqIcon.into(imageView);
                    priceView.setText(String.format(getString(priceId), gi.price));
                    nameView.setTextColor(getColor(R.color.defined_gray));
                    priceView.setTextColor(getColor(R.color.defined_gray));
                }
            }
            // A new listener is made on each bind. It reads the holder's current adapter position
            // at click time rather than using pos.
            itemView.setOnClickListener(new GiftItemClickListener(this));
        }
    }
}
