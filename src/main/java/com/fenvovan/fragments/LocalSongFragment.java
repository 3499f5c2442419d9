/*
 * Lists local recordings from the song database for one page, filtered by a search keyword, and
 * handles multi-select deletion. initViews checks storage permission, builds the search bar and
 * runs the first query through onResult. onResult builds SQL for the page and starts a
 * LocalSongWriteThread with it. loadLocalSongs drops entries whose files are gone, builds the
 * adapter and sends the list to the handler. Event bus messages switch selection mode and request
 * reloads, and the choose and delete buttons act on the adapter's checked rows.
 */
package com.fenvovan.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sticky.DecorationTouchListener;
import app.sticky.StickyHeaderItemDecoration;

import com.database.SongDbManager;
import com.database.model.LocalSongInfo;
import com.database.table.LocalSongTable;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.adapter.LocalSongAdapter;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.controller.SearchBar;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.event.EventMessage;
import com.fenvovan.util.ResultListener;
import com.utils.AppLog;
import com.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class LocalSongFragment extends BaseFragment implements LocalSongAdapter.SongSelectionListener,
        View.OnClickListener, ResultListener
{
    private final static String TAG = "LocalSongFragment";
    /**
     * True unless external storage is mounted and write permission is missing. loadLocalSongs
     * purges records of missing files only while it is true.
     */
    private boolean hasStoragePermission;
    /**
     * Page index from the "TYPE" argument. 0 selects songs whose recordModel is not 5, and any
     * other value selects those whose recordModel is 5.
     */
    int songType = 0;
    RecyclerView songRecyclerView;
    View loadingView;
    View tipsLayout;
    LinearLayout deleteMenu;
    private TextView deleteButton;
    private TextView chooseButton;
    private Drawable chooseAllIcon;
    private Drawable cancelIcon;

    private SearchBar songSearchHelper;
    /**
     * Position in the kept list of the song picked for auto play, or -1 when none was picked.
     */
    int autoPlayIndex;
    ListDialogFragment listDialog;
    StickyHeaderItemDecoration stickyDecoration;
    DecorationTouchListener touchListener;
    LocalSongAdapter adapter;
    /**
     * Receives the list message from loadLocalSongs and runs the runnables it posts.
     */
    private Handler handler = new LocalSongHandler(this);

    /**
     * Removes one row and switches between the list and the tips view by the remaining count. It
     * does nothing before the adapter exists.
     */
    final void removeSongAt(int position)
    {
        if (adapter == null)
            return;
        adapter.removeItem(position);
        // show the empty tips once the last song is gone
        if (adapter.getItemCount() == 0)
        {
            tipsLayout.setVisibility(View.VISIBLE);
            songRecyclerView.setVisibility(View.GONE);
        }
        else
        {
            songRecyclerView.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Works as a toggle: with any row checked it clears every check, otherwise it checks
            // all rows. The label follows in onCheckedItemsChanged.
            case R.id.tv_choose:
                if (adapter == null)
                    return;
                SparseBooleanArray selected = adapter.getCheckedItems();
                if (selected != null && selected.size() > 0)
                    adapter.clearCheckedItems();
                else
                {
                    adapter.selectAll();
                }
                break;
            case R.id.tv_delete:
                // Deletion waits for confirmation, and the dialog is passed to both the confirm
                // and the cancel listener.
                final AlertDialog deleteDialog = AlertDialog.newInstance(getString(R.string.title_tip),
                        getString(R.string.delete_song), getString(R.string.ok), getString(R.string.cancel));
                deleteDialog.setConfirmListener(new DeleteConfirmClickListener(this, deleteDialog));
                deleteDialog.setCancelListener(new DismissDialogClickListener(this, deleteDialog));
                deleteDialog.setGravity(Gravity.CENTER);
                deleteDialog.show(getChildFragmentManager(), "deleteLocalSong");
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Arguments are read before initViews, because initViews builds the search bar and runs
        // the first query with songType.
        Bundle args = getArguments();
        if (args != null)
            songType = args.getInt("TYPE", 0);
        View view = inflater.inflate(R.layout.fragment_local_song, container, false);
        // Bounds are set here because setCompoundDrawables draws each drawable at its preset
        // bounds.
        chooseAllIcon = getResources().getDrawable(R.drawable.icon_song_choose_all);
        chooseAllIcon.setBounds(0, 0, chooseAllIcon.getIntrinsicWidth(), chooseAllIcon.getIntrinsicHeight());
        cancelIcon = getResources().getDrawable(R.drawable.icon_song_cancel_selected);
        cancelIcon.setBounds(0, 0, cancelIcon.getIntrinsicWidth(), cancelIcon.getIntrinsicHeight());
        initViews(view);
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while it has a view.
        EventBus.getDefault().register(this);

        return view;
    }

    public void onEventMainThread(EventMessage event)
    {
        switch (event.type)
        {
            // Types 1069 and 1070 turn selection mode on and off and show or hide the delete menu.
            // Both use the adapter directly.
            case 1069:
                adapter.setSelectionMode(true);
                deleteMenu.setVisibility(View.VISIBLE);
                break;
            case 1070:
                adapter.setSelectionMode(false);
                deleteMenu.setVisibility(View.GONE);
                AppLog.error(TAG, "B_CANCEL_LOCAL_SONG_MANAGE" + event.data);
                break;
            case 1071:
                // The data is a page index. Only the fragment whose songType matches re-runs its
                // query with the current keyword; for example, data 1 reloads only the page
                // created with TYPE 1.
                int index = (Integer) event.data;
                if (index == songType)
                    onResult(songType, songSearchHelper.getKeyword());
                break;

        }
    }

    @Override
    public void onCheckedItemsChanged(SparseBooleanArray checkedPositions)
    {
        // The button becomes cancel while anything is checked and select all when nothing is. A
        // null array leaves it unchanged.
        if (checkedPositions != null)
        {
            if (checkedPositions.size() > 0)
            {
                chooseButton.setCompoundDrawables(null, cancelIcon, null, null);
                chooseButton.setText(getString(R.string.cancel));
            }
            else
            {
                chooseButton.setCompoundDrawables(null, chooseAllIcon, null, null);
                chooseButton.setText(getString(R.string.selected_all));
            }
        }
        // Delete is enabled only for a non-null, non-empty selection.
        deleteButton.setEnabled(checkedPositions != null && checkedPositions.size() != 0);
        // When no rows are left while the delete menu is showing, selection mode is switched off.
        if ((adapter == null || adapter.getItemCount() == 0) && deleteMenu.getVisibility() == View.VISIBLE)
        {
            if (adapter != null)
                adapter.setSelectionMode(false);
        }
    }

    @Override
    public void onItemCheckChanged(int position, boolean isChecked)
    {
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (adapter != null)
            adapter.exitSelectionMode();
    }

    final void loadLocalSongs(String where)
    {
        // Runs the full SQL statement it is given. A null result skips filtering and adapter setup
        // but still sends the message, with a null list.
        List list = SongDbManager.getInstance().queryObjects(where, null, LocalSongInfo.class);
        if (list != null)
        {
            int count = list.size();
            // Reset before the loop so each reload makes a fresh auto play pick.
            autoPlayIndex = -1;
            for (int i = 0; i < count; i++)
            {
                LocalSongInfo song = (LocalSongInfo) list.get(i);
                File file = new File(song.path);
                // Without storage permission, songs whose files seem missing stay in both the list
                // and the database.
                if (!file.exists() && hasStoragePermission)
                {
                    LocalSongTable.delete(song.id, song.path);
                    AppLog.debug(TAG, "delete:" + song.id + "," + song.path);
                    if (!TextUtils.isEmpty(song.path))
                        FileUtils.deletePath(song.path.substring(0, song.path.length() - 4) + "_raw.m4a");
                    // Decrementing count and i after the removal makes the next pass read the
                    // element that shifted into slot i.
                    list.remove(i);
                    --count;
                    --i;
                }
                else
                {
                    // At most one song is picked: the first kept song with fromWhere 1 while
                    // from_ktv is set. Clearing the flag stops later reloads from picking again,
                    // and autoPlayIndex counts kept songs only.
                    if (getArguments().getBoolean("from_ktv", false) &&
                            autoPlayIndex < 0 && song.fromWhere == 1)
                    {
                        autoPlayIndex = i;
                        // The refresh for the picked song runs 500 ms later through the handler.
                        handler.postDelayed(new LocalSongItemRefresher(this, song), 500);
                        getArguments().putBoolean("from_ktv", false);
                    }
                }
            }
            // Without an activity, no adapter is built and no list message is sent.
            if (getActivity() == null)
                return;
            adapter = new LocalSongAdapter(list, getActivity());
            adapter.setSelectionListener(this);
            adapter.setListener(new LocalSongItemListener(this));
            // Decoration setup goes through the handler after the adapter above has been assigned.
            handler.post(new DecorationSetupRunnable(this));
        }
        // 回到主线程显示歌曲列表
        Message m = handler.obtainMessage(1);
        m.obj = list;
        m.sendToTarget();
    }


    @Override
    public void onResult(int pageIndex, String key)
    {
        // Builds a complete statement, not just a where clause. For example, pageIndex 1 with key
        // ab gives: select * from local_song where recordModel=5 and name like '%ab%' order by
        // record_date desc;
        StringBuilder where = new StringBuilder();
        where.append("select * from ");
        where.append("local_song");
        where.append(" where ");
        where.append("recordModel");
        if (pageIndex == 0)
            where.append("!=");
        else
            where.append("=");
        where.append(5);
        if (!TextUtils.isEmpty(key))
        {
            where.append(" and ");
            where.append("name");
            where.append(" like '%");
            where.append(key.replace("'", "''"));
            where.append("%'");
        }
        where.append(" order by ");
        where.append("record_date");
        where.append(" desc;");
        // The query runs on a new thread started here rather than on the caller's thread.
        LocalSongWriteThread thread = new LocalSongWriteThread(this, where);
        thread.start();
    }

    @Override
    public void onSelectionModeChanged(boolean isSelectionMode)
    {
        deleteMenu.setVisibility(isSelectionMode ? View.VISIBLE : View.GONE);
        // Posts event 1072 carrying this page's songType so other listeners learn that its
        // selection mode changed.
        EventMessage msg = new EventMessage(1072, songType, true);
        EventBus.getDefault().post(msg);
    }

    /**
     * fromKtv arms the one-time auto play pick in loadLocalSongs, and pageIndex becomes songType.
     */
    public static LocalSongFragment newInstance(boolean fromKtv, int pageIndex)
    {
        LocalSongFragment songFragment = new LocalSongFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_ktv", fromKtv);
        bundle.putInt("TYPE", pageIndex);
        songFragment.setArguments(bundle);
        return songFragment;
    }

    private void initViews(View view)
    {
        songRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        songRecyclerView.setLayoutManager(new LinearLayoutManagerEx(getContext()));

        deleteMenu = (LinearLayout) view.findViewById(R.id.ll_delete_menu);
        deleteButton = (TextView) view.findViewById(R.id.tv_delete);
        deleteButton.setOnClickListener(this);
        chooseButton = (TextView) view.findViewById(R.id.tv_choose);
        chooseButton.setOnClickListener(this);
        loadingView = view.findViewById(R.id.loading);
        tipsLayout = view.findViewById(R.id.tips_layout);
        TextView tips = (TextView) tipsLayout.findViewById(R.id.tips_info_tv);
        tips.setText(R.string.tips_no_songs);
        tips.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.tip_no_songs_pic), null, null);
        TextView tipAction = (TextView) tipsLayout.findViewById(R.id.tips_action_tv);
        tipAction.setText(R.string.action_sing);
        tipAction.setOnClickListener(new LocalSongBackListener(this));
        // Permission counts as held unless storage is mounted and write permission is not granted.
        // In that case the host activity, which must be a BaseActivity, is asked to request it.
        hasStoragePermission = true;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && ContextCompat.checkSelfPermission(AppApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED)
        {
            hasStoragePermission = false;
            ((BaseActivity) getActivity()).requestStoragePermission();
        }
        songSearchHelper = new SearchBar(view, songType, this);
        // The first load runs as soon as the search bar exists, using whatever keyword it starts
        // with.
        onResult(songType, songSearchHelper.getKeyword());
    }
}
