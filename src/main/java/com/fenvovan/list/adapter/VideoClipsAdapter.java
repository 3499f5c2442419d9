/*
 * Backs a grid of short-video clips mixed with title rows, picking the row kind from each entry's
 * type field: 1 is a title, anything else a clip cell. Clip cells size themselves to two columns
 * at a 1.25 height ratio, load the cover through Glide and show the song's level plate. Tapping a
 * clip either reopens the song already handled by SongPlayUtils or builds a one-song playlist on
 * the shared player engine, then opens the work page. Title taps are delegated to
 * TitleClickListener.
 */
package com.fenvovan.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.activity.WorkNewActivity;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.component.DrawableCenterTextView;
import com.fenvovan.family.utils.RankDrawableCache;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.player.PlayerListener;
import com.fenvovan.util.BaseViewHolder;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.NetworkUtils;
import com.fenvovan.util.SongListHelper;
import com.fenvovan.util.SongPlayUtils;
import com.fenvovan.videoclips.model.VideoClipsInfo;
import com.utils.ViewInject;
import com.utils.ViewInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * 小视频列表
 */
public class VideoClipsAdapter extends HeaderFooterAdapter{
    /**
     * Held by reference; onClick also hands this list to the player's playlist when the tapped
     * song is current.
     */
    private List<VideoClipsInfo> clips;
    /**
     * Passed to the work page as the HasMoreData extra on every clip tap.
     */
    private boolean hasMoreData;
    /**
     * Creates the list lazily, appends, and refreshes the whole list.
     */
    public void appendClips(List<VideoClipsInfo> list){

        if(clips == null) {
            clips = new ArrayList<>();
        }
        int offset=Math.max(0, this.getDataCount()-1);
        clips.addAll(list);
        this.notifyDataSetChanged();
    }
    /**
     * Keeps the given reference; null makes the adapter report zero items.
     */
    public void setClips(List<VideoClipsInfo> list){
        clips=list;
        this.notifyDataSetChanged();
    }
    @Override
    public int getDataCount() {
        return clips==null?0:clips.size();
    }

    /**
     * The value returned here reaches createItemViewHolder, where 1 selects the title layout;
     * missing entries map to 0, a clip cell.
     */
    @Override
    public int getDataItemType(int i) {
        VideoClipsInfo clipsInfo= getItem(i);
        return clipsInfo!=null?clipsInfo.type:0;
    }

