/*
 * A ranking list of popular users built on RankFragment. onDataLoaded takes a load result: on the
 * first success it creates and attaches the adapter, then replaces the data and switches between
 * the empty, content and error states. RankViewHolder binds each row's nickname, a formatted score
 * with a hot icon, and an avatar that Glide loads into a lazily created AvatarView.
 */
package com.fenvovan.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.family.activity.RankFragment;
import com.fenvovan.family.views.TipContentView;
import com.fenvovan.model.RankUser;
import com.fenvovan.family.adapter.BaseRankAdapter;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PopularPeopleRankFragment extends RankFragment<RankUser> {

    public static PopularPeopleRankFragment newInstance() {
        return new PopularPeopleRankFragment();
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onReload() {
        loadData();
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType, int adapterItemLayoutId) {
        // With a null parent, the item root's own layout width and height attributes are not
        // applied, and RecyclerView supplies default layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(adapterItemLayoutId, null);
        return new RankViewHolder(view, adapter);
    }

    private boolean isAdapterEmpty(RecyclerView.Adapter adapter) {
        return adapter == null || adapter.getItemCount() == 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the adapter is null, the next successful onDataLoaded builds a new one and attaches
        // it. Holders that still bind see null and return early.
        adapter = null;
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        // The loading layout's empty view must be a TipContentView. The no-people message is set
        // once here, ahead of any empty() call.
        TipContentView tipContentView = (TipContentView) loadingLayout.getEmptyView();
        tipContentView.showEmpty(getString(R.string.tip_no_people_on_rank));
    }

    public void onDataLoaded(boolean isSuccess, List<RankUser> data) {

        if (isSuccess) {
            // A null list is treated as an empty one, so a successful load with no data ends in
            // the empty state instead of an error.
            if (data == null) {
                data = new ArrayList<>();
            }

            if (adapter == null) {
                adapter = createAdapter();
                recyclerView.setAdapter(adapter);
            }

            adapter.setData(data);

            if (isAdapterEmpty(adapter)) {
                empty();
            } else {
                showContent();
            }
        } else {
            showError();
        }

    }

    private class RankViewHolder extends BaseRankAdapter.BaseRankViewHolder<RankUser> {

        public AvatarView avatarView;
        /**
         * Each holder inflates its own icon. setCompoundDrawables uses the drawable's bounds as
         * they are, so setBounds must run first or the icon draws with zero size.
         */
        private Drawable hotIcon = getContext().getResources().getDrawable(R.drawable.ico_family_small_hot);

        public RankViewHolder(View itemView, BaseRankAdapter<RankUser> adapter) {
            super(itemView, adapter);

            hotIcon.setBounds(0, 0, hotIcon.getIntrinsicWidth(), hotIcon.getIntrinsicHeight());
            countView.setCompoundDrawables(hotIcon, null, null, null);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Made visible first and hidden again only when an item is found, so it stays visible
            // when the adapter is null or the item is null.
            subtitleView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                return;
            }
            // Item types 0 and 1 always bind items 0 and 1, whatever the position. Every other
            // type binds the item at its own position, so a type-1 row at position 3 shows item 1.
            int type = adapter.getItemType(position);
            RankUser data = null;
            switch (type) {
                case 0:
                    data = adapter.getItem(0);
                    break;
                case 1:
                    data = adapter.getItem(1);
                    break;
                default:
                    data = adapter.getItem(position);
                    break;
            }
            if (data != null) {
                titleView.setText(data.nickname);
                subtitleView.setVisibility(View.GONE);
                countView.setText(CommonUtils.formatCount(data.score));
                // The avatar view is created once per holder and added to avatarContainer. On later
                // binds it is read back as that layout's first child.
                if (avatarView == null) {
                    avatarView = new AvatarView(getContext());
                    avatarView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                    avatarContainer.addView(avatarView);
                } else {
                    avatarView = (AvatarView) avatarContainer.getChildAt(0);
                }

                Glide.with(PopularPeopleRankFragment.this).load(data.avatarUrl)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(avatarView);
                // Stores the whole RankUser on the avatar under the tv_name tag key, next to the
                // uid and name set on it.
                avatarView.setTag(R.id.tv_name, data);
                avatarView.setUid(data.userId);
                avatarView.setName(data.nickname);
            }
        }
    }
}
