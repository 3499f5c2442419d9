/*
 * Lists the user's chorus works in a RecyclerView and lets a row start playback, open song info,
 * or be deleted after a confirmation. Click handling is delegated to the listener classes in this
 * package, which read the adapter's context, list and fields. A delete stores the row in
 * selectedPosition, and the deletion result comes back as an EventBus message. That message is
 * handled in onEventMainThread, which updates the local table and removes the row. The adapter
 * registers itself on EventBus in its constructor, so owners must call unregisterEventBus when
 * done.
 */
package com.fenvovan.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.database.table.LocalSongTable;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.activity.SongInfoActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.SongDownloader;
import com.fenvovan.component.ultraptr.mvc.ListDataView;
import com.fenvovan.component.ultraptr.mvc.PtrPresenter;
import com.fenvovan.event.EventMessage;
import com.fenvovan.model.ChorusInfo;
import com.fenvovan.model.DownloadInfo;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.SongSummary;
import com.fenvovan.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品适配器
 */
public class ChorusAdapter extends BaseRecyclerAdapter<ChorusAdapter.ChorusViewHolder> implements ListDataView<List<ChorusInfo>> {
    /**
     * Must be a FragmentActivity because SongLongClickListener casts it to show the delete dialog.
     */
    Context context;
    private View headerView;
    protected List<ChorusInfo> chorusItems;
    protected LayoutInflater inflater;
    private String songCountFormat;
    private boolean clickable;
    private PtrPresenter refreshTarget;
    /**
     * Passed to SongPlayUtils.buildPlaylist when a row is played.
     */
    int listType;
    /**
     * Written by DeleteConfirmListener just before the delete request and read when the deletion
     * result arrives.
     */
    int selectedPosition;

    /**
     * Chains to the clickable constructor, so rows get click listeners and the adapter is already
     * registered on EventBus before target and listType are set.
     */
    public ChorusAdapter(Context context, PtrPresenter target, int listType) {
        this(context, true);
        this.refreshTarget = target;
        this.listType = listType;
    }

    protected boolean isDataEmpty() {
        return chorusItems == null || chorusItems.size() == 0;
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(ChorusAdapter.this);
    }

    /**
     * With a header, adapter position 0 is the header and data is shifted by one; for example,
     * position 3 returns chorusItems.get(2). Out-of-range positions and an empty list give null.
     */
    public ChorusInfo getItem(int position) {
        if (isDataEmpty()) {
            return null;
        }
        if (headerView != null) {
            if(position == 0) {
                return null;
            }
            if(position >= chorusItems.size() + 1) {
                return null;
            }
            return this.chorusItems.get(position - 1);
        }
        if (position >= this.chorusItems.size()) {
            return null;
        }
        return this.chorusItems.get(position);
    }

    @Override
    public int getItemCount() {
        // Example: 5 works plus a header gives 6 rows.
        return (chorusItems == null ? 0 : chorusItems.size()) + (headerView != null ? 1 : 0);
    }

    @Override
    public boolean isEmpty() {
        return chorusItems == null ? true : chorusItems.isEmpty();
    }

    /**
     * Runs on the main thread by EventBus's naming convention, so the view and list can be changed
     * here.
     */
    public void onEventMainThread(EventMessage msg) {
        // 1050: result of a song deletion
        if (msg.type == 1050) {
            // A data value of 0 means the delete succeeded; any other value shows the failure
            // toast and keeps the row.
            if ((Integer) msg.data == 0) {
                ChorusInfo sub = getItem(selectedPosition);
                if (sub != null) {
                    ToastUtil.showShort(R.string.delete_song_success);
                    ContentValues cv = new ContentValues();
                    // Marks the local copy of the song as no longer published.
                    cv.put("publish", 0);
                    LocalSongTable.updateBySongId(cv, sub.song.id);
                }
                // Removal and refresh happen even when the stored position no longer resolves to
                // an item.
                chorusItems.remove(sub);
                notifyDataSetChanged();
                // Lets the refresh presenter react to the changed list, for example to show an
                // empty state.
                if (refreshTarget != null) {
                    refreshTarget.onDataChanged();
                }
            } else {
                ToastUtil.showShort(R.string.delete_song_failed);
            }
        }
    }

    public static class ChorusViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;//封面
        public TextView songName;
        public TextView singCount;
        public Button infoButton;
        public TextView infoText;
        public int position;
        public int viewType;