    /**
     * Walks backward from i inclusive to the nearest type-1 entry. Example: with types
     * [1,0,0,1,0], i=2 returns 0 and i=4 returns 3; if there is no title at or before i, the
     * result is -1.
     */
    public int findTitlePosition(int i) {
        VideoClipsInfo videoInfo;
        for (; i >= 0; --i) {
            videoInfo = getItem(i);
            if (videoInfo != null && videoInfo.type == 1) {
                return i;
            }
        }

        return -1;
    }
    /**
     * Returns null past the end or when there is no list; a negative index still throws from
     * List.get.
     */
    public VideoClipsInfo getItem(int i){
        return (clips!=null&&i<clips.size())?clips.get(i):null;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        // Titles inflate against the parent, so they get its layout params. Clip cells inflate
        // with no parent and so have no layout params, and bind supplies them.
        if ( i == 1) {
            return new TitleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_production_title, viewGroup, false));
        }
        return new VideoClipViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_short_video_list, null));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int i) {
        BaseViewHolder baseViewHolder=(BaseViewHolder)viewHolder;
        baseViewHolder.bind(i);
    }

    /**
     * 标题
     */

    public class TitleViewHolder extends BaseViewHolder{
        public TextView titleView;
        public TitleViewHolder(View view){
            super(view);
            titleView=(TextView)view.findViewById(R.id.tv_title);
            // A single listener is created per holder; the row position comes from the tag set in
            // bind.
            titleView.setOnClickListener(new TitleClickListener(this,VideoClipsAdapter.this));

        }

        @Override
        public void bind(int i) {
            VideoClipsInfo info = getItem(i);

            // The text is replaced only for a title entry with a non-empty path; otherwise a
            // recycled view keeps its earlier text. The tag is set either way, so
            // TitleClickListener can read the position.
            if(info != null && info.type == 1) {
                if (!TextUtils.isEmpty(info.path)) {
                    titleView.setText(info.path);
                }
            }

            //点击返回
            titleView.setTag(i);
        }
    }

    public class VideoClipViewHolder extends BaseViewHolder implements View.OnClickListener {
        @ViewInject(id = R.id.img_cover)
        public ImageView img_cover;
        @ViewInject(id = R.id.tv_song_name)
        public TextView tv_song_name;
        @ViewInject(id = R.id.tv_name)
        public TextView tv_name;
        @ViewInject(id = R.id.tv_listeners)
        public DrawableCenterTextView tv_listeners;
        public ImageView levelIcon;

        /**
         * The cell height is this multiple of the computed width.
         */
        private final float ratio = 1.25f;
        private DisplayMetrics metrics;
        private int itemWidth;

        public VideoClipViewHolder(View view) {
            super(view);
            ViewInjector.injectViewsToSuperclass(this, view, this);
            metrics=view.getResources().getDisplayMetrics();
            int spaceX=CommonUtils.dpToPx(view.getContext(), 8);
            // Two columns separated by three 8dp gaps. Example: on a 1080 px wide screen where 8dp
            // converts to 24 px, itemWidth = (1080 - 72) / 2 = 504, and bind then sets the height
            // to 630.
            itemWidth=(int)((metrics.widthPixels-spaceX*3)/2.0f);
            view.setOnClickListener(this);
            levelIcon=(ImageView)view.findViewById(R.id.img_singer_level);
        }

        @Override
        public void bind(int position) {
            // A cell inflated without a parent can have null params on its first bind, so grid
            // params are created here; the height is reset on every bind.
            GridLayoutManager.LayoutParams lp =(GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            if(lp==null){
                lp=new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT,GridLayoutManager.LayoutParams.WRAP_CONTENT);
            }
            lp.height=(int)(this.itemWidth*ratio);
            itemView.setLayoutParams(lp);
            // The position tag is set before the null checks, so onClick can read it even on a
            // cell whose content was not filled.
            itemView.setTag(position);

            final VideoClipsInfo videoClipsInfo  = getItem(position);
            if(videoClipsInfo == null) {
                return;
            }
            SongSummary song=videoClipsInfo.song;
            if(song==null){
                return;
            }
            tv_listeners.setText(CommonUtils.formatCount(song.listenCount));

            DrawableTypeRequest<String> builder = Glide.with(AppApplication.getInstance()).load(song.coverPhoto);
            builder.diskCacheStrategy(DiskCacheStrategy.RESULT);
            builder.dontAnimate();
            builder.centerCrop();
            builder.into(img_cover);

            tv_song_name.setText(song.name);
            tv_name.setText(song.nick);


            // The plate icon shows only when popularity info exists. A level with no plate
            // drawable clears the image but leaves the view visible, and missing info hides the
            // icon while keeping its space.
            if(song.popularityInfo!=null){
                levelIcon.setVisibility(View.VISIBLE);
                int level=song.popularityInfo.level;
                RankDrawableCache cache= RankDrawableCache.getInstance();
                int iconResId=cache.getPlateDrawable(level);
                if(iconResId>0){
                    levelIcon.setImageResource(iconResId);
                }else{
                    levelIcon.setImageDrawable(null);
                }
            }else{
                levelIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Reads the position stored in bind; only clip entries of type 0 that have a song go
            // on.
            int p= (Integer)v.getTag();
            VideoClipsInfo videoClipsInfo =getItem(p);
            if(videoClipsInfo == null || videoClipsInfo.type != 0 || videoClipsInfo.song==null) {
                return;
            }

            // Stops here when the network check returns false for the top activity.
            if( !NetworkUtils.checkWifiForPlay(ActivityStackManager.getInstance().getTopActivity())) {
                return;
            }
            final Context context=itemView.getContext();
            Intent intent = new Intent(context, WorkNewActivity.class);
            intent.putExtra("HasMoreData", hasMoreData);
            SongListHelper.putFromType(intent, 15);
            SongSummary song = videoClipsInfo.song;
            // When updateIfCurrent returns true, the engine's playlist is refreshed from this
            // adapter's clips and the page opens without changing playback.
            if(SongPlayUtils.updateIfCurrent(song.id, song)) {
                PlayerEngine engine = AppApplication.getInstance().getAccountModel().getPlayerEngine();
                if(engine != null) {
                    engine.getPlaylist().updatePlayList(clips);
                }

                context.startActivity(intent);
                return;
            }

            // Otherwise the player listener is cleared, a one-song playlist for the tapped song is
            // set on the account's engine, and that engine is also registered on the application.
            AppApplication.getInstance().getAccountModel().setPlayerListener((PlayerListener)null);

            Playlist playlist = new Playlist();
            playlist.addSongSummary(videoClipsInfo.song);

            AppApplication application = AppApplication.getInstance();
            PlayerEngine engine = application.getAccountModel().getPlayerEngine();
            engine.setPlaylist(playlist);
            application.setPlayerEngine(engine);

            intent.putExtra("info", videoClipsInfo.song);

            // Video songs stop the engine and pass a play extra to the page; other songs start on
            // the engine before the page opens.
            if(videoClipsInfo.song.isVideo) {
                engine.stop();
                intent.putExtra("play",true);
            } else {
                engine.play();
            }

            context.startActivity(intent);
        }
    }
}
