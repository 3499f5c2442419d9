/*
 * Wallet record list built on HeaderFooterAdapter. Each ExpendInfo row shows a flag label with an
 * icon, the time, a text and a signed amount. The adapter-wide type chooses between two label
 * tables: with 3, record type 3 falls to "other" and type 4 is a box; otherwise type 3 is a red
 * wallet and type 4 is a bean exchange. Each bind stores the position in the row's tag and
 * installs an ExpendItemClickListener, which reads the tag to open the record's song.
 */
package com.fenvovan.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.model.gson.ExpendInfo;
import com.fenvovan.util.BaseViewHolder;
import com.fenvovan.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class WalletAdapter extends HeaderFooterAdapter {
    /**
     * Stays null until appendItems or setItems is called; getDataCount and getItem treat null as
     * empty.
     */
    private List<ExpendInfo> walletItems;
    /**
     * Read on every bind, so a change shows up on rows as they are rebound.
     */
    public int type;

    public WalletAdapter(int type) {
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new WalletViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_wallet, null));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        viewHolder.bind(position);
    }

    /**
     * Creates the list on first use. A null input adds nothing but still triggers a full refresh.
     */
    public void appendItems(List<ExpendInfo> infoList) {
        if (walletItems == null) {
            walletItems = new ArrayList<>();
        }
        if (infoList != null) {
            walletItems.addAll(infoList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        return walletItems == null ? 0 : walletItems.size();
    }

    public ExpendInfo getItem(int position) {
        // Returns null only when the list is null; an out-of-range position makes the list throw.
        return walletItems == null ? null : walletItems.get(position);
    }

    public void setItems(List<ExpendInfo> walletItems) {
        // Keeps the caller's list object, so a later appendItems adds to that same list.
        this.walletItems = walletItems;
        notifyDataSetChanged();
    }

    public class WalletViewHolder extends BaseViewHolder {
        public TextView flagView, timeView;
        public TextView nameView, contentView;

        public WalletViewHolder(View itemView) {
            super(itemView);
            flagView = (TextView) findItemView(R.id.tv_flag);
            timeView = (TextView) findItemView(R.id.tv_time);
            nameView = (TextView) findItemView(R.id.tv_name);
            contentView = (TextView) findItemView(R.id.tv_content);
        }

        WalletAdapter getAdapter() {
            return WalletAdapter.this;
        }

        @Override
        public void bind(int position) {
            ExpendInfo info = getItem(position);
            if (info == null) {
                return;
            }
            String flag, content;
            // Used only by the cases that do not assign their own icon, such as record type 2.
            int flagResId = R.drawable.icon_item_my_wallet;

            // Color depends only on the record type: type 1 gets green with a colored amount, and
            // all other types get orange with black text.
            if (info.type == 1) {
                flagView.setBackgroundResource(R.drawable.btn_round_green_drawable);
                contentView.setTextColor(getColor(R.color.defined_24c594));
            } else {
                flagView.setBackgroundResource(R.drawable.btn_round_orange_drawable);
                contentView.setTextColor(getColor(R.color.defined_black));
            }
            if (type == 3) {
                // Java tries the case labels before default regardless of source order. Example:
                // record type 3 here matches no case, so it shows other_, a minus amount and the
                // give_coin icon.
                switch (info.type) {
                    default:
                        flag = getString(R.string.other_);
                        content = getFormattedString(R.string.wallet_item_minus, info.item.value, info.item.unit);
                        flagResId = R.drawable.give_coin;
                        break;
                    case 1:
                        flag = getString(R.string.wallet_type_give);
                        content = getFormattedString(R.string.wallet_item_add, info.item.value, info.item.unit);
                        flagResId = R.drawable.give_coin;
                        break;
                    case 2:
                        flag = getString(R.string.gift_giving);
                        content = getFormattedString(R.string.wallet_item_minus, info.item.value, info.item.unit);
                        break;
                    case 4:
                        flag = getString(R.string.wallet_type_box);
                        content = getFormattedString(R.string.wallet_item_minus, info.item.value, info.item.unit);
                        flagResId = R.drawable.icon_wallet_box;
                        break;
                }
            } else {
                switch (info.type) {
                    default:
                        flag = getString(R.string.other_);
                        content = getFormattedString(R.string.wallet_item_minus, info.item.value, info.item.unit);
                        flagResId = R.drawable.give_coin;
                        break;
                    case 1:
                        flag = getString(R.string.wallet_type_give);
                        content = getFormattedString(R.string.wallet_item_add, info.item.value, info.item.unit);
                        flagResId = R.drawable.give_coin;
                        break;
                    case 2:
                        flag = getString(R.string.gift_giving);
                        content = getFormattedString(R.string.wallet_item_minus, info.item.value, info.item.unit);
                        break;
                    case 3:
                        flag = getString(R.string.red_wallet);
                        content = getFormattedString(R.string.wallet_item_minus, info.item.value, info.item.unit);
                        flagResId = R.drawable.icon_wallet_exchange;
                        break;
                    case 4:
                        flag = getString(R.string.wallet_type_bean_exchange);
                        content = getFormattedString(R.string.wallet_item_minus, info.item.value, info.item.unit);
                        break;
                }
            }
            timeView.setText(TimeFormatter.getInstance().formatTimeAgo(info.time));
            flagView.setText(flag);
            contentView.setText(content);
            nameView.setText(info.text);
            if (flagResId > 0) {
                Drawable drawable = getContext().getResources().getDrawable(flagResId);
                // setCompoundDrawables uses the drawable's bounds as given, so the intrinsic size
                // is set first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                flagView.setCompoundDrawables(drawable, null, null, null);
            }
            // ExpendItemClickListener reads this tag to look up the record with getItem.
            itemView.setTag(position);
            itemView.setOnClickListener(new ExpendItemClickListener(this));
        }
    }
}
