/*
 * Shows the areas from the area content URI, loaded by a cursor loader and sorted by area_name,
 * and tracks the one the user taps. onViewCreated adds a padding header that cannot be selected,
 * attaches the adapter and starts loader 0; onLoadFinished then hands the cursor to the adapter
 * and swaps the progress bar for the list. Taps and handler messages both update selectedPosition
 * and the adapter's selection, so one row's indicator shows. The event-bus registration made in
 * onCreateView is undone in onDestroyView, and bus events can close the dialog and pop the back
 * stack.
 */
package com.fenvovan.fragments;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.database.RcProvider;
import com.database.model.Area;
import com.fenvovan.R;
import com.fenvovan.adapter.AreaCursorAdapter;
import com.fenvovan.event.EventMessage;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

public class UserInfoAreaFragment extends ListFragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
        Handler.Callback {
    public static final String TAG = UserInfoAreaFragment.class.getSimpleName();

    private ListView listView;
    private ProgressBar progressBar;

    /**
     * The area under the last tapped row, read from the adapter after the header offset is
     * removed.
     */
    private Area selectedArea;
    private AreaCursorAdapter adapter;
    private AreaLoadTask loadTask;
    private static final String ARG_UID_KEY = TAG + "UID_KEY";

    /**
     * Adapter position of the row whose indicator is shown; it stays -1 until a tap or a handler
     * message sets a row.
     */
    private int selectedPosition = -1;

    private int uid;
    private DialogFragment dialog;

    private Handler mHandler;

    private void popBackStack() {
        FragmentManager fm = getFragmentManager();
        // popBackStackImmediate runs the pop synchronously, so the pop is done by the time
        // popBackStack returns.
        fm.popBackStackImmediate();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null projection, selection and arguments load every column of every area row, ordered by
        // name.
        return new CursorLoader(getActivity(), RcProvider.AREA_URI, null, null,
                null, "area_name ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // changeCursor also closes the cursor the adapter held before.
        adapter.changeCursor(data);

        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor here keeps the adapter off a cursor the loader is about to close.
        adapter.changeCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The padding header is at list position 0, so the list position is moved down by one to
        // match the adapter; tapping the first area (list position 1) gives adapter position 0.
        position--;
        adapter.setSelectedPosition(position);
        // The indicators change only when the row changes; if the previous row has scrolled off,
        // findChildViewAt returns null and only the new indicator is set.
        if (selectedPosition != position) {
            View indicator = view.findViewById(R.id.iv_indicator);
            indicator.setVisibility(View.VISIBLE);

            View lastView = findChildViewAt(selectedPosition);

            if (lastView != null) {
                indicator = lastView.findViewById(R.id.iv_indicator);
                if (indicator != null)
                    indicator.setVisibility(View.GONE);
            }

            selectedPosition = position;
        }

        selectedArea = adapter.getItem(position);
    }

    protected View findChildViewAt(int position) {
        View found = null;
        // Looks only at laid-out children and stops at the first one whose adapter position
        // matches.
        for (int i = 0; i < listView.getChildCount() && found == null; i++) {
            View c = listView.getChildAt(i);
            // The list position counts the header row; the adapter position does not.
            int adapterPosition = listView.getPositionForView(c) - listView.getHeaderViewsCount();
            if (adapterPosition != position)
                continue;

            found = c;
        }
        return found;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        mHandler = new Handler(this);
        return inflater.inflate(R.layout.fragment_user_info_area, container, false);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.FINISHED)
            loadTask.cancel(true);
    }

    public void onEventMainThread(EventMessage event) {
        AppLog.debugf(TAG, "onEventMainThread,type:%d", event.type);

        // Types 1019 and 1035 both close a visible dialog and clear the reference; only 1019 also
        // leaves the screen by popping the back stack.
        switch (event.type) {
            case 1019:
            case 1035:
                if (dialog != null && dialog.isVisible()) {
                    dialog.dismissAllowingStateLoss();
                    dialog = null;
                }

                if (1019 == event.type) {
                    popBackStack();
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // message.what carries an adapter position; the list scrolls to it, and the adapter is
        // invalidated so the list rebuilds its rows with the new selection.
        int position = message.what;
        adapter.setSelectedPosition(position);
        listView.setSelection(position);
        adapter.notifyDataSetInvalidated();
        selectedPosition = position;
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing argument bundle throws here; a missing key yields uid 0.
        uid = getArguments().getInt(ARG_UID_KEY);

        listView = getListView();
        listView.setOnItemClickListener(this);

        // add a padding view as the list header
        final View paddingView = new View(getActivity());
        paddingView.setBackgroundColor(getResources().getColor(R.color.user_info_background));
        paddingView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.user_info_area_padding_top)));

        // Passing false for isSelectable keeps the padding row from being selected; the header is
        // added before setAdapter.
        listView.addHeaderView(paddingView, null, false);

        // The adapter starts with no cursor; the loader supplies one in onLoadFinished.
        adapter = new AreaCursorAdapter(getActivity(), null, false);
        listView.setAdapter(adapter);

        progressBar = ((ProgressBar) view.findViewById(R.id.progress));

        // initLoader reuses an existing loader with id 0 when the fragment is recreated, instead
        // of querying again.
        getLoaderManager().initLoader(0, null, this);
    }

    static class AreaLoadTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            return null;
        }

    }

}
