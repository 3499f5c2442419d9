/*
 * Backs a RecyclerView list of short-video music entries, rendering each through FodderViewHolder
 * and keeping one selected row. Data arrives through setMusicList or appendMusic.
 * setSelectedPosition records the checked row in a sparse map, so bind shows the action view only
 * on a checked row in download state 2. Each cover loads through Glide, and taps on the action
 * view reach the registered OnFodderClickListener via FodderClickListener.
 */
package com.fenvovan.list.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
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
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.component.RingProgressBar;
import com.fenvovan.util.BaseViewHolder;
import com.fenvovan.videoclips.model.ShortAudioInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 小视频音乐
 */
public class MusicFodderAdapter extends HeaderFooterAdapter{
    private List<ShortAudioInfo> musicList;
    /**
     * -1 means no row is selected yet; setSelectedPosition clears the old row only when this is
     * non-negative.
     */
    private int selectedPosition = -1;
    /**
     * Per-position checked flags; positions never stored read as false. At most one entry stays
     * true as long as selection only goes through setSelectedPosition.
     */
    private SparseBooleanArray checkedStates =new SparseBooleanArray();
    /**
     * Package-private so FodderClickListener can read it; while it is null, clicks are ignored.
     */
    OnFodderClickListener listener;

    /**
     * Creates the backing list lazily, then appends and refreshes the whole list. When the list
     * came from setMusicList, the caller's own list object receives the new items.
     */
    public void appendMusic(List<ShortAudioInfo> list){
        if (musicList==null){
            musicList = new ArrayList<>();
        }
        this.musicList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the given reference rather than a copy; null is allowed and makes getDataCount return
     * zero.
     */
    public void setMusicList(List<ShortAudioInfo> list){
        musicList = list;
        this.notifyDataSetChanged();
    }

    public boolean isChecked(int position){
        return checkedStates.get(position,false);
    }

    /**
     * Marks the new row before clearing the old one, and both rows are redrawn. Example: moving
     * from 2 to 5 stores 5 as true and 2 as false, then selectedPosition becomes 5. Passing the
     * current value does nothing.
     */
    public void setSelectedPosition(int newPosition) {
        if (selectedPosition == newPosition) {
            return;
        }
        checkedStates.put(newPosition, true);
        notifyItemChanged(newPosition);

        if (selectedPosition >= 0) {
            checkedStates.put(selectedPosition, false);
            notifyItemChanged(selectedPosition);
        }
        selectedPosition=newPosition;
    }
    /**
     * Returns null only when no list is set; an index outside the list still throws from List.get.
     */
    public ShortAudioInfo getItem(int i){
        return musicList==null?null:musicList.get(i);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return new FodderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_choice_music_fodder, viewGroup, false));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int i) {
        ((BaseViewHolder)viewHolder).bind(i);
    }

    public class FodderViewHolder extends BaseViewHolder{
        public TextView titleView;
        public TextView contentView;
        public View actionView;
        public TextView timeView;
        public ImageView coverView;
        public ImageView controllerView;
        public View downloadStateView;
        public RingProgressBar progressBar;

        /**
         * Looks up every row view once, so bind only has to set content.
         */
        public FodderViewHolder(View itemView) {
            super(itemView);
            titleView=(TextView)this.findItemView(R.id.tv_name);
            contentView=(TextView)this.findItemView(R.id.tv_content);
            actionView=this.findItemView(R.id.right);
            timeView=(TextView)this.findItemView(R.id.tv_time);
            coverView=(ImageView)this.findItemView(R.id.img_cover);
            controllerView=(ImageView)this.findItemView(R.id.img_controller);
            downloadStateView=this.findItemView(R.id.tv_download_state);
            progressBar=(RingProgressBar)this.findItemView(R.id.progress);
            // The click handler reads adapter.listener at click time, so setListener still takes
            // effect on holders created earlier.
            actionView.setOnClickListener(new FodderClickListener(this,MusicFodderAdapter.this));
        }

        @Override
        public void bind(int position) {
            ShortAudioInfo info=getItem(position);
            if(info==null){
                return;
            }
            // Stores the adapter position on the action view so the OnFodderClickListener can tell
            // which row was tapped from the view it receives.
            actionView.setTag(position);
            titleView.setText(info.name);
            contentView.setText(this.getFormattedString(R.string.short_video_choice_fodder_music_sing_format,info.singer));
            final boolean isChecked=MusicFodderAdapter.this.isChecked(position);
            // Download state 1 shows the ring progress; state 2 on the checked row shows the
            // action view; anything else shows the duration. Example: an unchecked row in state 2
            // falls to the last branch and shows its time.
            if(info.downloadState == 1) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(info.downloadProgress);
                this.timeView.setVisibility(View.GONE);
                this.actionView.setVisibility(View.INVISIBLE);
            } else if(isChecked && info.downloadState == 2) {
                this.timeView.setVisibility(View.GONE);
                this.progressBar.setVisibility(View.GONE);
                this.actionView.setVisibility(View.VISIBLE);
            } else {
                this.progressBar.setVisibility(View.GONE);
                this.actionView.setVisibility(View.INVISIBLE);
                this.timeView.setVisibility(View.VISIBLE);
            }
            if(info.downloadState == 2){
                //已下载
                downloadStateView.setVisibility(View.VISIBLE);
            }else{
                downloadStateView.setVisibility(View.GONE);
            }


            //设置封面图
            DrawableTypeRequest<String> builder = Glide.with(AppApplication.getInstance()).load(info.coverUrl);
            // Crops the cover to fill the view and caches only the transformed result on disk.
            builder.centerCrop();
            builder.diskCacheStrategy(DiskCacheStrategy.RESULT);
            builder.into(coverView);

            //设置播放按钮状态
            int resId=0;
            // The icon follows the item's isPlaying flag at bind time, so the row must be rebound,
            // for example with notifyItemChanged, after that flag changes.
            if(info.isPlaying){
                resId=R.drawable.ico_fodder_music_pause;
            }else{
                resId=R.drawable.ico_fodder_music_play;
            }
            if (resId>0){
                this.controllerView.setImageResource(resId);
            }

            timeView.setText(info.duration+"秒");

        }
    }

    @Override
    public int getDataCount() {
        // Item count for the base adapter; zero when no list is set.
        return musicList==null?0:musicList.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setListener(OnFodderClickListener listener) {
        this.listener = listener;
    }

    public static interface OnFodderClickListener{
        void onItemClick(View view);
    }
}
