/*
 * Recommended-song list adapter over SongSummary items that also implements ListDataView. It can
 * be built from a Fragment or an Activity and fills each song_recomm_item row with the static
 * bindSongView. A row click passes a Wi-Fi check and then goes to play. play either reuses
 * playback when the song is already current, or builds a playlist from the adapter's items
 * starting at that song, sets it on the player engine and opens WorkActivity.
 */
package com.fenvovan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.component.ultraptr.mvc.ListDataView;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.NetworkUtils;
import com.fenvovan.util.SongListHelper;
import com.fenvovan.util.SongPlayUtils;

import java.util.List;

public class SongRecommAdapter extends BaseListAdapter<SongSummary> implements ListDataView<List<SongSummary>> {

    /**
     * Passed to SongListHelper.putFromType on every play intent.
     */
    private int sourceType;
    /**
     * Sent to WorkActivity as the "HasMoreData" extra.
     */
    private boolean hasMoreData;
    private boolean ownerFlag;

    public SongRecommAdapter(Fragment fragment, int sourceType) {
        super(fragment);
        this.sourceType = sourceType;
        setItemListener(new ItemClickHandler());
    }

    public void setOwnerFlag(boolean ownerFlag) {
        this.ownerFlag = ownerFlag;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /**
     * Replacing is clear-then-append, so afterwards the list holds only the given data.
     */
    public void replaceAll(List<SongSummary> data) {
        items.clear();
        appendItems(data);
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.song_recomm_item;
    }

    @Override
    public void bindItem(BaseListAdapter<SongSummary>.ItemHolder holder, SongSummary song, int position, int color) {
        bindSongView(getGlide(), holder,song,position,color);
    }

    /**
     * Static, so it can bind any holder with the caller's image requester. The song's head is
     * loaded into the singer image.
     */
    public static void bindSongView(RequestManager requester, BaseListAdapter<SongSummary>.ItemHolder holder,SongSummary song, int position, int color) {
        ImageView singerImageView = (ImageView) holder.findView(R.id.singer_img);
        TextView songNameView = (TextView) holder.findView(R.id.tv_songName);
        TextView singerNameView = (TextView) holder.findView(R.id.tv_singer);
        TextView playTotalView = (TextView) holder.findView(R.id.tv_playTotal);
        ImageView handPickMark = (ImageView) holder.findView(R.id.mark_hand_pick);
        ImageView mvMark = (ImageView) holder.findView(R.id.mark_mv_iv);
        ImageView redWalletView = (ImageView) holder.findView(R.id.img_red_wallet);


        // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk; the
        // placeholder shows until loading finishes.
        DrawableTypeRequest<String> gRequest = requester.load(song.head);
        gRequest.placeholder(R.drawable.default_song_cover);
        gRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        gRequest.centerCrop();
        gRequest.into(singerImageView);

        songNameView.setText(song.name);
        singerNameView.setText(song.nick);

        playTotalView.setText(CommonUtils.formatCount(song.listenCount));
        // Only logoType 1 shows the hand-pick tag; every other value hides it, which also resets
        // recycled rows.
        if (song.logoType == 1) {
            handPickMark.setImageResource(R.drawable.ic_tag_handpick);
            handPickMark.setVisibility(View.VISIBLE);
        } else {
            handPickMark.setVisibility(View.GONE);
        }

        // Only one tag shows, chosen in this order: songType 8, then chorus (with the mv2 icon if
        // it also has MV), then MV, then melodyId 0. Reordering the branches changes which tag
        // wins.
        if (song.songType == 8) {
            mvMark.setImageResource(R.drawable.ic_tag_fragment);
            mvMark.setVisibility(View.VISIBLE);
        } else if (song.isChorus) { //coo
            mvMark.setVisibility(View.VISIBLE);
            if (song.isVideo) { //有mv
                mvMark.setImageResource(R.drawable.ic_tag_mv2);
            } else {
                mvMark.setImageResource(R.drawable.ic_tag_coo);
            }
        } else if (song.isVideo) { //有mv
            mvMark.setImageResource(R.drawable.ic_tag_mv);
            mvMark.setVisibility(View.VISIBLE);
        } else if (song.melodyId == 0) {
            mvMark.setImageResource(R.drawable.ic_tag_cantata);
            mvMark.setVisibility(View.VISIBLE);
        } else {
            mvMark.setVisibility(View.GONE);
        }

        // Set in both cases so a recycled row does not keep the previous song's red-wallet icon.
        redWalletView.setVisibility(song.hasPacket ? View.VISIBLE : View.GONE);
    }

    /**
     * Activity-based twin of the Fragment constructor, with the same source type and click
     * handler.
     */
    public SongRecommAdapter(Activity activity, int sourceType) {
        super(activity);
        this.sourceType = sourceType;
        setItemListener(new ItemClickHandler());
    }

    /**
     * Turns a row click into play with no action, after the Wi-Fi check.
     */
    private class ItemClickHandler extends BaseListAdapter.NoOpItemEventListener {
        @Override
        public void onItemClick(View view, int position) {
            Activity activity = ActivityStackManager.getInstance().getTopActivity();
            // When checkWifiForPlay returns false, nothing is played.
            if (!NetworkUtils.checkWifiForPlay(activity)) {
                return;
            }

            SongSummary songSummary = SongRecommAdapter.this.getItem(position);

            play(songSummary, null);
        }
    }

    public void play(SongSummary songSummary, String action) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        // Without a top activity or a song there is nothing to open, so the call returns early.
        if (null == activity || songSummary == null)
            return;

        Intent intent = new Intent(activity, WorkActivity.class);
        intent.putExtra("HasMoreData", hasMoreData);
        if (!TextUtils.isEmpty(action)) {
            intent.putExtra("ACTION_TO", action);
        }

        SongListHelper.putFromType(intent, sourceType);
        // If the song is already current, the engine's playlist is refreshed with this adapter's
        // items and WorkActivity opens without rebuilding or restarting playback.
        if (SongPlayUtils.updateIfCurrent(songSummary.id, songSummary)) {
            PlayerEngine playerEngine = AppApplication.getInstance().getAccountModel().getPlayerEngine();
            if (playerEngine != null) {
                playerEngine.getPlaylist().updatePlayList(this.items);
            }
            activity.startActivity(intent);
            return;
        }
        Playlist playlist = new Playlist();
        int itemCount = items.size();
        // If the song is not in items, indexOf gives -1 and the new playlist stays empty.
        int songSumIdx = this.indexOf(songSummary);

        // the playlist starts at the chosen song and wraps around to the songs before it
        if (songSumIdx != -1) {
            // For items A, B, C, D with C chosen, the playlist becomes C, D, A, B.
            for (int i = songSumIdx; i < itemCount; i++) {
                playlist.addSongSummary(items.get(i));
            }
            for (int i = 0; i < songSumIdx; i++) {
                playlist.addSongSummary(items.get(i));
            }
        }

        AppApplication app = AppApplication.getInstance();
        PlayerEngine playEngine = app.getAccountModel().getPlayerEngine();
        playEngine.setPlaylist(playlist);
        app.setPlayerEngine(playEngine);

        intent.putExtra("info", songSummary);
        // For a video the audio engine is stopped and "play" tells WorkActivity to start it; other
        // songs start playing right away in the engine.
        if (songSummary.isVideo) {
            playEngine.stop();
            intent.putExtra("play", true);
        } else {
            playEngine.play();
        }

        activity.startActivity(intent);
    }
}
