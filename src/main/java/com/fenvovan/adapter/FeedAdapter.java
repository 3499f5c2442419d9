/*
 * Binds FeedInfo records to feed rows in a RecyclerView through HeaderFooterAdapter's
 * getDataCount, createItemViewHolder and bindItem hooks, and takes paged data through
 * ListDataView.replaceData. bindItem picks a song-work layout or a share layout from info.type,
 * loads cover and avatar images with Glide, and attaches listener objects that receive this
 * adapter and the item. Playback state lives on each item in its flag field and is mirrored into
 * the progress bar's tag; startItemPlayback and stopItemPlayback change both, and onPlayEnd clears
 * playingItem's flag and redraws. addItems and replaceData append into the adapter's own items
 * list.
 */
package com.fenvovan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.ultraptr.mvc.ListDataView;
import com.fenvovan.controller.PopupMediaController;
import com.fenvovan.model.FeedInfo;
import com.fenvovan.service.PlayerService;
import com.utils.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends HeaderFooterAdapter implements PopupMediaController.OnPlayEndListener,ListDataView<List<FeedInfo>>{

    /**
     * Never null after construction: a null constructor argument is replaced by an empty list. A
     * non-null list is kept as passed, not copied, so the caller and the adapter share it.
     */
    public List<FeedInfo> items;
    private LayoutInflater inflater;
    PopupMediaController pageAdapter;
    Activity activity;

    public FeedAdapter(List<FeedInfo> items,Activity activity) {
        this.items = items;
        inflater = LayoutInflater.from(AppApplication.getInstance());
        this.activity = activity;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }


    @Override
    public int getDataCount() {
        return items.size();
    }

    /**
     * Guards stopPlayerService: the stop intent goes out only while this is true.
     */
    boolean serviceStarted;
    public void stopPlayerService() {
        if (serviceStarted) {
            // Stopping is requested by starting PlayerService again with the action string "stop",
            // not by stopService.
            Intent intent = new Intent(activity, PlayerService.class);
            intent.setAction("stop");
            activity.startService(intent);
        }
    }

    @Override
    public boolean isEmpty() {
        return items == null ? true : items.isEmpty();
    }

    /**
     * Null is ignored. New items go at the end, then the whole list is redrawn rather than only
     * the new range.
     */
    public void addItems(List<FeedInfo> items) {
        if (items == null)
            return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        final FeedViewHolder vh = (FeedViewHolder) holder;
        // Listeners are created fresh on each bind because they capture position, which changes as
        // rows are recycled.
        vh.commentView.setOnClickListener(new ItemClickListener(position,0));
        vh.praiseView.setOnClickListener(new ItemClickListener(position,1));
        final FeedInfo info = items.get(position);
        vh.name.setText(info.nickname);
        vh.avatar.setName(info.nickname);
        vh.avatar.setUid(info.uid);
        // types 1, 4 and 5 show a song work; all other types are shares
        if (info.type == 1
                || info.type == 4
                || info.type == 5) {
            // Types 1 and 5 read as published song or chorus depending on isChorus; type 4 always
            // reads as created this chorus.
            if (info.type == 1 || info.type == 5) {
                if (info.isChorus) {
                    vh.feedType.setText(R.string.publish_this_chorus);
                } else {
                    vh.feedType.setText(R.string.publish_this_song);
                }
            } else {
                vh.feedType.setText(R.string.create_this_chorus);
            }
            // The address is made visible first so a row recycled from a share, where it was
            // hidden, can show a place again; the blank-place check below hides it when needed.
            vh.address.setVisibility(View.VISIBLE);
            // Song works take their time from createTime, shares from createAt.
            vh.publishTime.setText(TimeFormatter.formatTimeSeconds(info.createTime));
            vh.songLayout.setVisibility(View.VISIBLE);
            vh.deletedLayout.setVisibility(View.GONE);
            vh.content.setText(info.desc);
            // A place of only spaces, e.g. "  ", trims to length 0 and counts as missing, so the
            // address is hidden.
            if (info.place == null || info.place.length() == 0 || info.place.trim().length() == 0) {
                vh.address.setVisibility(View.GONE);
            } else {
                vh.address.setText(info.place);
            }
            // The application context is passed to Glide, so the request is tied to the
            // application rather than to the activity.
            DrawableTypeRequest<String> coverRequest = Glide.with(activity.getApplicationContext())
                    .load(info.photo);
            coverRequest.placeholder(R.drawable.default_song_cover);
            coverRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
            coverRequest.centerCrop();
            coverRequest.into(vh.songIcon);
        } else {
            // Type 2 shares a song: a deleted song swaps the song block for the deleted block,
            // with no icon and no click action.
            if (info.type == 2) {
                if (info.isDeleted) {
                    vh.deletedLayout.setVisibility(View.VISIBLE);
                    vh.songLayout.setVisibility(View.GONE);
                    vh.deletedIcon.setVisibility(View.GONE);
                    // Restores the label text saved by the holder, since a type 3 binding on this
                    // recycled row overwrote it.
                    vh.deletedText.setText(vh.deletedDefaultText);
                    // Cleared because a row last bound as type 3 still carries a
                    // WebLinkClickListener on this layout.
                    vh.deletedLayout.setOnClickListener(null);
                } else {
                    vh.songLayout.setVisibility(View.VISIBLE);
                    vh.deletedLayout.setVisibility(View.GONE);
                    DrawableTypeRequest<String> coverRequest = Glide.with(activity.getApplicationContext())
                            .load(info.photo);
                    coverRequest.placeholder(R.drawable.default_song_cover);
                    coverRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
                    coverRequest.centerCrop();
                    coverRequest.into(vh.songIcon);
                }
                vh.feedType.setText(R.string.share_the_song);
            } else if (info.type == 3) {
                vh.deletedLayout.setVisibility(View.VISIBLE);
                vh.songLayout.setVisibility(View.GONE);
                vh.feedType.setText(R.string.share_the_url);
                if(info.name!=null&&info.name.length()!=0){
                    vh.deletedText.setText(info.name);
                }else{
                    vh.deletedText.setText(info.lyric);
                }
                vh.deletedIcon.setVisibility(View.VISIBLE);
                DrawableTypeRequest<String> iconRequest =
                        Glide.with(activity.getApplicationContext()).load(info.photo);
                iconRequest.placeholder(R.drawable.share_uri_icon);
                iconRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
                iconRequest.centerCrop();
                iconRequest.into(vh.deletedIcon);
                vh.deletedLayout.setOnClickListener(new WebLinkClickListener(this,info));
            }
            // Shares never show an address and use createAt and comment; types other than 2 and 3
            // leave the song and deleted blocks as they were last bound.
            vh.address.setVisibility(View.GONE);
            vh.publishTime.setText(TimeFormatter.formatTimeSeconds(info.createAt));
            vh.content.setText(info.comment);
        }
        // Content is hidden when the text just set is empty, so a null desc or comment collapses
        // the line.
        if(vh.content.length()>0){
            vh.content.setVisibility(View.VISIBLE);
        }else {
            vh.content.setVisibility(View.GONE);
        }
        vh.commentView.setText(String.valueOf(info.commentCount));
        vh.praiseView.setText(String.valueOf(info.praiseCount));
        vh.songName.setText(info.name);
        // The label is read from resources once and cached in extemporizeLabel for later binds.
        if (extemporizeLabel == null) {
            extemporizeLabel = activity.getString(R.string.extemportize);
        }
        // Rows other than type 2 credit the feed author; a shared song credits songOwner and hides
        // the artist line when songOwner is null.
        if (info.type != 2) {
            vh.songArtist.setVisibility(View.VISIBLE);
            vh.songArtist.setText((extemporizeLabel + ": " + info.nickname));
        } else {
            if (info.songOwner != null) {
                vh.songArtist.setVisibility(View.VISIBLE);
                vh.songArtist.setText(extemporizeLabel + ": " + info.songOwner.nickname);
            } else {
                vh.songArtist.setVisibility(View.GONE);
            }
        }
        // Badge priority: a chorus with chorusCreator above 0 gets the chorus mark, else a video
        // gets the MV mark, else melodyId 0 gets the cantata mark, otherwise no badge. E.g.
        // isChorus true, chorusCreator 0, isVideoMode false and melodyId 0 shows the cantata mark.
        if (info.isChorus && info.chorusCreator > 0) {
            vh.mvMark.setVisibility(View.VISIBLE);
            vh.mvMark.setImageResource(R.drawable.chorus_superscript_icon);
        } else {
            if (info.isVideoMode) {
                vh.mvMark.setVisibility(View.VISIBLE);
                vh.mvMark.setImageResource(R.drawable.mv_icon);
            } else {
                if (info.melodyId == 0) {
                    vh.mvMark.setVisibility(View.VISIBLE);
                    vh.mvMark.setImageResource(R.drawable.cantata_icon);
                } else {
                    vh.mvMark.setVisibility(View.GONE);
                }
            }
        }
        DrawableTypeRequest<String> avatarRequest =
                Glide.with(activity.getApplicationContext())
                        .load(info.head);
        avatarRequest.placeholder(R.drawable.default_avatar);
        avatarRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        avatarRequest.centerCrop();
        avatarRequest.into(vh.avatar);
        // The song block gets a WorkStartClickListener holding this adapter, the item and this
        // holder.
        vh.songLayout.setOnClickListener(new WorkStartClickListener(this,info,vh));
        // A chorus whose chorusCreator is 0 or below shows a join button in place of the praise
        // and comment counts.
        if(info.isChorus && info.chorusCreator<=0){
            vh.joinChorus.setVisibility(View.VISIBLE);
            vh.praiseView.setVisibility(View.GONE);
            vh.commentView.setVisibility(View.GONE);
            vh.joinChorus.setOnClickListener(new SongInfoClickListener(this,info));
        }else{
            vh.joinChorus.setVisibility(View.GONE);
            vh.praiseView.setVisibility(View.VISIBLE);
            vh.commentView.setVisibility(View.VISIBLE);
        }

        final View view = vh.itemView;
        // Only audio items get a play handler; for video the button is made unclickable.
        if (!info.isVideoMode) {
            vh.playButton.setClickable(true);
            vh.playButton.setOnClickListener(new SongPlayClickListener(this,view,info,vh,position));
        } else {
            vh.playButton.setClickable(false);
        }

        // flag marks the item as playing, so it shows the pause icon and keeps its progress;
        // otherwise progress is reset to 0 so a recycled row does not show another item's
        // progress.
        if (info.flag) {
            vh.playButton.setImageResource(R.drawable.feed_pause_icon);
        } else {
            vh.progress.setProgress(0);
            vh.progress.setSecondaryProgress(0);
            vh.playButton.setImageResource(R.drawable.feed_play_icon);
        }
        // The tag carries the same playing state as flag and is kept in step with it by
        // startItemPlayback and stopItemPlayback.
        vh.progress.setTag(info.flag);
    }

    /**
     * onPlayEnd clears this item's flag when it is set; the index it receives is not used.
     */
    FeedInfo playingItem;
    @Override
    public void onPlayEnd(int index) {
        if (playingItem != null) {
            playingItem.flag = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the same list object: it is cleared and refilled through addItems, so other holders of
     * that list see the new contents.
     */
    public void setItems(List<FeedInfo> items) {
        if(this.items==null){
            this.items = items;
        }else {
            this.items.clear();
            addItems(items);
        }
    }

    private String extemporizeLabel;
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent,
                                                                    int viewType) {
        return new FeedViewHolder(inflater.inflate(R.layout.feed_lv_item, parent, false));
    }

    /**
     * Mirrors startItemPlayback, except that a video item's button icon is left as is, since video
     * rows have no play handler.
     */
    void stopItemPlayback(FeedInfo info,FeedViewHolder vh){
        info.flag = false;
        vh.progress.setTag(false);
        if (!info.isVideoMode) {
            vh.playButton.setImageResource(R.drawable.feed_play_icon);
        }
    }
    void startItemPlayback(FeedInfo info,FeedViewHolder vh){
        info.flag = true;
        vh.progress.setTag(true);
        vh.playButton.setImageResource(R.drawable.feed_pause_icon);
    }

    @Override
    public void replaceData(List<FeedInfo> items,boolean isRefresh) {
        if(isRefresh){
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }else {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an item's id shifts when items before it are inserted or
        // removed.
        return position;
    }

    /**
     * Holds the row position and an action code given by bindItem: 0 for the comment count view, 1
     * for the praise count view.
     */
    class ItemClickListener implements View.OnClickListener{

        private int position;
        private int action;//0:评论 1:赞
        public ItemClickListener(int position,int action){
            this.position = position;
            this.action = action;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Looks up each child view once when the row is inflated, so bindItem does no lookups.
     */
    public static class FeedViewHolder extends RecyclerView.ViewHolder{

        AvatarView avatar;
        TextView name, address;
        public TextView content;
        TextView time, publishTime, deletedText;
        CharSequence deletedDefaultText;
        ImageView songIcon, mvMark, deletedIcon;
        TextView commentView, praiseView;
        ProgressBar progress;
        ImageButton playButton;
        TextView songName, songArtist, songTime, feedType;
        View songInfoLayout, songLayout, deletedLayout, joinChorus;
        public FeedViewHolder(View view){
            super(view);
            avatar = (AvatarView) view.findViewById(R.id.feed_item_avatar);
            name = (TextView) view.findViewById(R.id.feed_item_name);
            address = (TextView) view.findViewById(R.id.feed_item_addr);
            content = (TextView) view.findViewById(R.id.feed_item_content);
            publishTime = (TextView) view.findViewById(R.id.feed_item_publish);
            commentView = (TextView) view.findViewById(R.id.feed_item_cmt);
            praiseView = (TextView) view.findViewById(R.id.feed_item_praise);
            // The video area here and the song info layout below are hidden once and never shown
            // again by bindItem.
            View mediaLay = view.findViewById(R.id.work_song_item_video);
            mediaLay.setVisibility(View.GONE);
            songIcon = (ImageView)view.findViewById(R.id.work_song_item_icon);
            playButton = (ImageButton) view.findViewById(R.id.feed_pause);
            songName = (TextView) view.findViewById(R.id.work_song_item_name);
            songArtist = (TextView) view.findViewById(R.id.work_song_item_artist);
            songTime = (TextView) view.findViewById(R.id.work_song_item_time);
            progress = (ProgressBar) view.findViewById(R.id.mediacontroller_progress);
            time = (TextView) view.findViewById(R.id.time);
            deletedText = (TextView) view.findViewById(R.id.feed_item_del_tv);
            // Saves the layout's initial label text so bindItem can restore it after a type 3 row
            // overwrote it.
            deletedDefaultText = deletedText.getText();
            deletedIcon = (ImageView)view.findViewById(R.id.feed_item_del_iv);
            songInfoLayout = view.findViewById(R.id.work_song_item_info_layout);
            songInfoLayout.setVisibility(View.GONE);
            feedType = (TextView) view.findViewById(R.id.feed_item_type);
            songLayout = view.findViewById(R.id.feed_item_song_layout);
            deletedLayout = view.findViewById(R.id.feed_item_del_layout);
            mvMark = (ImageView)view.findViewById(R.id.mark_mv);
            joinChorus = view.findViewById(R.id.join_chorus);
        }
    }

}
