/*
 * Cell adapter for short-video items. createView inflates item_new_short_video_list. bindView
 * sizes the cell to the width it is given, then loads the cover and shows the nickname from the
 * clip's summary.
 */
package com.fenvovan.productionlayouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.model.SongSummary;
import com.fenvovan.videoclips.model.VideoClipsInfo;
import com.utils.FinityItemLayout;

public class ShortVideoItemLayout implements FinityItemLayout.CellAdapter<View, VideoClipsInfo> {
    /**
     * Height divided by width, so cells come out taller than they are wide.
     */
    private float aspectRatio = 5f/4f;
    @Override
    public View createView(ViewGroup view) {
        return LayoutInflater.from(view.getContext()).inflate(R.layout.item_new_short_video_list, view,false);
    }

    @Override
    public void bindView(int i,int width,VideoClipsInfo videoClipsInfo, View view){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The cell's params must be LinearLayout params or absent, or the cast throws; absent
        // params are replaced with new ones.
        if(params == null) params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = width;
        // Example: a width of 400 gives (int)(400 * 1.25) = 500; the cast drops any fraction.
        params.height = (int)(params.width*aspectRatio);
        view.setLayoutParams(params);
        // videoClipsInfo and its summary must be non-null, since bindView has no null check.
        SongSummary songSummary = videoClipsInfo.getSummary();
        TextView song_name = (TextView) view.findViewById(R.id.tv_song_name);
        ImageView check_box = (ImageView)view.findViewById(R.id.img_cover);
        TextView uname =  (TextView)view.findViewById(R.id.tv_name);
        DrawableRequestBuilder<String> request = Glide.with(AppApplication.getInstance()).load(songSummary.coverPhoto);
        request.diskCacheStrategy(DiskCacheStrategy.RESULT);
        request.centerCrop();
        request.into(check_box);
        uname.setText(songSummary.nick);
    }
}
