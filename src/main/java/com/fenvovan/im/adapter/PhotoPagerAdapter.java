/*
 * Pages through the images of a list of ChatInfo entries, inflating each page once per position
 * and caching it in views so that revisiting a position reuses the same view. instantiateItem
 * shows a progress indicator, then has Glide load the local file named by content if that file
 * exists, or the remote url otherwise. ImageLoadListener hides the progress indicator, shows or
 * hides the failure view, and on success attaches a PhotoViewAttacher whose tap listener finishes
 * the hosting activity.
 */
package com.fenvovan.im.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenvovan.R;
import com.fenvovan.component.photoview.PhotoViewAttacher;
import com.fenvovan.im.model.ChatInfo;

import java.io.File;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<ChatInfo> chatInfos;
    /**
     * Pages stay cached here after destroyItem, so the same view object can be added back to the
     * container later.
     */
    private SparseArray<View> views;

    public PhotoPagerAdapter(List<ChatInfo> chatinfos) {
        this.chatInfos = chatinfos;
        views = new SparseArray<>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the page; the view remains cached in views for reuse.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return chatInfos == null ? 0 : chatInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object newObject) {
        // instantiateItem returns the page view itself as its key object, so identity comparison
        // is enough.
        return view == newObject;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Context context = container.getContext();
        View view = views.get(position);
        if (view == null) {
            // Inflated without a parent because the view is added to the container explicitly
            // below.
            view = LayoutInflater.from(context).inflate(R.layout.item_photo_browse,null);
            views.put(position, view);
        }
        ChatInfo info = chatInfos.get(position);
        String url = info.content;
        // content is tried as a local file path first, and url is the fallback when no such file
        // exists.
        File file = new File(url);
        view.findViewById(R.id.progress).setVisibility(View.VISIBLE);

        if (file.exists()){
            DrawableTypeRequest<File> builder = Glide.with(context).load(new File(url));
            builder.centerCrop();
            builder.listener(new ImageLoadListener(view));
            builder.into(((ImageView)view.findViewById(R.id.img_display)));
        }else{
            DrawableTypeRequest<String> builder = Glide.with(context).load(info.url);
            // Only the remote load sets a disk cache strategy; RESULT caches the transformed image
            // rather than the source.
            builder.diskCacheStrategy(DiskCacheStrategy.RESULT);
            builder.centerCrop();
            builder.listener(new ImageLoadListener(view));
            builder.into(((ImageView)view.findViewById(R.id.img_display)));
        }
        container.addView(view);
        return view;
    }
    /**
     * The type parameter lets one listener serve both the File and the String load requests.
     */
    class ImageLoadListener<T> implements RequestListener<T, GlideDrawable> {
        private View rootView;
        public ImageLoadListener(View view) {
            this.rootView = view;
        }

        @Override
        public boolean onException(Exception exception, T model, Target<GlideDrawable> target, boolean isFirstResource) {
            rootView.findViewById(R.id.img_faiture).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.progress).setVisibility(View.GONE);
            // Returning false lets Glide go on with its own handling of the target.
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, T model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            rootView.findViewById(R.id.img_faiture).setVisibility(View.GONE);
            rootView.findViewById(R.id.progress).setVisibility(View.GONE);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.img_display);
            // A new attacher is created on each successful load to give the image zoom and tap
            // handling.
            PhotoViewAttacher pv = new PhotoViewAttacher(imageView);
            pv.setOnPhotoTapListener(new PhotoTapListener(this));
            pv.update();
            return false;
        }
    }
}
