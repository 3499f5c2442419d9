package com.fenvovan.family.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.util.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking list laid out for the seven-column grid of RankFragment: with more than three entries the
 * first row shows ranks 2, 1 and 3 side by side (rank 1 in the middle), every later entry takes a
 * full row. An optional header sits above the data. Holders get data positions, header excluded.
 */
public abstract class BaseRankAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /** Item types: the first, second and third rank, then every other row. */
    public static final int TYPE_RANK_ONE = 0;
    public static final int TYPE_RANK_TWO = 1;
    public static final int TYPE_RANK_THREE = 2;
    public static final int TYPE_NORMAL = 3;
    private static final int TYPE_HEADER = 100;

    private final List<T> items = new ArrayList<>();
    private View headerView;

    protected abstract int getItemLayoutId();

    protected abstract int getItemOneLayoutId();

    protected abstract int getItemTwoLayoutId();

    protected abstract int getItemThreeLayoutId();

    protected abstract BaseViewHolder createViewHolder(ViewGroup parent, int viewType, int layoutId);

    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        headerView = header;
        notifyDataSetChanged();
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    /** Rank lists take no footer. */
    public boolean hasFooter() {
        return false;
    }

    public int getDataCount() {
        return items.size();
    }

    public T getItem(int dataPosition) {
        return dataPosition >= 0 && dataPosition < items.size() ? items.get(dataPosition) : null;
    }

    /**
     * The podium order of the first row: data position 0 shows rank 2, 1 shows rank 1, 2 shows
     * rank 3. Lists of three or fewer entries are plain rows.
     */
    public int getItemType(int dataPosition) {
        if (items.size() > 3) {
            switch (dataPosition) {
                case 0:
                    return TYPE_RANK_TWO;
                case 1:
                    return TYPE_RANK_ONE;
                case 2:
                    return TYPE_RANK_THREE;
                default:
                    break;
            }
        }
        return TYPE_NORMAL;
    }

    public View inflateItem(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasHeader() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader()) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            position--;
        }
        return getItemType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderHolder(headerView);
            case TYPE_RANK_ONE:
                return createViewHolder(parent, viewType, getItemOneLayoutId());
            case TYPE_RANK_TWO:
                return createViewHolder(parent, viewType, getItemTwoLayoutId());
            case TYPE_RANK_THREE:
                return createViewHolder(parent, viewType, getItemThreeLayoutId());
            default:
                return createViewHolder(parent, viewType, getItemLayoutId());
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (hasHeader()) {
            if (position == 0) {
                return;
            }
            position--;
        }
        holder.bind(position);
    }

    private static class HeaderHolder extends BaseViewHolder {
        HeaderHolder(View view) {
            super(view);
        }

        @Override
        public void bind(int position) {
        }
    }

    /**
     * One ranking row: avatar container, title, subtitle, detail line and count. Subclasses fill
     * them from the adapter's item; the detail line starts hidden.
     */
    public static class BaseRankViewHolder<T> extends BaseViewHolder {
        protected BaseRankAdapter<T> adapter;
        protected ViewGroup avatarContainer;
        protected TextView titleView;
        protected TextView subtitleView;
        protected TextView detailView;
        protected TextView countView;

        public BaseRankViewHolder(View itemView, BaseRankAdapter<T> adapter) {
            super(itemView);
            this.adapter = adapter;
            avatarContainer = (ViewGroup) itemView.findViewById(R.id.avatar_layout);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
            detailView = (TextView) itemView.findViewById(R.id.tv_detail);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
        }

        @Override
        public void bind(int position) {
            detailView.setVisibility(View.GONE);
        }
    }
}
