/*
 * Root screen of the music-box activity: loads MusicBoxItem rows through MusicBoxCategoryLoader as
 * soon as it is created and shows them under a header row. Header taps go to
 * MyCollectionClickListener and row taps to MusicBoxItemClickListener, both given this fragment.
 * Each time it returns to the top, onShown restores the activity title and hides the shared
 * right-action view that catalog screens make visible. As a PlayListManager listener it removes
 * itself on the first playlist change and closes the activity when the new list is non-null.
 */
package com.fenvovan.musicbox;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.component.ultraptr.mvc.DataSource;
import com.fenvovan.fragments.SimpleListFragment;
import com.fenvovan.model.MusicBoxItem;
import com.fenvovan.model.SongSummary;
import com.fenvovan.util.ActivityView;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DividerItemDecoration;

import java.util.List;

public class MusicBoxFragment extends SimpleListFragment<MusicBoxItem> implements ActivityView.OnShownListener, PlayListManager.PlayListListener {

    private TextView rightActionView;

    public static MusicBoxFragment newInstance() {
        Bundle bundle = new Bundle();
        // These boolean flags set up the base list fragment: load data automatically, with no
        // load-more, no lazy creation and no pull-to-refresh.
        bundle.putBoolean("AUTO_LOAD_DATA", true);
        bundle.putBoolean("AUTO_LOAD_MORE", false);
        bundle.putBoolean("LAZY", false);
        bundle.putBoolean("PULL_TO_REFRESH", false);
        MusicBoxFragment fragment = new MusicBoxFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onFragmentDestroyView() {
        super.onFragmentDestroyView();
        // Detaches here as well, in case no playlist change arrived before the view was destroyed.
        PlayListManager.getInstance().removeListener(this);
    }

    @Override
    protected DataSource<List<MusicBoxItem>> createDataSource() {
        return new MusicBoxCategoryLoader(this);
    }

    @Override
    public void onShown() {
        ActivityView host = getActivityView();
        if (host != null) {
            // The activity only retitles from breadcrumb titles, and the root fragment has no
            // back-stack entry, so the title is reset here.
            host.setTitle(getString(R.string.music_box_choose_songs));
        }
        if (rightActionView != null)
            rightActionView.setVisibility(View.GONE);
    }

    @Override
    public void onPlayListChanged(List<SongSummary> list) {
        // Removed first so only the first change is handled; a null list still calls showLoading
        // but keeps the activity open.
        PlayListManager.getInstance().removeListener(this);
        ActivityView host = getActivityView();
        if(host != null)
            host.showLoading();
        if(list != null) {
            Activity activity = getActivity();
            if(activity != null)
                activity.finish();
        }
    }

    @Override
    protected void onLazyViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onLazyViewCreated(view, savedInstanceState);
        View headerView = View.inflate(view.getContext(), R.layout.item_music_box_header, null);
        headerView.findViewById(R.id.text).setOnClickListener(new MyCollectionClickListener(this));
        headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        // The header view fills the list width and wraps its content height.
        adapter.setHeaderView(headerView);

        adapter.setItemListener(new MusicBoxItemClickListener(this));

        ActivityView host = getActivityView();
        if (host != null) {
            rightActionView = host.findViewById(R.id.action_right);
            // MusicBoxActivity.initContent makes this view visible, so the root screen hides it
            // once its view exists.
            if (rightActionView != null)
                rightActionView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindHolder(ListHolder holder) {
        super.bindHolder(holder);
        // 12 dp inset with a 0.5 dp divider, the same styling the catalog list uses.
        int padding = CommonUtils.dpToPx(getContext(), 12.0f);
        holder.addDecoration(new DividerItemDecoration(true,
                new ColorDrawable(Color.parseColor("#eaeaea")),
                padding, 0,
                CommonUtils.dpToPx(getContext(), 0.5f), false, false));

        setListBackground(Color.parseColor("#F6F6F6"));
    }

    @Override
    protected void bindItem(BaseListAdapter<MusicBoxItem>.ItemHolder holder, MusicBoxItem item, int position, int type) {
        TextView textView = (TextView) holder.findView(R.id.text);
        textView.setText(item.title);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_cmd_play_list;
    }
}
