/*
 * Shows photo thumbnails in a grid of square cells sized from the screen width. Each bind loads
 * the thumbnail URL through Glide as a center-cropped, rounded bitmap at the cell size. It also
 * attaches a PictureClickListener that carries the bound position. setPhotos replaces the photo
 * list, either by adopting the given list or by refilling the existing one.
 */
package com.fenvovan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.activity.PhotoAlbumActivity;
import com.fenvovan.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    ArrayList<PhotoInfo> photos;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;


    public PhotoAdapter(Context context, ArrayList<PhotoInfo> photos) {
        this.photos = photos;
        inflater = LayoutInflater.from(context);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.default_album)
                .showImageForEmptyUri(R.drawable.default_album)
                .showImageOnFail(R.drawable.default_album)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY);
        imageOptions = builder.build();
    }

    /**
     * Takes the screen width minus four grid gaps and splits it into three columns, capped at 400
     * px. For example, 1080 px with spacing 10 gives (1080-40)/3 = 346, while 1440 px gives 466,
     * which is capped to 400.
     */
    private static int getItemWidth(Context context) {
        int w = (context.getResources().getDisplayMetrics().widthPixels -
                PhotoAlbumActivity.gridSpacing *4) / 3;

        return Math.min(w, 400);
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.simple_pic_item, parent, false);
        return new PhotoViewHolder(view);
    }

    /**
     * A null argument is ignored. If there is no list yet, the given one is adopted after a cast
     * to ArrayList; otherwise its contents are copied into the existing list.
     */
    public void setPhotos(List<PhotoInfo> user) {
        if (user == null) {
            return;
        }
        if (this.photos == null) {
            this.photos = (ArrayList<PhotoInfo>) user;
        } else {
            photos.clear();
            photos.addAll(user);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int pos) {
        PhotoInfo info = photos.get(pos);
        int w = getItemWidth(holder.iconView.getContext());
        BitmapTypeRequest<String> imageRequest = Glide.with(
                AppApplication.getInstance()).load(info.thumbUrl).asBitmap();
        imageRequest.placeholder(R.drawable.shape_round_img_loading_bg);
        imageRequest.centerCrop();
        // The bitmap is decoded at exactly the cell size and given a corner radius of 8 with no
        // margin. RESULT caches the transformed image rather than the source.
        imageRequest.override(w, w);
        imageRequest.transform(
                new RoundedCornersTransformation(holder.iconView.getContext(), 8, 0));
        imageRequest.diskCacheStrategy(DiskCacheStrategy.RESULT);
        imageRequest.into(holder.iconView);

        // The listener gets the position captured at bind time.
        holder.iconView.setOnClickListener(new PictureClickListener(this, pos));
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final ImageView iconView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.icon_view);
            // Makes a square cell with the same width as the requested bitmap.
            int w = getItemWidth(itemView.getContext());
            iconView.setLayoutParams(new LinearLayout.LayoutParams(w, w));
        }
    }
}