        public ChorusViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            // Only type-1 rows look up child views; header holders leave them null.
            if (viewType == 1) {
                coverImage = (ImageView) view.findViewById(R.id.singer_img);
                songName = (TextView) view.findViewById(R.id.tv_songName);
                singCount = (TextView) view.findViewById(R.id.tv_sing_total);
                infoButton = (Button) view.findViewById(R.id.chorus_info_btn);
                infoText = (TextView)view.findViewById(R.id.chorus_info_tv);
            }
        }
    }

    @Override
    public ChorusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // A header row reuses the single headerView instance instead of inflating a layout.
        if (viewType == 2 && headerView != null) {
            view = headerView;
            return new ChorusViewHolder(view, 2);
        }
        view = inflater.inflate(R.layout.my_chorus_item, parent, false);
        return new ChorusViewHolder(view, 1);
    }

    /**
     * Gives listener classes in this package access to the private openSongInfo.
     */
    static void showSongInfo(ChorusAdapter adapter, SongInfo songInfo, int position) {
        adapter.openSongInfo(songInfo, position);
    }

    public ChorusAdapter(Context context, boolean clickable) {
        this.context = context;
        chorusItems = new ArrayList<ChorusInfo>();
        inflater = LayoutInflater.from(context);
        songCountFormat = context.getResources().getString(R.string.sing_song_num);
        this.clickable = clickable;
        // Registration here must be balanced by unregisterEventBus, or the bus keeps the adapter
        // alive.
        EventBus.getDefault().register(ChorusAdapter.this);
    }

    @Override
    public void onBindViewHolder(ChorusViewHolder holder, final int position) {
        // Header rows carry no data to bind.
        if(position == 0 && holder.viewType == 2 && headerView != null) {
            return;
        }
        //查询封面图

        final ChorusInfo sub = getItem(position);
        final SongInfo songInfo = sub.songInfo;
        final SongSummary songSummary = chorusItems.get(position).song;
        // Rows without song details stay unbound, and no listeners are attached to them.
        if (songInfo == null)
            return;
        DrawableTypeRequest<String> builder = Glide.with(AppApplication.getInstance()).load(songInfo.icon);
        builder.placeholder(R.drawable.default_image);
        // ALL caches both source and transformed images on disk.
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        builder.centerCrop();
        builder.into(holder.coverImage);

        holder.songName.setText(songInfo.name);
        holder.position = position;
        // The count is concatenated with the localized suffix; for example, 12 followed by the
        // sing_song_num text.
        holder.singCount.setText(songInfo.singCount + songCountFormat);

        // showType 1 and 2 select the private and friends labels; any other value shows the public
        // label.
        int songType = songSummary.showType;
        if (songType == 1) {
            holder.infoText.setText(R.string.limit_private_songs);
        } else if (songType == 2) {
            holder.infoText.setText(R.string.limit_friend_songs);
        } else {
            holder.infoText.setText(R.string.limit_public_songs);
        }

        // While a download is running, the row's download info is overwritten with state 102 and
        // the current progress from the downloader.
        if (SongDownloader.getInstance().isDownloading(songInfo.id)) {
            DownloadInfo downloadInfo = songInfo.downloadInfo;
            downloadInfo.state = 102;
            downloadInfo.flags = SongDownloader.getInstance().getDownloadProgress(songInfo.id);
        }

        // Non-clickable adapters still allow long-press deletion and the info button.
        if(clickable) {
            holder.itemView.setOnClickListener(new ChorusItemClickListener(this, position, sub));
        }
        holder.itemView.setOnLongClickListener(new SongLongClickListener(this, songInfo, position));
        holder.infoButton.setOnClickListener(new ChorusInfoButtonClickListener(this, songInfo, position));
    }

    private void openSongInfo(SongInfo songInfo, int position) {
        Intent intent = new Intent(context, SongInfoActivity.class);
        intent.putExtra("songId", songInfo.id);
        intent.putExtra("isChorus", true);
        // Started through the activity stack helper rather than the adapter's context.
        ActivityStackManager.startTopActivity(intent);
    }

    @Override
    public void replaceData(List<ChorusInfo> values, boolean loadMore) {
        // When the flag is true the existing list is cleared first; otherwise values are appended
        // to the current rows.
        if (loadMore) {
            chorusItems.clear();
        }
        chorusItems.addAll(values);
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always reported as type 2; onCreateViewHolder builds a header holder for
        // it only when headerView is set.
        if(position == 0) {
            return 2;
        }
        return 1;
    }
}
