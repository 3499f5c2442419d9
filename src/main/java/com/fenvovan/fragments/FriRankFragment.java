/*
 * Inflates the friends ranking layout, looks up its list and empty-layout views, and adds a
 * ranking header view to the list.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenvovan.R;
import com.fenvovan.adapter.RankAdapter;

public class FriRankFragment extends BaseFragment{

    private  ListView listView;

    private  View emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fri_rank, container, false);

        RankAdapter friAdapter = new RankAdapter(getActivity());

         listView = (ListView) view.findViewById(R.id.fri_rank_listview);

         emptyView = (View) view.findViewById(R.id.fri_rank_empty_layout);

        View header = inflater.inflate(R.layout.rank_listview_header,null);
        listView.addHeaderView(header);
        return view;
    }
}
