/*
 * Lists purchasable recharge products in a RecyclerView through HeaderFooterAdapter's
 * createItemViewHolder, bindItem and getDataCount hooks. Each row shows the product description,
 * the formatted price and a currency icon chosen by the recharge type. It also shows an optional
 * profit-back bonus title and text. The product is stored as the row view's tag, so click code can
 * read it back from the view.
 */
package com.fenvovan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.billingUtil.ProductDetails;
import com.fenvovan.model.RechargeInfo;
import com.fenvovan.util.BaseViewHolder;

import java.util.List;

public class RechargeAdapter extends HeaderFooterAdapter {
    private List<ProductDetails> items;

    public RechargeAdapter(List<ProductDetails> list) {
        items = list;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recharge_info, parent, false);
        return new RechargeViewHolder(itemView);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder)holder).bind(position);
        holder.itemView.setTag(getItem(position));
    }

    /**
     * Replaces the list without notifying, so the caller has to refresh the adapter.
     */
    public void setItems(List<ProductDetails> list) {
        items = list;
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public ProductDetails getItem(int position) {
        // Returns null only when no list is held. An out-of-range position still throws from
        // List.get.
        return items == null ? null : items.get(position);
    }

    public class RechargeViewHolder extends BaseViewHolder {
        /**
         * These child lookups are field initializers, which Java runs right after the
         * BaseViewHolder constructor call returns.
         */
        public TextView numsView = (TextView) findItemView(R.id.tv_nums);
        public ImageView iconView = (ImageView) findItemView(R.id.iv_icon);
        public TextView priceView = (TextView) findItemView(R.id.tv_price);
        public TextView profitBackTitleView = (TextView) findItemView(R.id.tv_profit_back_title);
        public TextView profitBackDescView = (TextView) findItemView(R.id.tv_profit_back_des);

        public RechargeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {
            // Starts false, so the bonus views are hidden unless a ProfitBack is found below.
            boolean isProfitBack = false;
            ProductDetails detail = getItem(position);
            if (detail != null) {
                numsView.setText(detail.getDescription());
                priceView.setText(detail.getFormattedPrice());
                RechargeInfo info = detail.getRechargeInfo();
                if (info != null) {
                    // A type of "bean", in any case, gets the gold icon. Any other type gets the
                    // diamond icon, and so does a product with no RechargeInfo.
                    if ("bean".equalsIgnoreCase(info.getType())) {
                        iconView.setImageResource(R.drawable.icon_wallet_gold);
                    } else {
                        iconView.setImageResource(R.drawable.icon_wallet_diamond);
                    }
                    com.fenvovan.model.ProfitBack backInfo = info.getProfitBack();
                    if (backInfo != null) {
                        isProfitBack = true;
                        profitBackTitleView.setText(backInfo.getTitle());
                        // The bonus string resource also depends on whether the bonus type is
                        // "bean", and getBackCoins fills its placeholder.
                        if ("bean".equalsIgnoreCase(backInfo.getType())) {
                            profitBackDescView.setText(profitBackDescView.getContext().
                                    getString(R.string.tip_profit_back_coin, backInfo.getBackCoins()));
                        } else {
                            profitBackDescView.setText(profitBackDescView.getContext().
                                    getString(R.string.tip_profit_back_diamond, backInfo.getBackCoins()));
                        }
                    }
                }
                else {
                    iconView.setImageResource(R.drawable.icon_wallet_diamond);
                }
                // Visibility is set on every bind, so a recycled row that showed a bonus hides it
                // for a product without one. A null detail skips all of this and leaves the row's
                // old content.
                profitBackTitleView.setVisibility(isProfitBack ? View.VISIBLE : View.GONE);
                profitBackDescView.setVisibility(isProfitBack ? View.VISIBLE : View.GONE);
            }
        }

    }
}
