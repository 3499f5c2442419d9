/*
 * Cell adapter for a FinityItemLayout list of a user's works. createView inflates
 * item_user_production without attaching it to the parent, and bindView fills the album image and
 * name from the work's song.
 */
package com.fenvovan.productionlayouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.model.WorkInfo;
import com.utils.FinityItemLayout;

public class ProductionItemLayout implements FinityItemLayout.CellAdapter<View, WorkInfo> {
    @Override
    public View createView(ViewGroup view) {
        return LayoutInflater.from(view.getContext()).inflate(R.layout.item_user_production, view, false);
    }

    @Override
    public void bindView(int i, int i1, WorkInfo workInfo, View view) {
        ImageView avatar = (ImageView) view.findViewById(R.id.iv_album);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        // A null work leaves the recycled view's old image and name as they were.
        if (workInfo != null) {
            // The request uses the application context, not a screen. The default image shows
            // while loading and on failure, and the picture is center-cropped.
            DrawableRequestBuilder<String> request = Glide.with(AppApplication.getInstance()).load(workInfo.song.photo);
            request.placeholder(R.drawable.default_image);
            request.error(R.drawable.default_image);
            request.diskCacheStrategy(DiskCacheStrategy.RESULT);
            request.centerCrop();
            request.into(avatar);
            tv_name.setText(workInfo.song.name);
        }
    }
}
