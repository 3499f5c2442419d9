/*
 * Builds its RecyclerView in code and hands it a DownloadSongListAdapter plus a
 * DownloadStateListener that watches the list for that adapter. The listener is registered when
 * the view is created. When the view is destroyed, the listener is unregistered and the adapter is
 * reset. The adapter reloads its songs on every resume, so the list shows changes made while the
 * page was away.
 */
package com.fenvovan.melody;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.adapter.DownloadSongListAdapter;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.util.DownloadStateListener;

/**
 * The chosen (downloaded) melodies, newest first, with the downloads still running on top. The
 * list is read from the melody table again each time the page resumes.
 */
public class ChosenMelodyFragment extends BaseFragment {
    private DownloadSongListAdapter adapter;
    private DownloadStateListener downloadListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManagerEx(inflater.getContext().getApplicationContext()));
        list.addItemDecoration(new DividerItemDecoration(inflater.getContext(), R.drawable.divider_line_drawable));
        // Read from the hosting activity's intent, 0 when absent, and passed on to the adapter.
        int fromType = getActivity().getIntent().getIntExtra("key_from_type", 0);
        adapter = new DownloadSongListAdapter(getActivity(), true, fromType);
        list.setAdapter(adapter);
        downloadListener = new DownloadStateListener(list, false);
        downloadListener.setAdapter(adapter);
        // Paired with the unregister in onDestroyView. A recreated view registers a new listener.
        downloadListener.register();
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is set only in onCreateView, so it is null until a view has been created.
        if (adapter != null) {
            adapter.loadSongs();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Assumes onCreateView ran for this view, since downloadListener and adapter are not
        // null-checked.
        downloadListener.unregister();
        adapter.reset();
    }
}
