/*
 * Shows the hot-recommend song list for the date passed in the "date" argument. onCreateView
 * builds the list, registers with EventBus, shows the loading view and asks SongApi to load that
 * date. The result arrives as an EventMessage3 on the main thread, and it fills the list only when
 * its name matches this fragment's formatted date. A DownloadStateListener is attached to the list
 * and the adapter, and both registrations are released in onDestroyView.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.api.SongApi;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.model.SongListInfo;
import com.fenvovan.util.DownloadStateListener;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class DailyFragment extends BaseFragment {


    private static final String TAG = "DailyFragment";

    private RecyclerView recyclerView;
    private TabSongListAdapter adapter;
    private View loadingView;
    private DownloadStateListener pager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.loading_listview, container, false);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.list);
        loadingView = inflate.findViewById(R.id.loading);
        adapter = new TabSongListAdapter(this.getContext(), false);
        final LinearLayoutManagerEx llm = new LinearLayoutManagerEx(AppApplication.getInstance());
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new DividerItemDecoration(this.getContext(), R.drawable.divider_line_drawable));
        recyclerView.setAdapter(adapter);

        if (getArguments() == null) {
            AppLog.debug(TAG, "getArguments is null");
        }
        // The same "date" argument is read again when the result arrives, to match the result to
        // this fragment.
        final Date date = (Date) getArguments().getSerializable("date");

        // Registration comes before the load request, so the reply event can be delivered to this
        // fragment.
        EventBus.getDefault().register(this);

        loadingView.setVisibility(View.VISIBLE);

        SongApi.getInstance().loadHotRecommend(date);

        // The pager is created after the adapter is attached, and it is given the same adapter.
        pager = new DownloadStateListener(recyclerView, false);
        pager.setAdapter(adapter);
        pager.register();

        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in onCreateView, so a recreated view registers again
        // without a duplicate.
        EventBus.getDefault().unregister(this);
        if (pager != null) {
            pager.unregister();
        }
    }

    public void onEventMainThread(EventMessage3 msg) {
        // 2007: hot recommend list for a date has been loaded
        if (msg.type == 2007) {
            // The loading view is hidden on any 2007 event, including one for another date.
            loadingView.setVisibility(View.GONE);
            SongListInfo songfiles = (SongListInfo) msg.data;
            final Date dateNow = (Date) getArguments().getSerializable("date");
            // Every registered instance receives each 2007 event, so comparing the list name with
            // this fragment's formatted date keeps another date's songs out of this list.
            if (SongApi.getInstance().formatDate(dateNow).equals(songfiles.name)) {
                if (adapter != null) {
                    adapter.replaceSongs(songfiles.songs);
                }
            }
        }
    }
}
