package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.RankAdapter;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.model.SongSummary;
import com.fenvovan.widget.ItemClickListener;

import java.util.List;

/**
 * A page of a ranking: rank rows with an empty text and a loading spinner. Subclasses hand the rows
 * to showRows and say what a tapped row opens; rows are tappable when the "clickable" argument is
 * set.
 */
public abstract class RankPageFragment extends BaseFragment {

    private RankAdapter adapter;
    private View emptyLayout;
    private View loadingBar;

    /**
     * Called once the list exists, to show what the page holds now.
     */
    protected abstract void showCurrent();

    protected abstract void onRowClick(SongSummary row);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_area_rank, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        emptyLayout = view.findViewById(R.id.empty_layout);
        ((TextView) emptyLayout.findViewById(R.id.tips_info_tv)).setText(R.string.rank_is_empty);
        emptyLayout.findViewById(R.id.tips_action_tv).setVisibility(View.GONE);
        view.findViewById(R.id.error_layout).setVisibility(View.GONE);
        loadingBar = view.findViewById(R.id.loading_pb);
        adapter = new RankAdapter(getActivity());
        list.setLayoutManager(new LinearLayoutManagerEx(getActivity().getApplicationContext()));
        list.setAdapter(adapter);
        if (getArguments().getBoolean("clickable")) {
            adapter.setListener(new ItemClickListener() {
                @Override
                public void onItemClick(View sender, int position) {
                    SongSummary row = adapter.getItem(position);
                    if (row != null) {
                        onRowClick(row);
                    }
                }

                @Override
                public boolean onItemLongClick(View sender, int position) {
                    return false;
                }
            });
        }
        showCurrent();
        return view;
    }

    /**
     * Null means the rows are not loaded yet: the spinner stays up. Nothing happens before the
     * list exists.
     */
    protected void showRows(List<SongSummary> rows) {
        if (adapter == null) {
            return;
        }
        if (rows == null) {
            loadingBar.setVisibility(View.VISIBLE);
            return;
        }
        loadingBar.setVisibility(View.GONE);
        adapter.getItems().clear();
        adapter.addItems(rows);
        emptyLayout.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
